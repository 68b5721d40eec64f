/*
 * A TextView that paints a bullet badge at its left. The badge is a filled dot when no list text
 * is set; otherwise the list text is drawn centred on centerX. The shared paint uses bold type and
 * the app's configured colour 11. Its text size follows setTextSize, so the badge text matches the
 * view's own text.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * TextView that draws a dot, or the list text when set, as a badge in its left area
 */
public class ListBadgeView extends TextView {
    float centerX;
    float centerY;
    float radius;
    Paint paint;
    String listText;

    public ListBadgeView(Context context) {
        super(context);
        initPaint(context);
    }

    public void setListText(String listText){
        this.listText = listText;
    }
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        paint.setTextSize(size);
    }

    private void initPaint(Context context){
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        Typeface tf = Typeface.create("", Typeface.BOLD);
        paint.setTypeface(tf);
        paint.setColor(AppConfig.getInstance(context).getColor(11));
        radius = AppUtils.dpToPx(3,context);
        // The dot has a 3 dp radius and its centre sits 11 dp from the top.
        centerY = AppUtils.dpToPx(11,context);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty list text falls back to drawing the dot.
        if(listText == null || listText.length() <= 0){
            canvas.drawCircle(centerX,centerY,radius,paint);
        }
        else{
            // The text baseline sits at 96% of one line height, placing the badge text on the
            // first line.
            float lineCenter = getLineHeight() * 0.96f;
            canvas.drawText(listText,centerX,lineCenter,paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // centerX is assigned only here, so it stays 0 until the first size change.
        centerX = (getPaddingLeft() - getLeft()) / 2;
    }
}
