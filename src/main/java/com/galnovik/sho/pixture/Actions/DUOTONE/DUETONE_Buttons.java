/*
 * Holds the duotone presets as two index-aligned tables: Buttons_Ids lists the twelve filter
 * buttons and colors the twelve colour pairs, so button i applies colors[i].
 */
package com.galnovik.sho.pixture.Actions.DUOTONE;

import com.galnovik.sho.pixture.R;

public class DUETONE_Buttons {
    public int[] Buttons_Ids = new int[]{R.id.DUETONE_FX1, R.id.DUETONE_FX2, R.id.DUETONE_FX3,
            R.id.DUETONE_FX4, R.id.DUETONE_FX5, R.id.DUETONE_FX6, R.id.DUETONE_FX7,
            R.id.DUETONE_FX8, R.id.DUETONE_FX9, R.id.DUETONE_FX10, R.id.DUETONE_FX11,
            R.id.DUETONE_FX12};
    /**
     * Each pair is read by Color.parseColor, first entry then second; both #RRGGBB and #AARRGGBB
     * forms are accepted, as Colors_8 shows.
     */
    String[] Colors_1 = new String[]{"#5801a1", "#ee916b"};
    String[] Colors_2 = new String[]{"#5801a1", "#81ffa9"};
    String[] Colors_3 = new String[]{"#5801a1", "#faff6f"};
    String[] Colors_4 = new String[]{"#2f00c8", "#ff6f80"};
    String[] Colors_5 = new String[]{"#1c5180", "#f8a5f7"};
    String[] Colors_6 = new String[]{"#0e227a", "#ffeaa7"};
    String[] Colors_7 = new String[]{"#392819", "#e08839"};
    String[] Colors_8 = new String[]{"#FF1B7C7C", "#FFCA413A"};
    String[] Colors_9 = new String[]{"#ff005a", "#8effe1"};
    String[] Colors_10 = new String[]{"#e647e8", "#f1ffa6"};
    String[] Colors_11= new String[]{"#078d88", "#ff9c70"};
    String[] Colors_12 = new String[]{"#5b5046", "#eeedc8"};

    /**
     * Order must match Buttons_Ids, and there must be at least as many pairs as buttons.
     */
    public String[][] colors = new String[][]{Colors_1, Colors_2, Colors_3, Colors_4, Colors_5, Colors_6
            , Colors_7, Colors_8, Colors_9, Colors_10, Colors_11, Colors_12};
}
