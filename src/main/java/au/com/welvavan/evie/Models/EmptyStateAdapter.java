/*
 * Adapter that always reports exactly one row, drawn as a centred placeholder message, so a list
 * bound to it shows an empty-state notice instead of a blank area.
 */
package au.com.welvavan.evie.Models;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

public class EmptyStateAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new TextView is built on every call, and the recycled view argument is never reused.
        TextView emptyView = new TextView(viewGroup.getContext());

        // 100 dp of top and bottom padding is converted to pixels for the current display, which
        // keeps the message well away from the list edges.
        int pad = AppUtils.dpToPx(100, viewGroup.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, pad, 0, pad);
        emptyView.setTextColor(viewGroup.getContext().getResources().getColor(R.color.textSubDefault));
        emptyView.setText(AppConfig.getInstance(viewGroup.getContext()).getAppString(AppLog.code311));
        emptyView.setBackgroundResource(0);

        return emptyView;
    }

}
