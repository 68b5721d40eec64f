/*
 * Gesture callbacks behind RecyclerClickListener: a tap-up is reported as handled so the caller
 * can fire item clicks, and a long press is resolved to the child under the touch and passed to
 * the item listener.
 */
package au.com.welvavan.evie.Models;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GestureClickListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerClickListener owner;
    final RecyclerView recyclerView;
    final ItemClickListener listener;

    GestureClickListener(RecyclerClickListener owner, RecyclerView recyclerView, ItemClickListener listener) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Returning true makes GestureDetector.onTouchEvent return true for the tap-up event, which is
     * the signal RecyclerClickListener uses to call onItemClick.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if(childView != null && listener != null) {
            listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView), e);
        }
    }
}
