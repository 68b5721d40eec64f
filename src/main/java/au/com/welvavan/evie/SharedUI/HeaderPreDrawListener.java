/*
 * A one-shot pre-draw hook on the comment header. On its first pass it unregisters itself, then
 * hides the subtitle if that subtitle is not GONE but has empty or null text.
 */
package au.com.welvavan.evie.SharedUI;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CommentActivity activity;

    HeaderPreDrawListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so the hook runs only once, even when it cancels this frame.
        activity.headerView.getViewTreeObserver().removeOnPreDrawListener(this);

        TextView subtitle = (TextView) activity.headerView.findViewById(R.id.list_subtitle);
        // An INVISIBLE subtitle also counts, because only GONE is excluded.
        if (subtitle != null && subtitle.getVisibility() != View.GONE && TextUtils.isEmpty(subtitle.getText())) {
            subtitle.setVisibility(View.GONE);
            // lay the header out again before it is drawn
            return false;
        }
        // Nothing changed, so the frame draws as planned.
        return true;
    }
}
