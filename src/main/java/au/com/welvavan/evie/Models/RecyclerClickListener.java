/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks by feeding
 * intercepted events to a GestureDetector backed by GestureClickListener, without ever taking the
 * touch stream from the list.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    private ItemClickListener clickListener;
    private GestureDetector gestureDetector;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView, final ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
        gestureDetector = new GestureDetector(context, new GestureClickListener(this, recyclerView, itemClickListener));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // The conditions short-circuit, so the detector only sees events that land on a child; it
        // returns true on tap-up, which fires onItemClick with that child's adapter position.
        if(childView != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onItemClick(childView, rv.getChildAdapterPosition(childView), e);
        }

        // Returning false leaves scrolling and child handling to the RecyclerView, so onTouchEvent
        // below is never called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
