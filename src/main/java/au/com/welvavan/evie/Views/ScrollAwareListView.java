/*
 * A ListView that passes each change of scroll position to one optional listener, so other views
 * can react to scrolling.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ListView;

@SuppressLint("AppCompatCustomView")
public class ScrollAwareListView extends ListView
{
    private OnScrollChangedListener scrollListener;

    public ScrollAwareListView(Context context) {
        super(context);
    }

    public void setScrollingListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * The base class runs first, so the list has finished its own scroll handling before the
     * listener is called.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves as in a plain ListView; otherwise the new and
        // old offsets are passed on in the order received.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
