// Stand-in for ViewPagerIndicator's TitlePageIndicator (see PageIndicatorView): the current page's
// title in the middle, the titles beside it left and right.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Unlike the library's version, these titles stay still while pages scroll, no footer line or
 * indicator is drawn, and touch never turns pages.
 */
public class TitlePageIndicator extends PageIndicatorView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xFFAAAAAA;
    private int selectedColor = 0xFFFFFFFF;

    public TitlePageIndicator(Context context) {
        super(context, null);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = (getHeight() + textPaint.getTextSize()) / 2;
        for (int offset = -1; offset <= 1; offset++) {
            int page = currentPage + offset;
            if (page < 0 || page >= pageCount()) {
                continue;
            }
            CharSequence title = viewPager.getAdapter().getPageTitle(page);
            String text = title == null ? "" : title.toString();
            float width = textPaint.measureText(text);
            float x = offset == 0 ? (getWidth() - width) / 2 : offset < 0 ? getPaddingLeft() : getWidth() - getPaddingRight() - width;
            textPaint.setColor(offset == 0 ? selectedColor : textColor);
            canvas.drawText(text, x, y, textPaint);
        }
    }
}
