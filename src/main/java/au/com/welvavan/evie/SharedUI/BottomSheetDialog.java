/*
 * A cancelable dialog in the MaterialDialogSheet style that docks full-width at the bottom of the
 * window. The constructor wraps a white vertical LinearLayout in a ScrollView and sets the window
 * size and gravity. Callers then add rows through addView before showing it.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import au.com.welvavan.kings0615.R;

public class BottomSheetDialog extends Dialog {

    private final LinearLayout sheetLayout;

    public BottomSheetDialog(Context context) {
        super(context, R.style.MaterialDialogSheet);

        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackgroundColor(Color.WHITE);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(sheetLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(scrollView);
        setCancelable(true);
        // The width matches the screen and the height wraps, so the sheet is only as tall as its
        // rows until the ScrollView caps it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Goes to the inner column, not the dialog root, so rows stack in call order and scroll
     * together.
     */
    public void addView(View view) {
        sheetLayout.addView(view);
    }
}
