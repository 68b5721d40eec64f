/*
 * Dismisses the bottom sheet when a finger lifts on its layout. Returning false leaves the event
 * unconsumed for other handlers.
 */
package au.com.welvavan.evie.Views;

import android.view.MotionEvent;
import android.view.View;

class SheetTouchDismissListener implements View.OnTouchListener {
    final BottomSheet sheet;
    SheetTouchDismissListener(final BottomSheet sheet) {
        this.sheet = sheet;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
                sheet.dialog.dismiss();
        }
        return false;
    }
}
