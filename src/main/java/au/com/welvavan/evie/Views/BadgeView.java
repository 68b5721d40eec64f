/*
 * Draws a TextView's text over an optional filled circle and an optional circular outline, whose
 * colours are set at run time, and can pop the view into sight with a scaling, rotating animation.
 * The colour setters replace the Paint objects and request a redraw. onDraw then paints whichever
 * circles exist beneath the text.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;

public class BadgeView extends TextView {

    /**
     * Null until a colour setter runs; while null, onDraw skips the fill.
     */
    private Paint circlePaint;
    private Paint strokePaint;

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces only the fill; a stroke set earlier by setCircleAndStrokeColours stays.
     */
    public void setCircleColour(int circleColour) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColour);
        invalidate();
    }

    public void setCircleAndStrokeColours(int circleColour, int strokeColour) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColour);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColour);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline width is 2dp converted to pixels for the current screen density.
        strokePaint.setStrokeWidth(AppUtils.dpToPx(2, getContext()));

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        // The radius comes from the width alone, so the circle fits inside the view only when it
        // is at least as tall as it is wide.
        float fillRadius = viewWidth / 2f;

        if (circlePaint != null) {
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, fillRadius, circlePaint);
        }
        if (strokePaint != null) {
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, fillRadius, strokePaint);
        }

        // Text is drawn last so it sits on top of both circles.
        super.onDraw(canvas);
    }

    public void animateIn() {
        // Only a hidden or gone badge is animated; calling again while visible does nothing. It
        // starts at a tenth of its size, turned a quarter turn back, then grows past full size and
        // settles at scale 1 with no rotation.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            setScaleX(0.1f);
            setScaleY(0.1f);
            setRotation(-90f);
            animate().setInterpolator(new OvershootInterpolator())
                    .scaleX(1f)
                    .scaleY(1f)
                    .rotation(0f)
                    .start();
        }
    }
}
