/*
 * EditText that draws light grey ruled lines under each line of text, with enough lines to fill
 * the view even when there is little text.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private static Paint linePaint;

    static {
        linePaint = new Paint();
        linePaint.setColor(Color.argb(255, 220, 220, 220));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = new Rect();
        int topLine = getLineBounds(0, bounds);
        int lineHeight = getLineHeight();
        int maxChar = getLineCount();
        // count is the larger of the text line count and the number of lines that fit the height,
        // e.g. height 300 and line height 40 give 7 rules, while 10 text lines give 10.
        int maxLines = getHeight() / lineHeight;

        int count = Math.max(maxChar, maxLines);

        for (int i = 0; i < count; i++) {
            // Each rule sits 5 pixels below the first line's baseline plus whole line steps;
            // drawing before super.onDraw keeps the text on top of the rules.
            canvas.drawLine(bounds.left, topLine + lineHeight * i + 5, bounds.right, topLine + lineHeight * i + 5, linePaint);
        }
        super.onDraw(canvas);
    }
}
