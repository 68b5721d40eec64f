/*
 * Callbacks for taps and long presses on a list item, with its adapter position and the triggering
 * event.
 */
package au.com.welvavan.evie.Models;

import android.view.MotionEvent;
import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position, MotionEvent ev);

    public void onItemLongClick(View view, int position, MotionEvent ev);
}
