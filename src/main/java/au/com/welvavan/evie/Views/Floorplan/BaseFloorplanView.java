/*
 * Base layout for floorplan panels, with a setup hook and no-op hooks for viewport changes,
 * hiding, reset and the close script.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseFloorplanView extends LinearLayout {

    public BaseFloorplanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before subclass field initialisers, so fields set in initViews must not carry
        // initialisers.
        initViews();
    }

    protected void initViews() {

    }

    public void onViewportChanged(int screenHeight, int dataHeight) {

    }

    public void onHide() {

    }

    public void onReset() {

    }

    public String getCloseJs() {
        return "";
    }

}
