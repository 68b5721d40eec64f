/*
 * Adds a foreground drawable on top of a LinearLayout's children, sized to the view and following
 * its pressed, focused and hotspot state. The drawable is attached through setForegroundSelector.
 * After that, the size, state, hotspot and jump callbacks keep it in step with the layout, and
 * verifyDrawable lets its own invalidations redraw the view. With no foreground set, each override
 * does only the superclass work.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a foreground selector drawable over top of its content.
 */
public class ForegroundLinearLayout extends LinearLayout {

    private Drawable foreground;

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children places the foreground over them.
        super.dispatchDraw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) {
            // Bounds are set only here, so a drawable attached after layout keeps its own bounds
            // until the next size change.
            foreground.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null) {
            // Copying the view's state lets a selector switch images when the row is pressed or
            // focused.
            foreground.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        if (foreground != null) {
            // Accepting the foreground lets invalidations from its callback redraw this view,
            // which animated state changes need.
            return super.verifyDrawable(dr) || (dr == foreground);
        }

        return super.verifyDrawable(dr);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    public void setForegroundSelector(Drawable foreground) {
        this.foreground = foreground;

        if (foreground != null) {
            // Registering this view as the callback links the drawable's invalidations to
            // verifyDrawable above.
            foreground.setCallback(this);
        }
    }

    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            // On API 21 and later this moves a ripple's origin to the touch point.
            foreground.setHotspot(x, y);
        }
    }

}
