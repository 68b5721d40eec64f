/*
 * Shows an image whose placement is held in a Matrix that the user drags with one finger,
 * pinch-scales with two, and toggles between fit and 2x zoom, with animated moves where
 * ObjectAnimator is available. Touches are handled only while interactive is true. Animations and
 * the end of a gesture clear it, and constrainMatrix, enableTouch or a non-animated zoom toggle
 * set it again. When the last finger lifts, a runnable is posted to run 50 ms later. Separately,
 * constrainMatrix pulls the image back so that it keeps covering the view's centre. A pre-draw
 * listener and a double-tap gesture listener holding this view are registered at construction.
 */
package au.com.welvavan.evie.Views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.MatrixEvaluator;

/**
 * ImageView which uses a matrix for zoomable panable touches
 */

public class FancyImageView extends ImageView {

    public FancyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The target placement: touch handling edits it in place, while the zoom methods replace it
     * with a new Matrix and then animate to it.
     */
    Matrix matrix;

    /**
     * Copy of matrix taken when a gesture starts; each move rebuilds matrix from it, so offsets
     * never pile up between events.
     */
    private Matrix savedMatrix;
    private int touchMode;
    private PointF startPoint;
    private PointF midPoint;
    private float startDistance;
    private float[] pointerCoords;
    /**
     * Last zoom ratio that stayed within limits, relative to savedMatrix; it is reapplied when a
     * pinch goes out of range.
     */
    private float savedScale;
    /**
     * Scale at which the whole image fits inside the view, set by computeMinScale.
     */
    private float minScale;

    // Zoom
    private GestureDetector gestureDetector;

    /**
     * This differs to the standard view in that it focuses on a certain spot
     * @param x The x coord to centre on
     * @param y The y coord to centre on
     */

    public void centerAndZoom(float x, float y) {
        // Translating by the centre minus (x, y) puts image point (x, y), taken at scale 1, at the
        // view centre; scaling 2x around that centre then leaves the point in place.
        float left = getWidth() / 2f - x;
        float top = getHeight() / 2f - y;

        matrix = new Matrix();
        matrix.setTranslate(left, top);
        matrix.postScale(2f, 2f, getWidth() / 2f, getHeight() / 2f);

        // The animation runs from the current image matrix over 1000 ms; below Honeycomb the
        // matrix is applied at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator matrixAnimator = ObjectAnimator.ofObject(this, "imageMatrix", new MatrixEvaluator(), getImageMatrix(), matrix);
            matrixAnimator.setDuration(1000);
            matrixAnimator.start();
        }
        else {
            setImageMatrix(matrix);
        }
    }

    /**
     * Gate for touch input; false until enableTouch or constrainMatrix sets it.
     */
    boolean interactive = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while not interactive leaves the touch for other views.
        if (!interactive) return false;

        // The gesture detector sees each event first; when it consumes one, the drag and pinch
        // handling is skipped.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Snapshot the current matrix and touch point so moves are measured from here.
            savedMatrix.set(matrix);
            startPoint.set(ev.getX(), ev.getY());
            touchMode = DRAG;
            pointerCoords = null;
            setImageMatrix(matrix);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = spacing(ev);
            // A pinch starts only when the two fingers are more than 10 px apart; otherwise the
            // touch mode is left unchanged.
            if (startDistance > 10f) {
                savedMatrix.set(matrix);
                setMidPoint(midPoint, ev);
                savedScale = 1f;
                touchMode = ZOOM;
            }
            pointerCoords = new float[4];
            pointerCoords[0] = ev.getX(0);
            pointerCoords[1] = ev.getX(1);
            pointerCoords[2] = ev.getY(0);
            pointerCoords[3] = ev.getY(1);
            setImageMatrix(matrix);
            break;

        case MotionEvent.ACTION_UP:
            // Touch input is shut off, and a DeferredLayoutRunnable holding this view is posted to
            // run after 50 ms. There is no break, so this case falls through to reset the touch
            // mode.
            interactive = false;
            // Defer this operation
            new Handler().postDelayed(new DeferredLayoutRunnable(this), 50L);
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = NONE;
            pointerCoords = null;
            break;

        case MotionEvent.ACTION_MOVE:
            // Drag: rebuild from the snapshot plus the total finger offset since ACTION_DOWN.
            if (touchMode == DRAG) {
                matrix.set(savedMatrix);
                float dx = ev.getX() - startPoint.x;
                float dy = ev.getY() - startPoint.y;
                matrix.postTranslate(dx, dy);
            }
            else if (touchMode == ZOOM) {
                float distance = spacing(ev);
                if (distance > 10f) {
                    matrix.set(savedMatrix);
                    // Ratio of current to starting finger spacing, e.g. 100 px growing to 150 px
                    // gives 1.5, applied around the pinch midpoint.
                    float newScale = distance / startDistance;
                    matrix.postScale(newScale, newScale, midPoint.x, midPoint.y);

                    float[] values = new float[9];
                    matrix.getValues(values);

                    // Only the horizontal scale is checked. If the total would leave the range 0.5
                    // to 3.5, the last accepted ratio is reapplied, so the image stays at its
                    // previous size.
                    if (values[Matrix.MSCALE_X] > 3.5f || values[Matrix.MSCALE_X] < 0.5f) {
                        matrix.set(savedMatrix);
                        matrix.postScale(savedScale, savedScale, midPoint.x, midPoint.y);
                    }
                    else savedScale = newScale;
                }
            }
            setImageMatrix(matrix);
            break;
        }
        return true;
    }

    /**
     * Clamps translation so the image's left and top edges go no further right or down than the
     * view centre, and its right and bottom edges no further left or up than it. Example: an image
     * 1000 px wide at scale 2 in a 400 px view allows translate X from -1800 to 200.
     */
    protected void constrainMatrix() {
        float[] values = new float[9];
        matrix.getValues(values);

        float currentTransX = values[Matrix.MTRANS_X];
        float currentTransY = values[Matrix.MTRANS_Y];

        float maxNegTransX = -(getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X] - getWidth() / 2f);
        float maxNegTransY = -(getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y] - getHeight() / 2f);

        // Starts true and turns false when any clamp applies; only then is the corrected matrix
        // applied and animated over 400 ms.
        boolean hasAdjustment = true;

        if (currentTransX > getWidth() / 2f) {
            values[Matrix.MTRANS_X] = getWidth() / 2f;
            hasAdjustment = false;
        }
        else if (currentTransX < maxNegTransX) {
            values[Matrix.MTRANS_X] = maxNegTransX;
            hasAdjustment = false;
        }

        if (currentTransY > getHeight() / 2f) {
            values[Matrix.MTRANS_Y] = getHeight() / 2f;
            hasAdjustment = false;
        }
        else if (currentTransY < maxNegTransY) {
            values[Matrix.MTRANS_Y] = maxNegTransY;
            hasAdjustment = false;
        }

        if (!hasAdjustment) {
            matrix.setValues(values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Animate changes
                ObjectAnimator matrixAnimator = ObjectAnimator.ofObject(this, "imageMatrix", new MatrixEvaluator(), getImageMatrix(), matrix);
                matrixAnimator.setDuration(400);
                matrixAnimator.start();
            }
            else {
                setImageMatrix(matrix);
            }
        }

        // Touches are enabled again whether or not anything moved.
        interactive = true;
    }

    // Pinch to zoom
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // Helper functions
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; callers use it only when at least
        // two are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    private void setMidPoint(PointF point, MotionEvent event) {
        // Average of the first two pointer positions.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }

    // Custom image view
    private void init() {
        // Both matrices start as identity, so the image begins untransformed.
        matrix = new Matrix();
        savedMatrix = new Matrix();
        startPoint = new PointF();
        midPoint = new PointF();
        touchMode = NONE;
        startDistance = 1f;
        savedScale = 1f;

        pointerCoords = null;

        // Layout observer to define initial scale
        getViewTreeObserver().addOnPreDrawListener(new InitialScaleListener(this));

        // The detector's listener is given this view, and the detector sees events before the drag
        // and pinch code in onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(this));
    }

    public void enableTouch() {
        interactive = true;
    }

    // Overrides to set initial scaling
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // The fit scale is recomputed each time a new bitmap is set.
        computeMinScale();
    }

    final void computeMinScale() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The fit scale is the smaller of the two axis ratios, e.g. a 1000x1000 image in a
            // 400x800 view gives min(0.4, 0.8) = 0.4. Width and height are read as they are now,
            // so they are 0 before layout.
            float scaleX = (float)getWidth() / drawable.getIntrinsicWidth();
            float scaleY = (float)getHeight() / drawable.getIntrinsicHeight();

            minScale = Math.min(scaleX, scaleY);
        }
    }

    public void recycleImage() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
            // Frees the bitmap's pixel memory and removes the drawable, so the view no longer
            // draws the recycled bitmap.
            bmp.recycle();
            setImageDrawable(null);
        }
    }

    protected void toggleZoomAt(float x, float y) {

        float[] values = new float[9];
        matrix.getValues(values);

        // Exact float comparison: the image counts as unzoomed only when its horizontal scale
        // equals minScale exactly.
        if (values[Matrix.MSCALE_X] == minScale) {
            // Not zoomed, so zoom in
            interactive = false;

            float offsetx, offsety;
            // (x - translate) / scale is the image point under the tap; negating it and adding
            // half the view size gives the translation that puts that point at the centre.
            // Example: tap x 100, translate 0, scale 0.5 and width 400 give image point 200 and
            // offset 0.
            offsetx = -(x - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
            offsety = -(y - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
            offsetx += (float)getWidth() / 2;
            offsety += (float)getHeight() / 2;

            matrix = new Matrix();
            matrix.setTranslate(offsetx, offsety);
            // The new matrix has an absolute scale of 2 relative to the image's own pixels, not
            // twice the current scale.
            matrix.postScale(2.0f, 2.0f, (float)getWidth() / 2, (float)getHeight() / 2);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator matrixAnimator = ObjectAnimator.ofObject(this, "imageMatrix", new MatrixEvaluator(), getImageMatrix(), matrix);
                matrixAnimator.setDuration(400);
                // Touch stays off during the 400 ms animation; the end listener is given this
                // view.
                matrixAnimator.addListener(new ImageFadeEndListener(this));
                matrixAnimator.start();
            }
            else {
                setImageMatrix(matrix);
                interactive = true;
            }
        }
        else {
            // Zoomed, revert to min scale
            interactive = false;

            float offsetx, offsety;
            // Scale to fit and split the spare space evenly to centre the image, e.g. a 400 px
            // view and a 1000 px image at 0.4 leave no spare width.
            offsetx = getWidth() - minScale * getDrawable().getIntrinsicWidth();
            offsety = getHeight() - minScale * getDrawable().getIntrinsicHeight();

            matrix = new Matrix();
            matrix.setScale(minScale, minScale);
            matrix.postTranslate(offsetx / 2, offsety / 2);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator matrixAnimator = ObjectAnimator.ofObject(this, "imageMatrix", new MatrixEvaluator(), getImageMatrix(), matrix);
                matrixAnimator.setDuration(400);
                matrixAnimator.addListener(new ImageScaleEndListener(this));
                matrixAnimator.start();
            }
            else {
                setImageMatrix(matrix);
                interactive = true;
            }
        }
    }
}
