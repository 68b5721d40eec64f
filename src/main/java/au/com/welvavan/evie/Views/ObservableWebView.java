/*
 * WebView that passes each scroll change on to one optional listener, after the default handling
 * has run.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.webkit.WebView;

 /**
 * Custom WebView that can emit scrolling events to a listener.
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedListener scrollingListener;

    public ObservableWebView(Context context) { super(context); }

    public void setScrollingListener(OnScrollChangedListener listener) {
        scrollingListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until a listener is set, scroll events are simply dropped.
        if(scrollingListener != null)
            scrollingListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
