/*
 * Renders a string in a given typeface into a new ARGB bitmap using one of seventeen preset looks,
 * picked by index. Text_Styles_Array maps the index to a style method. Each style passes fixed
 * colors and a gradient to one of three renderers: Stroke_Shadow, Stroke_Glow or Stroke. Every
 * renderer sizes its bitmap from text bounds measured at size 200, then layers its passes at size
 * 150, drawing a gradient fill from SetGradient last. The Context is used only to load pattern
 * drawables in setText_patt.
 */
package com.galnovik.sho.pixture.Text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.galnovik.sho.pixture.R;

public class Text_Styles {
    private Context context;
    /**
     * Matches the number of switch cases in Text_Styles_Array, so valid positions run from 0 to
     * length - 1 (0..16).
     */
    public final int length = 17;


    /**
     * The context serves only resource lookups in setText_patt; none of the renderers touch it.
     */
    public Text_Styles(Context current){
        context = current;
    }

    private Bitmap Text_Style0(String text,Typeface font) {
        return Stroke_Shadow(text, font, GradientColor_0(), 0,  Color.parseColor("#dbd189"), 1.f, 5,   5,   Color.parseColor("#2c1c27"));
    }
    private Bitmap Text_Style1(String text,Typeface font) {
        // Both gradient stops are the same color, so the fill comes out solid even though it still
        // goes through SetGradient.
        return Stroke_Glow(text, font, GradientColor_1(), 0,   Color.parseColor("#00bfff"), Color.YELLOW);
    }

    private Bitmap Text_Style2(String text,Typeface font) {
        return Stroke_Shadow(text, font, GradientColor_Green_Blue(), 0, Color.parseColor("#00ffbf"), 1.f, 5, 5, Color.parseColor("#00ffbf"));
    }

    private Bitmap Text_Style3(String text,Typeface font) {

        return Stroke_Shadow(text, font, GradientColor_Yellow_Red(), 0,         Color.WHITE, 1.f,   5,  5, Color.WHITE);

    }

    private Bitmap Text_Style4(String text,Typeface font) {

        return Stroke_Shadow(text, font, GradientColor_Yellow_Red(), 0,   Color.YELLOW, 1.f,   5,  5, Color.YELLOW );
    }

    private Bitmap Text_Style5(String text,Typeface font) {

        return Stroke_Glow(text, font, GradientColor_Pink_Red(), 0, Color.WHITE,  Color.GRAY);

    }

    private Bitmap Text_Style6(String text,Typeface font) {

        return Stroke_Glow(text, font, GradientColor_Green_Pink(), 0, Color.WHITE, Color.WHITE);

    }

    private Bitmap Text_Style7(String text,Typeface font) {

        return Stroke_Glow(text, font, GradientColor_Selver(), 0, Color.LTGRAY, Color.BLACK);
    }

    private Bitmap Text_Style8(String text,Typeface font) {

        // Grad_angle 50 rotates the gradient bands by 50 degrees, and a zero-offset shadow of
        // radius 10 spreads evenly around the glyphs as a halo rather than falling to one side.
        return Stroke_Shadow(text, font, GradientColor_Selver(), 50,Color.WHITE, 10,  0,    0, Color.WHITE);
    }

    private Bitmap Text_Style9(String text,Typeface font) {
        return Stroke_Glow(text, font, GradientColor_Golden(), 0, Color.LTGRAY, Color.BLACK);
    }

    private Bitmap Text_Style10(String text,Typeface font) {
        // The stroke color is the first entry of the golden gradient, so the outline matches the
        // gradient's first and third stops.
        return Stroke_Shadow(text, font, GradientColor_Golden(), 50,GradientColor_Golden()[0], 10,  0,    0,Color.GRAY);
    }

    private Bitmap Text_Style11(String text,Typeface font) {

        return Stroke_Shadow(text, font, GradientColor_YellowOrange(), 0, Color.WHITE, 10,  0,    0, Color.parseColor("#cc00ff"));

    }


    private Bitmap Text_Style12(String text,Typeface font) {

        return Stroke_Shadow(text, font, GradientColor_Pink_Orange_Pink(), 0, Color.WHITE, 10,  0,    0, Color.WHITE);

    }

    private Bitmap Text_Style13(String text,Typeface font) {

        return Stroke_Shadow(text, font, GradientColor_Yellow_Green(), 0, Color.GRAY, 10,  0,    0, Color.GRAY);
    }

    private Bitmap Text_Style14(String text,Typeface font) {

        return Stroke_Shadow(text, font, GradientColor_White_Black(), 0, Color.WHITE, 10,  0,    0, Color.WHITE);
    }

    private Bitmap Text_Style15(String text,Typeface font) {

        return Stroke(text, font, GradientColor_YellowOrange(), 0, Color.parseColor("#CE3175"));
    }

    private Bitmap Text_Style16(String text,Typeface font) {

        return Stroke(text, font, GradientColor_White(), 0, Color.parseColor("#CE3175"));
    }

    /**
     * Any position outside 0..16 returns null, because no default case assigns bm, so callers must
     * check the result. Each call builds a fresh bitmap that the caller owns.
     */
    public Bitmap Text_Styles_Array(int position,String text,Typeface font) {

        Bitmap bm = null;
        switch (position) {
            case 0:
                bm = Text_Style0(text, font);
                break;
            case 1:
                bm = Text_Style1(text, font);
                break;
            case 2:
                bm = Text_Style2(text, font);
                break;
            case 3:
                bm = Text_Style3(text, font);
                break;
            case 4:
                bm = Text_Style4(text, font);
                break;
            case 5:
                bm = Text_Style5(text, font);
                break;
            case 6:
                bm = Text_Style6(text, font);
                break;
            case 7:
                bm = Text_Style7(text, font);
                break;
            case 8:
                bm = Text_Style8(text, font);
                break;
            case 9:
                bm = Text_Style9(text, font);
                break;
            case 10:
                bm = Text_Style10(text, font);
                break;
            case 11:
                bm = Text_Style11(text, font);
                break;
            case 12:
                bm = Text_Style12(text, font);
                break;
            case 13:
                bm = Text_Style13(text, font);
                break;
            case 14:
                bm = Text_Style14(text, font);
                break;
            case 15:
                bm = Text_Style15(text, font);
                break;
            case 16:
                bm = Text_Style16(text, font);
                break;

        }

        return bm;
    }


    /**
     * Three drawable resource ids in the form setText_patt expects.
     */
    int[] patterns = {R.drawable.patt_0, R.drawable.patt_1,R.drawable.patt_2};

    /**
     * Builds a vertical gradient from y 0 to y length with the colors evenly spaced (null
     * positions). MIRROR reflects it beyond that span, so taller content alternates bands instead
     * of clamping to the end color. The rotation is in degrees about the origin, and angel 0
     * leaves it unrotated. Example: two colors and a length of 150 put the first color at y 0, the
     * second at y 150 and the first again at y 300.
     */
    private Shader SetGradient(int[] grad, int angel, int length){
        Shader s;
        s = new LinearGradient(0, 0, 0, length, grad, null,  Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setRotate(angel);
        s.setLocalMatrix(matrix);
        return s;
    }


    /**
     * Grows the size one unit at a time from 1 and returns the first integer size whose measured
     * width reaches maxWidth, so the text may slightly overshoot it. Because this is a do-while
     * loop, a maxWidth of zero or less returns 1. Example: widths of 98 at size 39 and 101 at size
     * 40, with maxWidth 100, return 40.
     */
    private int determineMaxTextSize(String str, float maxWidth)
    {

        int size = 0;
        Paint paint = new Paint();

        do {
            paint.setTextSize(++size);

            }while(paint.measureText(str) < maxWidth);

        return size;
    }
    /**
     * patt is a drawable resource id. The decoded image is halved with integer division and no
     * filtering (300x201 becomes 150x100), then tiled in both directions. Each side must be at
     * least 2 pixels, since halving 1 gives 0, which createScaledBitmap rejects.
     */
    public Shader setText_patt(int patt) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), patt );

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);

    }

    /**
     * Each getter allocates a new array per call, so a caller can keep or index the result freely.
     * Two entries give a plain two-stop blend, while the four-entry Selver and Golden arrays
     * alternate their colors to form repeated bands.
     */
    private int[] GradientColor_0(){ return new int[]{Color.parseColor("#b4a470"), Color.parseColor("#442d3f")}; };
    private int[] GradientColor_1(){ return new int[]{Color.parseColor("#0080ff"), Color.parseColor("#0080ff")}; };
    private int[] GradientColor_Green_Blue(){ return new int[]{Color.parseColor("#00ffbf"), Color.parseColor("#0080ff")}; };
    private int[] GradientColor_Yellow_Red(){ return new int[]{Color.YELLOW, Color.RED}; };
    private int[] GradientColor_Yellow_Green(){ return new int[]{Color.YELLOW, Color.GREEN}; };
    private int[] GradientColor_Pink_Red(){ return new int[]{Color.parseColor("#ff00ff"), Color.parseColor("#ff0000")}; };
    private int[] GradientColor_Green_Pink(){ return new int[]{Color.parseColor("#88B04B"), Color.parseColor("#CE3175")}; };
    private int[] GradientColor_White_Black(){ return new int[]{Color.WHITE, Color.BLACK}; };
    private int[] GradientColor_White(){ return new int[]{Color.WHITE, Color.WHITE}; };
    private int[] GradientColor_Pink_Orange_Pink(){ return new int[]{Color.parseColor("#CE3175"), Color.parseColor("#FFFFBF00"), Color.parseColor("#CE3175")}; };
    private int[] GradientColor_YellowOrange(){ return new int[]{Color.YELLOW, Color.parseColor("#ff9900")}; };
    private int[] GradientColor_Selver(){ return new int[]{Color.WHITE, Color.GRAY,Color.WHITE,Color.GRAY}; };
    private int[] GradientColor_Golden(){ return new int[]{Color.parseColor("#996600"), Color.parseColor("#ffff99"),Color.parseColor("#996600"), Color.parseColor("#ffff99")}; };




    /**
     * Draws three passes with one paint, in this order: a shadowed fill, a stroke outline, then
     * the gradient fill on top. The first pass paints the glyphs in the paint's default color, and
     * only its shadow stays visible, because the last pass covers the glyphs. The final fill also
     * covers the inner half of the stroke, so the outline shows at about half its width.
     * Reordering the passes would hide the outline or the shadow.
     */
    private Bitmap Stroke_Shadow(String text,Typeface font,int[] Grad_Array,int Grad_angle,int Stroke_Color,float ShadowRadius,float ShadowX,float ShadowY,int ShadowColor ) {
        //create a new canvas
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(200f);
        paint.setTypeface(font);
        //this is how to get length of string before creating canvas so we dont get issues with really long text

        Rect result = new Rect();
        // Blank text gives zero-height bounds; the bitmap keeps a height of at least 1, which
        // createBitmap needs.
        paint.getTextBounds(text, 0, text.length(), result);

        // Bounds are measured at size 200 but the text is drawn at 150, which leaves slack. The
        // width adds a 100-pixel margin and the height is 1.5 times the bounds. Example: bounds of
        // 800x120 give a 900x180 bitmap, with the text centered at x 450 and its baseline at y
        // 120, leaving 60 rows below for descenders and shadow.
        Bitmap bm = Bitmap.createBitmap(result.width()+100, Math.max(1, result.height()+(result.height()/2)), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bm);
        paint.setTextSize(150f);

        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(ShadowRadius,ShadowX,ShadowY,ShadowColor);
        // With CENTER alignment, x is the middle of the text and y is the baseline.
        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);

        paint.setShader(null);
        paint.setMaskFilter(null);

        // The shadow is cleared before the stroke so that only the first pass casts one.
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setColor(Stroke_Color);
        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);
        paint.setMaskFilter(null);
        // The gradient spans the bounds height taken at size 200, so its colors stretch from the
        // top of the bitmap down to the baseline.
        paint.setShader(SetGradient(Grad_Array,Grad_angle,result.height()));
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();
        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);

        return bm;
    }


    /**
     * Draws an outer blur in BlurColor twice so the halo builds up, then the stroke, then the
     * gradient fill on top.
     */
    private Bitmap Stroke_Glow(String text,Typeface font,int[] Grad_Array,int Grad_angle,int Stroke_Color, int  BlurColor) {

        //create a new canvas
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(200f);
        paint.setTypeface(font);

        //this is how to get length of string before creating canvas so we dont get issues with really long text

        Rect result = new Rect();
        paint.getTextBounds(text, 0, text.length(), result);

        Bitmap bm = Bitmap.createBitmap(result.width()+100, Math.max(1, result.height()+(result.height()/2)), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bm);

        paint.setTextSize(150f);

        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
        // An OUTER blur paints only outside the glyph shapes, here with radius 15, and leaves
        // their interior empty for the later passes.
        BlurMaskFilter blurFilter = new BlurMaskFilter(15,BlurMaskFilter.Blur.OUTER );
        paint.setMaskFilter(blurFilter);
        paint.setColor( BlurColor);
        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);

        //second pass
        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setColor(Stroke_Color);


        // The blur filter is still set at this point, so this pass draws an outer blur in
        // Stroke_Color around the outline rather than a solid outline; the filter is cleared only
        // afterwards.
        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);
        paint.setMaskFilter(null);
        paint.setShader(SetGradient(Grad_Array,Grad_angle,result.height()));
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(text, (result.width()+100)/2, result.height(), paint);



        return bm;
    }




    /**
     * Uses a 10-pixel stroke with no shadow or blur. The gradient fill then covers the stroke's
     * inner half, leaving about 5 pixels of outline visible.
     */
    private Bitmap Stroke(String text,Typeface font,int[] Grad_Array,int Grad_angle,int Stroke_Color ) {

        //create a new canvas
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(200f);
        paint.setTypeface(font);

        //this is how to get length of string before creating canvas so we dont get issues with really long text

        Rect result = new Rect();
        paint.getTextBounds(text, 0, text.length(), result);

        Bitmap bm = Bitmap.createBitmap(result.width()+100, Math.max(1, result.height()+(result.height()/2)), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bm);

        paint.setTextSize(150f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10f);
        paint.setColor(Stroke_Color);

        canvas.drawText(text,(result.width()+100)/2, result.height(), paint);
        paint.setShader(SetGradient(Grad_Array,Grad_angle,result.height()));
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(text, (result.width()+100)/2, result.height(), paint);

        return bm;
    }

}
