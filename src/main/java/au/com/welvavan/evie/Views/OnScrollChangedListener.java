/*
 * Callback receiving the view plus its new and previous scroll offsets.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Observable web views
 */
public interface OnScrollChangedListener {

    void onScrollChanged(View view, int left, int top, int oldLeft, int oldTop);

}
