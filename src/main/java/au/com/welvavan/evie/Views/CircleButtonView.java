/*
 * Draws an ImageView's image over a filled circle centred in the view, whose diameter is the
 * smaller of the view's width and height; the fill colour starts from app configuration and can be
 * replaced.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;

public class CircleButtonView extends ImageView {

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    Paint paint;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        AppConfig cfg = AppConfig.getInstance(getContext());
        // The default fill comes from the configured colour table.
        paint.setColor(cfg.getColor(29));
    }

    public void setCircleColour(int c) {
        // Only the paint changes; the new colour shows on the next redraw.
        paint.setColor(c);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circle
        float circleWidth = canvas.getWidth();
        // Using the shorter side keeps the circle inside a view that is not square.
        if (canvas.getWidth() > canvas.getHeight()) {
            circleWidth = canvas.getHeight();
        }
        canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, circleWidth / 2, paint);
        super.onDraw(canvas);
    }

}
