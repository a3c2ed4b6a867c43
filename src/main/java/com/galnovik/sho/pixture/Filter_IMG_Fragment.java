/*
 * Shows an image named by the hosting activity's intent and redraws it with one of eleven colour
 * effects chosen through setFX. onActivityCreated decodes the URI into Original_Bitmap and puts it
 * in imgV; all later steps share both fields, and setFX shows nothing until Original_Bitmap is
 * set. setFX hands the id and strength to an FX method, which builds an effect layer from some mix
 * of SHO_Filters output, a solid colour square or a drawable. It fades that layer with
 * adjustOpacity and lays it over the original with ProcessingBitmap. ProcessingBitmap scales both
 * inputs to 1000 px high, so each displayed result is that height.
 */
package com.galnovik.sho.pixture;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

public class Filter_IMG_Fragment extends Fragment {
    /**
     * The full decoded image that every effect starts from; setFX never replaces it, so effects
     * replace each other rather than stacking.
     */
    Bitmap Original_Bitmap;
    Uri imgURI;
    /**
     * Looked up through the activity's view tree in onActivityCreated; every FX method draws its
     * result here.
     */
    ImageView imgV;

    /**
     * Blend ids read by ProcessingBitmap, each mapped there to one PorterDuff mode; 0 or any id
     * not listed leaves plain source-over drawing.
     */
    public class Key {
        public static final int KEYS_BLEND_ADD = 3;
        public static final int KEYS_BLEND_DARKEN = 1;
        public static final int KEYS_BLEND_DESOLVE = 4;
        public static final int KEYS_BLEND_DESOLVE_LIGHTEN = 5;
        public static final int KEYS_BLEND_DESOLVE_OVERLAY = 6;
        public static final int KEYS_BLEND_DESOLVE_SCREEN = 7;
        public static final int KEYS_BLEND_DESOLVE_SOURCE = 8;
        public static final int KEYS_BLEND_MULTIPLY = 2;
        public static final int KEYS_BLEND_OVER = 9;

        public Key() {
        }
    }

    /**
     * Runs after onCreateView, so img_Filter from this fragment's layout can be found through the
     * activity here.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        this.imgV = (ImageView) getActivity().findViewById(R.id.img_Filter);
        // Without this extra Original_Bitmap stays null, so every later setFX call returns at
        // once.
        if (getActivity().getIntent().hasExtra("Filter_img_URI")) {
            this.imgURI = Uri.parse(getActivity().getIntent().getStringExtra("Filter_img_URI"));
            try {
                // Decodes the whole image at full size through the content resolver; on
                // IOException the trace is printed and Original_Bitmap stays null.
                this.Original_Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), this.imgURI);
                this.imgV.setImageBitmap(this.Original_Bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFX(int[] i_data) {
        // FX is an inner class, so it reaches this fragment's imgV, resources and
        // ProcessingBitmap.
        FX fx = new FX();
        // i_data[0] picks the effect (1-11) and i_data[1] is its strength. The array needs at
        // least two entries for any handled id. Any other id does nothing and never reads
        // i_data[1].
        // Each effect reads Original_Bitmap, which stays null when the intent has no URI or
        // loading failed; then there is nothing to apply.
        if (this.Original_Bitmap == null) {
            return;
        }
        switch (i_data[0]) {
            case 1:
                fx.FX_1(this.Original_Bitmap, i_data[1]);
                return;
            case 2:
                fx.FX_2(this.Original_Bitmap, i_data[1]);
                return;
            case 3:
                fx.FX_3(this.Original_Bitmap, i_data[1]);
                return;
            case 4:
                fx.FX_4(this.Original_Bitmap, i_data[1]);
                return;
            case 5:
                fx.FX_5(this.Original_Bitmap, i_data[1]);
                return;
            case 6:
                fx.FX_6(this.Original_Bitmap, i_data[1]);
                return;
            case 7:
                fx.FX_7(this.Original_Bitmap, i_data[1]);
                return;
            case 8:
                fx.FX_8(this.Original_Bitmap, i_data[1]);
                return;
            case 9:
                fx.FX_9(this.Original_Bitmap, i_data[1]);
                return;
            case 10:
                fx.FX_10(this.Original_Bitmap, i_data[1]);
                return;
            case 11:
                fx.FX_11(this.Original_Bitmap, i_data[1]);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_filter__img_, container, false);
    }

    // Blends the centre of bm2 over bm1 (both resized to 1000px high) with the given blend mode.
    @SuppressLint({"NewApi"})
    private Bitmap ProcessingBitmap(Bitmap bm1, Bitmap bm2, int Blend_Mode) {
        // Resize brings both to 1000 px high, keeping each one's shape, so only their widths can
        // differ.
        Bitmap base = Resize(bm1);
        Bitmap layer = Resize(bm2);
        // Centre crop of bm2 at bm1's size. Both are 1000 px high after Resize; a bm2 narrower than
        // bm1 is first widened to bm1's width, keeping its shape, so the crop lies inside it.
        // Example: bm1 1500x1000 over a 1000x1000 bm2 crops the middle of a 1500x1500 square.
        if (layer.getWidth() < base.getWidth()) {
            layer = scaleBitmap(layer, base.getWidth(), (layer.getHeight() * base.getWidth()) / layer.getWidth());
        }
        // With the example above the crop starts at x = 750 - 750 = 0, y = 750 - 500 = 250. A
        // layer at least as wide as base is cropped as is, taking its middle base.getWidth()
        // columns.
        Bitmap layerCrop = Bitmap.createBitmap(layer, (layer.getWidth() / 2) - (base.getWidth() / 2), (layer.getHeight() / 2) - (base.getHeight() / 2), base.getWidth(), base.getHeight());
        Bitmap.Config config = base.getConfig();
        Bitmap newBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), config);
        Canvas newCanvas = new Canvas(newBitmap);
        // Base goes down first so the blend mode below combines the layer with it.
        newCanvas.drawBitmap(base, 0.0f, 0.0f, null);
        Paint paint = new Paint();
        switch (Blend_Mode) {
            case Key.KEYS_BLEND_DARKEN:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case Key.KEYS_BLEND_MULTIPLY:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case Key.KEYS_BLEND_ADD:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                break;
            case Key.KEYS_BLEND_DESOLVE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                break;
            case Key.KEYS_BLEND_DESOLVE_LIGHTEN:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case Key.KEYS_BLEND_DESOLVE_OVERLAY:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                break;
            case Key.KEYS_BLEND_DESOLVE_SCREEN:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
            case Key.KEYS_BLEND_DESOLVE_SOURCE:
                // SRC_IN shows the layer only where base has alpha, scaled by base's alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                break;
            case Key.KEYS_BLEND_OVER:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
        }
        // The shader paints layerCrop from the canvas origin, and the rect below is exactly its
        // size, so the CLAMP edge repeat never shows.
        paint.setShader(new BitmapShader(layerCrop, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        newCanvas.drawRect(0.0f, 0.0f, layerCrop.getWidth(), layerCrop.getHeight(), paint);
        return newBitmap;
    }

    /**
     * Stretches bitmap to exactly wantedWidth by wantedHeight, ignoring its shape, into a new
     * mutable ARGB_8888 bitmap; bitmap itself is only read.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        // Example: 1300x1300 to 1000x1000 gives a scale of 1000/1300, about 0.769, on both axes.
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());
        return output;
    }

    /**
     * Scales to 1000 px high with the width chosen to keep the aspect ratio, truncated to whole
     * pixels.
     */
    public Bitmap Resize(Bitmap bm1) {
        float W_T = bm1.getWidth() * 1000;
        // Example: 3000x2000 gives 3000000 / 2000 = 1500, so 1500x1000; 1001x3000 gives 1001000 /
        // 3000 = 333 after truncation.
        int W = ((int) W_T) / bm1.getHeight();
        return scaleBitmap(bm1, W, 1000);
    }

    // Applies the given alpha (0-255) to the whole bitmap.
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap;
        // A mutable bitmap, such as any result of ProcessingBitmap, is changed in place and
        // returned, so the caller's own bitmap is faded too; an immutable one is copied first
        // because a Canvas needs a mutable target.
        if (bitmap.isMutable()) {
            mutableBitmap = bitmap;
        } else {
            mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low 8 bits count: 300 becomes 44 and -1 becomes 255. The colour's RGB is 0 and
        // only its alpha matters below.
        int colour = (opacity & 255) << 24;
        // DST_IN multiplies each pixel's alpha and premultiplied colour by opacity/255: 255 leaves
        // it as is, 128 halves it, 0 makes it fully transparent.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Each FX_n method builds its effect from src, shows the 1000-px-high blend in imgV and
     * returns an intermediate bitmap that setFX ignores.
     */
    public class FX {
        public FX() {
        }

        /**
         * Passes 2.0 and -100 to changeBitmapContrastBrightness, then screens a solid colour
         * square over that result.
         */
        public Bitmap FX_1(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 2.0f, -100.0f);
            // ProcessingBitmap widens this square to cover a landscape image before its centre crop.
            Bitmap BG = Bitmap.createBitmap(1300, 1300, Bitmap.Config.ARGB_8888);
            BG.eraseColor(Color.parseColor("#182168"));
            Bitmap EX_IMG = ProcessingBitmap(Adjusted_Bitmap_1, BG, Key.KEYS_BLEND_DESOLVE_SCREEN);
            // value is the overlay strength (0-255); KEYS_BLEND_OVER then lays the faded result over
            // the untouched original.
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            // Returns the adjusted bitmap before any blending, not what imgV now shows.
            return Adjusted_Bitmap_1;
        }

        /**
         * Same steps as FX_1 with -50 and another colour.
         */
        public Bitmap FX_2(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 2.0f, -50.0f);
            Bitmap BG = Bitmap.createBitmap(1300, 1300, Bitmap.Config.ARGB_8888);
            BG.eraseColor(Color.parseColor("#083831"));
            Bitmap EX_IMG = ProcessingBitmap(Adjusted_Bitmap_1, BG, Key.KEYS_BLEND_DESOLVE_SCREEN);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return Adjusted_Bitmap_1;
        }

        /**
         * Like FX_2 but blends the colour square with ADD instead of SCREEN.
         */
        public Bitmap FX_3(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 2.0f, -50.0f);
            Bitmap BG = Bitmap.createBitmap(1300, 1300, Bitmap.Config.ARGB_8888);
            BG.eraseColor(Color.parseColor("#380808"));
            Bitmap EX_IMG = ProcessingBitmap(Adjusted_Bitmap_1, BG, Key.KEYS_BLEND_ADD);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return Adjusted_Bitmap_1;
        }

        /**
         * Like FX_1 with 1.0 and 20 and another colour.
         */
        public Bitmap FX_4(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 1.0f, 20.0f);
            Bitmap BG = Bitmap.createBitmap(1300, 1300, Bitmap.Config.ARGB_8888);
            BG.eraseColor(Color.parseColor("#443b15"));
            Bitmap EX_IMG = ProcessingBitmap(Adjusted_Bitmap_1, BG, Key.KEYS_BLEND_DESOLVE_SCREEN);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return Adjusted_Bitmap_1;
        }

        /**
         * Multiplies the vigntte drawable, stretched to src's size, over the adjusted image in
         * place of a colour square.
         */
        public Bitmap FX_5(Bitmap src, int value) {
            Bitmap dark_corner = BitmapFactory.decodeResource(getResources(), R.drawable.vigntte);
            // filter false means nearest-neighbour sampling when stretching.
            Bitmap dark_corner2 = Bitmap.createScaledBitmap(dark_corner, src.getWidth(), src.getHeight(), false);
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 1.1f, -30.0f);
            BlurMaskFilter Blur = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL);
            Bitmap EX_IMG = ProcessingBitmap(Adjusted_Bitmap_1, dark_corner2, Key.KEYS_BLEND_MULTIPLY);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return Adjusted_Bitmap_1;
        }

        /**
         * Like FX_1 with 1.1 and 20, blending its colour square with LIGHTEN.
         */
        public Bitmap FX_6(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 1.1f, 20.0f);
            Bitmap BG = Bitmap.createBitmap(1300, 1300, Bitmap.Config.ARGB_8888);
            BG.eraseColor(Color.parseColor("#5d181c"));
            Bitmap EX_IMG = ProcessingBitmap(Adjusted_Bitmap_1, BG, Key.KEYS_BLEND_DESOLVE_LIGHTEN);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return Adjusted_Bitmap_1;
        }

        /**
         * Grayscales the adjusted image and fades that directly, with no colour layer; the
         * returned EX_IMG is the faded grayscale bitmap.
         */
        public Bitmap FX_7(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 1.1f, -40.0f);
            Bitmap Adjusted_Bitmap_2 = sho_filters.toGrayscale(Adjusted_Bitmap_1);
            Bitmap EX_IMG = adjustOpacity(Adjusted_Bitmap_2, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return EX_IMG;
        }

        /**
         * Same as FX_7 except 50 is passed instead of -40.
         */
        public Bitmap FX_8(Bitmap src, int value) {
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap Adjusted_Bitmap_1 = sho_filters.changeBitmapContrastBrightness(src, 1.1f, 50.0f);
            Bitmap Adjusted_Bitmap_2 = sho_filters.toGrayscale(Adjusted_Bitmap_1);
            Bitmap EX_IMG = adjustOpacity(Adjusted_Bitmap_2, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return EX_IMG;
        }

        /**
         * Skips the SHO_Filters step and ADDs the gradiant_1 drawable straight onto src.
         */
        public Bitmap FX_9(Bitmap src, int value) {
            Bitmap Pinky = BitmapFactory.decodeResource(getResources(), R.drawable.gradiant_1);
            // Stretching to src's exact size gives the layer src's shape, so after Resize both
            // widths match and the centre crop in ProcessingBitmap covers the whole gradient.
            Bitmap Pinky2 = Bitmap.createScaledBitmap(Pinky, src.getWidth(), src.getHeight(), false);
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap EX_IMG = ProcessingBitmap(src, Pinky2, Key.KEYS_BLEND_ADD);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            // Returns src as it came in; only imgV shows the effect.
            return src;
        }

        /**
         * Like FX_9 with gradiant_2 and SCREEN.
         */
        public Bitmap FX_10(Bitmap src, int value) {
            Bitmap Pinky = BitmapFactory.decodeResource(getResources(), R.drawable.gradiant_2);
            Bitmap Pinky2 = Bitmap.createScaledBitmap(Pinky, src.getWidth(), src.getHeight(), false);
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap EX_IMG = ProcessingBitmap(src, Pinky2, Key.KEYS_BLEND_DESOLVE_SCREEN);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return src;
        }

        /**
         * Like FX_10 with gradiant_3.
         */
        public Bitmap FX_11(Bitmap src, int value) {
            Bitmap Pinky = BitmapFactory.decodeResource(getResources(), R.drawable.gradiant_3);
            Bitmap Pinky2 = Bitmap.createScaledBitmap(Pinky, src.getWidth(), src.getHeight(), false);
            SHO_Filters sho_filters = new SHO_Filters();
            Bitmap EX_IMG = ProcessingBitmap(src, Pinky2, Key.KEYS_BLEND_DESOLVE_SCREEN);
            Bitmap EX_IMG2 = adjustOpacity(EX_IMG, value);
            Bitmap final_bm = ProcessingBitmap(src, EX_IMG2, Key.KEYS_BLEND_OVER);
            imgV.setImageBitmap(final_bm);
            return src;
        }
    }
}
