/*
 * Lays out sectioned list rows by wrapping each position in a vertical container that holds a
 * header view and a row view, both supplied by subclasses. getRowId gives each position's section
 * id. A header is shown only where that id differs from the previous position's, so adjacent rows
 * with equal ids form one section. StickyListView reads getRowId and getHeaderView to draw its
 * pinned header.
 */
package au.com.welvavan.evie.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class BaseListAdapter extends BaseAdapter {

    private final Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View getHeaderView(int position, View convertView);

    public abstract View getRowView(int position, View convertView);

    /** The row's section id. */
    public abstract long getRowId(int position);

    private boolean isSectionStart(int position) {
        // With ids 7, 7, 9, headers show at positions 0 and 2 only.
        return position == 0 || getRowId(position) != getRowId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout container;
        View oldHeader = null;
        View oldRow = null;
        // The class object used as the tag marks containers made here, so other recycled views are
        // never mistaken for one.
        if (convertView instanceof LinearLayout && convertView.getTag() == BaseListAdapter.class) {
            container = (LinearLayout) convertView;
            oldHeader = container.getChildAt(0);
            oldRow = container.getChildAt(1);
            // The old children are handed back as convertViews, and the container is emptied so
            // that the returned views, reused or new, go back in header-then-row order.
            container.removeAllViews();
        } else {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setTag(BaseListAdapter.class);
        }

        View header = getHeaderView(position, oldHeader);
        header.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
        container.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(getRowView(position, oldRow), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }
}
