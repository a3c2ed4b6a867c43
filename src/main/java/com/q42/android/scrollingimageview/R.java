package com.q42.android.scrollingimageview;

public final class R {

    public static final class attr {
        public static final int randomness = 2130772456;
        public static final int sceneLength = 2130772455;
        public static final int speed = 2130772453;
        public static final int src = 2130772454;
    }

    public static final class styleable {
        public static final int[] ParallaxView = {2130772453, 2130772454, 2130772455, 2130772456};
        public static final int ParallaxView_speed = 0;
        public static final int ParallaxView_src = 1;
        public static final int ParallaxView_sceneLength = 2;
        public static final int ParallaxView_randomness = 3;
    }
}
