/*
 * Paints a single filled circle in a colour supplied through the SecondaryColorable interface, and
 * measures itself as a square so the circle fills it.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import au.com.welvavan.evie.SharedUI.HelpScreens.SecondaryColorable;

public class CircleColorView extends View implements SecondaryColorable {

    private int secondaryColour;
    private Paint paint;

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            // Red in the layout editor preview, white at run time, until setSecondaryColor is
            // called.
            secondaryColour = Color.RED;
        }
        else {
            secondaryColour = Color.WHITE;
        }

        updatePaint();
    }

    private void updatePaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(secondaryColour);
    }

    @Override
    public void setSecondaryColor(int c) {
        this.secondaryColour = c;
        // A fresh paint is built with the new colour, then invalidate schedules a redraw with it.
        updatePaint();
        invalidate();
    }

    /**
     * The radius is half the width; onMeasure keeps width equal to height, so the circle touches
     * all four sides.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Circle
        canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The measure spec modes are ignored; both sides take the smaller of the two offered
        // sizes, e.g. 300 by 200 gives a 200 by 200 view.
        if (parentWidth > parentHeight) {
            parentWidth = parentHeight;
        }
        this.setMeasuredDimension(parentWidth, parentWidth);
    }
}
