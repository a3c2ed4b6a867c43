package com.galnovik.sho.pixture.Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;

import java.io.ByteArrayOutputStream;

/**
 * Helpers shared by the screens: panel show/hide, brush size icons, bitmap resizing and
 * combining, Base64 caching, and the colour, pattern and bokeh sample lists.
 */
public class CommonStuff {

    /** Colour swatches; the grids index this array by position, and 0 (white) is the start colour. */
    public String[] colors = {"#ffffff", "#000000", "#9e9e9e", "#f44336", "#e91e63", "#9c27b0",
            "#673ab7", "#3f51b5", "#2196f3", "#03a9f4", "#00bcd4", "#009688", "#4caf50", "#8bc34a",
            "#cddc39", "#ffeb3b", "#ffc107", "#ff9800", "#ff5722", "#795548"};

    /** Tileable textures for backgrounds and pattern brushes. */
    public int[] patterns = {R.drawable.patt_0, R.drawable.patt_1, R.drawable.patt_2};

    /** Thumbnails of the bokeh flares; position i stands for "Bokeh/flares_i.jpg". */
    public Integer[] Fog_samples = {R.drawable.glitch_flare_0, R.drawable.glitch_flare_1,
            R.drawable.glitch_flare_2, R.drawable.glitch_flare_3, R.drawable.glitch_flare_4,
            R.drawable.glitch_flare_5, R.drawable.glitch_flare_6};

    // The visibility is set at once; the animation only decorates it.
    public void ShowBar(View view) {
        YoYo.with(Techniques.SlideInUp).duration(500).playOn(view);
        view.setVisibility(View.VISIBLE);
    }

    public void HideBar(View view) {
        view.setVisibility(View.GONE);
    }

    public void ShowPop(View view) {
        YoYo.with(Techniques.ZoomIn).duration(300).playOn(view);
        view.setVisibility(View.VISIBLE);
    }

    public void HidePop(View view) {
        view.setVisibility(View.GONE);
    }

    /** Hides the bar but keeps its place in the layout. */
    public void HideBarVisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /** Square of ratio*5 px with a white disc of the given radius inside a gray ring. */
    public Bitmap BrushSizeIcon(int radius, int ratio) {
        return SizeIcon(radius, ratio, Color.WHITE);
    }

    public Bitmap SelectedBrushSizeIcon(int radius, int ratio) {
        return SizeIcon(radius, ratio, Color.parseColor("#4dd4f9"));
    }

    private Bitmap SizeIcon(int radius, int ratio, int color) {
        int c = ratio * 5 / 2;
        Bitmap bm = Bitmap.createBitmap(ratio * 5, ratio * 5, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(c, c, radius + 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2f);
        canvas.drawCircle(c, c, radius, paint);
        return bm;
    }

    /** New bitmap of base's size with top drawn over it at (0,0); base may be immutable. */
    public Bitmap OverlayBitmap(Bitmap base, Bitmap top) {
        return new SHO_Filters().overlay(base, top);
    }

    /** Longer side becomes 1280, aspect kept (4000x3000 gives 1280x960); squares take the else branch. */
    public Bitmap ScaleDownBitmap(Bitmap bm) {
        int MaxLenght = 1280;
        float w = bm.getWidth();
        float h = bm.getHeight();
        if (w > h) {
            return Bitmap.createScaledBitmap(bm, MaxLenght, (int) (MaxLenght * (h / w)), false);
        }
        return Bitmap.createScaledBitmap(bm, (int) (MaxLenght * (w / h)), MaxLenght, false);
    }

    /** Centre square crop whose side is the shorter edge. */
    public Bitmap ScaleSquare(Bitmap srcBmp) {
        int w = srcBmp.getWidth();
        int h = srcBmp.getHeight();
        if (w >= h) {
            return Bitmap.createBitmap(srcBmp, w / 2 - h / 2, 0, h, h);
        }
        return Bitmap.createBitmap(srcBmp, 0, h / 2 - w / 2, w, w);
    }

    /** Crops to the bounds of the pixels that are not fully transparent. */
    public Bitmap TrimBitmap(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(px[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return Bitmap.createBitmap(bm, left, top, right - left + 1, bottom - top + 1);
    }

    /** A new, mutable copy in the given config. */
    public Bitmap convertConfig(Bitmap bm, Bitmap.Config config) {
        return bm.copy(config, true);
    }

    public boolean hasConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(format, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** File path of a MediaStore image (its DATA column); a file: Uri gives its own path. */
    public String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }
}
