// Stand-in for lguipeng's AnimCheckBox, which no registry here serves: a checkable view that
// draws a circle in its stroke colour, filled with a tick when checked.
package com.github.lguipeng.library.animcheckbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.Checkable;

public class AnimCheckBox extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeColor = 0xFF565656;
    private boolean checked;

    public AnimCheckBox(Context context) {
        super(context);
        paint.setStrokeWidth(4);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * The animation flag is ignored here, and the state changes and redraws at once, whereas the
     * library animates the change when the flag is true.
     */
    public void setChecked(boolean checked, boolean animation) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2 - paint.getStrokeWidth();
        paint.setColor(strokeColor);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(size / 2, size / 2, radius, paint);
        if (checked) {
            Path tick = new Path();
            tick.moveTo(size * 0.28f, size * 0.52f);
            tick.lineTo(size * 0.44f, size * 0.68f);
            tick.lineTo(size * 0.72f, size * 0.36f);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(tick, paint);
        }
    }
}
