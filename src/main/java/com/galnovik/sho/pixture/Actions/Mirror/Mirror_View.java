/*
 * Shows a photo cropped into a fixed-size tile and repeats that tile, plain or mirrored, across a
 * square to make symmetric images. setStyle or setImage supply the photo, scaled to suit the tile,
 * and setStyle also picks the tile shape and the layout. A one-finger drag then slides the photo
 * inside the tile through a shared Matrix, clamped to the photo's edges. Each onDraw paints the
 * photo into the tile through that matrix and then scales copies of the tile into halves or
 * quarters of a viewSize square. getBitmap lays out the same tiles in a 1280 square for export.
 */
package com.galnovik.sho.pixture.Actions.Mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Mirror_View extends View {


    /**
     * Layout index chosen by setStyle; onDraw, getBitmap and the drag axis test in onTouchEvent
     * all branch on it.
     */
    private int Style=0;
    /**
     * mBitmap is the tile the photo is cropped into, sized by setStyle; BGBitmap is the scaled
     * photo, null until setImage or setStyle, and onDraw lays out nothing while it is null.
     */
    private Bitmap mBitmap,BGBitmap = null;
    /**
     * Draws into mBitmap and is replaced whenever mBitmap is.
     */
    private Canvas mCanvas;
    /**
     * Set by setStyle when the photo had to be refit to the tile's short side, turning on the drag
     * axis the style would otherwise lock: horizontal for styles 2 and 3, vertical for the others.
     */
    private boolean Hfixed=false;
    private boolean Vfixed=false;
    /**
     * Maps the photo into the tile; only translation is applied to it here, and setStyle resets it
     * to identity.
     */
    private Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken at ACTION_DOWN; each move restarts from it and applies the whole offset
     * from the touch-down point.
     */
    private Matrix savedMatrix = new Matrix();

    Context mContext;


    float MinScalFactor = 0.5f;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Only DRAG is acted on: it is set on the first finger down and cleared when any finger lifts.
     */
    private int mode = NONE;

    /**
     * Touch-down position that the drag offsets dx and dy are measured from.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private float d = 0f;
    private float newRot = 0f;
    /**
     * Both finger positions as x0, x1, y0, y1, recorded when a second finger goes down; reset to
     * null on the first finger down and on any lift.
     */
    private float[] lastEvent = null;
    private float dx = 0, dy = 0;

    /**
     * Scratch buffer for Matrix.getValues; indices 2 and 5 hold the x and y translation.
     */
    private float[] matrixValues = new float[9];
    float width = 0;
    float height = 0;

    /**
     * Current x and y translation of matrix, reread from savedMatrix at each drag move.
     */
    float matrixX;
    float matrixY;
    int viewSize;// Side length of the square output the mirrored tiles are drawn into
    int X;



    // Fit bitmap in X screen axe
    public Bitmap XFitScreenBitmap(Bitmap bm,int W) {

        // Sets the height to W and scales the width by the same factor, keeping the aspect ratio:
        // 2000 by 1000 with W 1280 gives 2560 by 1280. The cast truncates the width.
        float w = bm.getWidth();
        float h = bm.getHeight();
        float ratio = w/h;

        // resize the bit map
        return  Bitmap.createScaledBitmap(bm, (int) (W*ratio), W, false);


    }
    // Fit bitmap in Y screen axe
    public Bitmap YFitScreenBitmap(Bitmap bm,int W) {

        // Sets the width to W and scales the height to match: 480 by 960 with W 640 gives 640 by
        // 1280.
        float w = bm.getWidth();
        float h = bm.getHeight();
        float ratio = h/w;

        return  Bitmap.createScaledBitmap(bm, W, (int) (W*ratio), false);

    }

    // Constructors
    public Mirror_View(Context context) {
        // mContext stays null with this constructor.
        super(context);
    }
    public Mirror_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    // Views
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only the width is kept; every layout draws a viewSize by viewSize square from the
        // top-left corner, whatever the height.
        viewSize = w;

        //Bitmap
        // Made on the first layout only; a resize keeps the tile setStyle made for its style.
        if (mBitmap != null) return;
        // The default 640 by 1280 tile is the size styles 0, 1 and 9 use, matching the default
        // Style of 0.
        mBitmap = Bitmap.createBitmap(640, 1280, Bitmap.Config.RGB_565);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before any photo is set, nothing is drawn, not even the tile.
        if(BGBitmap !=null){

            // The photo is painted into the tile through the drag matrix on every frame, so the
            // tile shows the current crop before it is copied into the layout.
            mCanvas.drawBitmap(BGBitmap, matrix, null);

            // Style 0 puts the tile in the left half and its horizontal mirror in the right; with
            // viewSize 1080 each copy is 540 by 1080, at x 0 and 540. Style 9 swaps the two.
            if (Style ==0){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), 0, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true),"x"), viewSize/2, 0, null);
            }
            if (Style ==9){
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true),"x"), 0, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), viewSize/2, 0, null);
            }
            // Style 1 repeats the tile unflipped in both halves; style 3 below does the same in
            // the top and bottom halves.
            if (Style ==1){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), 0, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), viewSize/2, 0, null);
            }
            // Style 2 stacks the tile over its vertical mirror, each viewSize wide and viewSize/2
            // tall.
            if (Style ==2){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true), 0, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true),"y"), 0, viewSize/2, null);
            }
            if (Style ==3){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true), 0, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true), 0, viewSize/2, null);
            }
            // Styles 4 to 8 use four strips viewSize/4 wide; from the third strip on, each starts
            // one pixel left, so with viewSize 1280 they start at 0, 320, 639 and 959. Style 4
            // repeats the tile plain; 5 and 6 alternate it with its horizontal mirror, 7 and 8
            // with its vertical mirror, the odd style starting plain and the even one flipped.
            if (Style ==4){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), 0, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/4, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/2-1, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), (viewSize*3)/4-1, 0, null);
            }
            if (Style ==5){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), 0, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), viewSize/4, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/2-1, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), (viewSize*3)/4-1, 0, null);
            }
            if (Style ==6){
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), 0, 0, null);
                // Here the second strip also starts one pixel left of viewSize/4, unlike in styles
                // 4, 5, 7 and 8.
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/4-1, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), viewSize/2-1, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), (viewSize*3)/4-1, 0, null);
            }
            if (Style ==7){
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), 0, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), viewSize/4, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/2-1, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), (viewSize*3)/4-1, 0, null);
            }
            if (Style ==8){
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), 0, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/4, 0, null);
                canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), viewSize/2-1, 0, null);
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), (viewSize*3)/4-1, 0, null);
            }
        }

    }
    /**
     * Distance between the first two pointers; it needs at least two pointers on screen.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Writes the midpoint of the first two pointers into point.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so second-finger down and up events reach their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot the matrix and the touch point; every following move is measured from
                // these.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger records its spacing and both positions; mode stays DRAG, so the
                // first pointer keeps dragging.
                oldDist = spacing(event);
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the drag; it resumes only with the next ACTION_DOWN, which
            // takes a fresh snapshot.
            case MotionEvent.ACTION_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing to drag until an image and style are set.
                if (mode == DRAG && BGBitmap != null) {

                    // Restart from the touch-down matrix so the offset is applied once, not added
                    // up over every move event.
                    matrix.set(savedMatrix);
                    matrix.getValues(matrixValues);
                    matrixX = matrixValues[2];
                    matrixY = matrixValues[5];

                    // dx and dy are the total finger travel since touch-down, clamped below before
                    // use.
                    dx = event.getX() - start.x;
                    dy = event.getY() - start.y;

                    // Style with Active Horizontal moves

                    if ( Style ==0 | Style ==9 | Style ==1 | Style ==4 | Style ==5 | Style ==6 | Style ==7 | Style ==8 | Hfixed){
                        // The lower bound is tile width minus photo width: a 640 tile over a 2560
                        // photo lets the x translation run from -1920 to 0, so the photo's right
                        // edge never enters the tile.
                        if (matrixX + dx < (mBitmap.getWidth()-BGBitmap.getWidth())){
                            dx =  (mBitmap.getWidth()-BGBitmap.getWidth()) - matrixX;
                        }
                        // This check runs second, so it wins if both bounds trip. It keeps the x
                        // translation at or below 0, so the photo's left edge never enters the tile.
                        if (matrixX + dx > 0){
                            dx =  0 - matrixX;
                        }
                        matrix.postTranslate(dx, 0);
                    }

                    // Style with Active Vertical moves
                    if(  Style ==2 | Style ==3 | Vfixed ){
                        // Same two clamps on the vertical axis, using heights in place of widths.
                        if (matrixY + dy < (mBitmap.getHeight()-BGBitmap.getHeight())){
                            dy =  (mBitmap.getHeight()-BGBitmap.getHeight()) - matrixY;
                        }
                        if (matrixY + dy > 0){
                            dy = -matrixY;
                        }
                        matrix.postTranslate(0, dy);}



                }
                break;
        }

        // Redraws after every event; returning true keeps this view receiving the rest of the
        // gesture after ACTION_DOWN.
        invalidate();
        return true; // indicate event was handled

    }

    // Flipping
    private Bitmap Flipping( Bitmap bm , String Flipping_Parameter ){

        // The copy has the same size, so the mirrored bitmap drops into the same slot as the
        // original.
        Bitmap Flipped_bm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(Flipped_bm);

        Matrix matrix = new Matrix();
        // Scaling by -1 about the integer midpoint mirrors left to right in place, and "y" mirrors
        // top to bottom. A value that matches neither branch leaves the identity matrix, giving an
        // unflipped copy.
        if (Flipping_Parameter == "x"){matrix.setScale(-1,1, bm.getWidth()/2, bm.getHeight()/2);}
        if (Flipping_Parameter == "y") {matrix.setScale(1, -1, bm.getWidth()/2, bm.getHeight()/2);}

        canvas.drawBitmap(bm, matrix, null);

        return Flipped_bm;

    }



    //////////////////////////////////////// Public call backs ///////////////////////////////////////////


    // Set the background image, scaling landscape images to a height of 1280
    public void setImage(Bitmap bm) {
        // Landscape photos get a height of 1280; others are used at their own size. Unlike
        // setStyle, this keeps the current tile, style, drag axes and matrix, and does not call
        // invalidate.
        if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else { BGBitmap = bm; }
        matrixX = BGBitmap.getWidth()/2;
        matrixY = BGBitmap.getHeight()/2 ;
    }

    // Create a new vignet image
    public void setStyle(int index,Bitmap bm) {

        // An index outside 0 to 9 matches no case below, keeping the previous photo and tile, and
        // onDraw then lays out no tiles.
        Style = index;
        // Each pick sets the extra drag axis afresh for its own image and tile.
        Hfixed=false; Vfixed=false;
        // Width-tiled styles (0, 1 and 9 with a 640 by 1280 tile, 4 to 8 with a 320 by 1280 tile)
        // fit landscape photos to a height of 1280; if the photo is then narrower than the tile,
        // it is refit from the original to the tile width and vertical drag is turned on. For
        // example, style 0 with a 480 by 960 portrait becomes 640 by 1280 with Vfixed set.
        switch (Style) {

            case 0:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else { BGBitmap = bm; }
                if ( BGBitmap.getWidth() <640){BGBitmap = YFitScreenBitmap(bm,640);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(640, 1280, Bitmap.Config.RGB_565);
                break;
            case 1:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else { BGBitmap = bm; }
                if ( BGBitmap.getWidth() <640){BGBitmap = YFitScreenBitmap(bm,640);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(640, 1280, Bitmap.Config.RGB_565);
                break;
            case 2:
                if ( bm.getWidth() < bm.getHeight()){BGBitmap = YFitScreenBitmap(bm,1280);} else { BGBitmap = bm; }
                // Styles 2 and 3 swap the axes on a 1280 by 640 tile: a 1600 by 500 landscape
                // stays as is, then its height of 500 is below 640, so it is refit to 2048 by 640
                // and horizontal drag is turned on.
                if ( BGBitmap.getHeight()<640){BGBitmap = XFitScreenBitmap(bm,640);Hfixed=true;}
                mBitmap = Bitmap.createBitmap(1280, 640, Bitmap.Config.RGB_565);
                break;
            case 3:
                if ( bm.getWidth() < bm.getHeight()){BGBitmap = YFitScreenBitmap(bm,1280);} else { BGBitmap = bm; }
                if ( BGBitmap.getHeight()<640){BGBitmap = XFitScreenBitmap(bm,640);Hfixed=true;}
                mBitmap = Bitmap.createBitmap(1280, 640, Bitmap.Config.RGB_565);
                break;
            case 4:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else {BGBitmap = bm;}
                if ( BGBitmap.getWidth() <320){BGBitmap = YFitScreenBitmap(bm,320);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(320, 1280, Bitmap.Config.RGB_565);
                break;
            case 5:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else {BGBitmap = bm;}
                if ( BGBitmap.getWidth() <320){BGBitmap = YFitScreenBitmap(bm,320);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(320, 1280, Bitmap.Config.RGB_565);
                break;
            case 6:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else {BGBitmap = bm;}
                if ( BGBitmap.getWidth() <320){BGBitmap = YFitScreenBitmap(bm,320);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(320, 1280, Bitmap.Config.RGB_565);
                break;
            case 7:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else {BGBitmap = bm;}
                if ( BGBitmap.getWidth() <320){BGBitmap = YFitScreenBitmap(bm,320);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(320, 1280, Bitmap.Config.RGB_565);
                break;
            case 8:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else {BGBitmap = bm;}
                if ( BGBitmap.getWidth() <320){BGBitmap = YFitScreenBitmap(bm,320);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(320, 1280, Bitmap.Config.RGB_565);
                break;
            case 9:
                if ( bm.getWidth() > bm.getHeight()){BGBitmap = XFitScreenBitmap(bm,1280);} else { BGBitmap = bm; }
                if ( BGBitmap.getWidth() <640){BGBitmap = YFitScreenBitmap(bm,640);Vfixed=true;}
                mBitmap = Bitmap.createBitmap(640, 1280, Bitmap.Config.RGB_565);
                break;

        }

        // Reset the Matrix
        matrix.reset();
        // matrix.reset puts the photo's top-left corner on the tile's; these midpoints are
        // replaced by the real translation at the next drag move.
        matrixX = BGBitmap.getWidth()/2;
        matrixY = BGBitmap.getHeight()/2 ;
        // Linking the bitmap with a canvas
        mCanvas = new Canvas(mBitmap);


        // Display the Bitmap
        invalidate();



    }

    // Get Exported Image
    public Bitmap getBitmap() {

        // Export is always a 1280 square, whatever the view size. viewSize is put back before
        // returning, so the view keeps drawing at its own size.
        int shownSize = viewSize;
        viewSize = 1280;
        // Exported Bitmap ( want a nice square Image with the export ratio )
        Bitmap result =  Bitmap.createBitmap(1280, 1280, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        // Same layouts as onDraw at 1280: halves are 640 wide or tall, and quarter strips are 320
        // wide, starting at 0, 320, 639 and 959 (319 for style 6's second strip). The tile is used
        // as onDraw last painted it; the photo is not redrawn into it here.
        if (Style ==0){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), 0, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true),"x"), viewSize/2, 0, null);
        }
        if (Style ==9){
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true),"x"), 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), viewSize/2, 0, null);
        }
        if (Style ==1){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/2, viewSize, true), viewSize/2, 0, null);
        }
        if (Style ==2){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true), 0, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true),"y"), 0, viewSize/2, null);
        }
        if (Style ==3){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true), 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize, viewSize/2, true), 0, viewSize/2, null);
        }
        if (Style ==4){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/4, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/2-1, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), (viewSize*3)/4-1, 0, null);
        }
        if (Style ==5){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), 0, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), viewSize/4, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/2-1, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), (viewSize*3)/4-1, 0, null);
        }
        if (Style ==6){
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/4-1, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"x"), viewSize/2-1, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), (viewSize*3)/4-1, 0, null);
        }
        if (Style ==7){
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), 0, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), viewSize/4, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/2-1, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), (viewSize*3)/4-1, 0, null);
        }
        if (Style ==8){
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), 0, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), viewSize/4, 0, null);
            canvas.drawBitmap(Flipping(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true),"y"), viewSize/2-1, 0, null);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap, viewSize/4, viewSize, true), (viewSize*3)/4-1, 0, null);
        }

        viewSize = shownSize;
        return result;
    }




}
