/*
 * Custom view that fills a bar from its left edge across a fraction of its width, in the colour
 * given to setBarColour.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ResultBar extends View
{
    private Paint barPaint;
    private float percent = 0;

    public ResultBar(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }

    public void setBarColour(int color)
    {
        barPaint = new Paint();
        barPaint.setColor(color);
    }

    /**
     * The value is a fraction, not a whole percentage: 0.25 on a 400 px wide view fills 100 px.
     * invalidate schedules the redraw.
     */
    public void setPercent(float percent)
    {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a colour has been set, or while the fraction is zero.
        if(barPaint != null) {
            if(percent != 0) {

                canvas.drawRect(0, 0, (int)(getWidth() * percent), getHeight(), barPaint);
            }
        }
    }
}
