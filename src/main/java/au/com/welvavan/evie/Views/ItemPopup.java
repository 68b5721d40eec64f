/*
 * Shows a one-column list of wayfinding items in a dialog with no title bar. The dialog opens as
 * soon as the object is built and closes on an outside touch or on close(). The constructor
 * connects a private adapter over the item list to a plain ListView and passes taps straight to
 * the caller's listener. Each row carries its WayfindingItem as its view tag, so that listener can
 * read the chosen item from the clicked view.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.wayfinding.core.WayfindingItem;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public class ItemPopup {

    private final FragmentActivity activity;
    private final ArrayList<WayfindingItem> items;
    private final Dialog dialog;

    public ItemPopup(FragmentActivity activity, ArrayList<WayfindingItem> items, AdapterView.OnItemClickListener listener) {
        this.activity = activity;
        // A null list becomes an empty one, so the adapter's size and index calls never see null
        // and the dialog simply opens blank.
        this.items = items == null ? new ArrayList<WayfindingItem>() : items;

        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setDivider(activity.getResources().getDrawable(R.drawable.list_seperator_inset));
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(listener);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        // No separate show call is needed, because building the popup displays it.
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are always TextViews made below, so the cast holds. Styling is set
            // once when a row is created, and only the text and tag change on reuse.
            TextView row = (TextView) convertView;
            if (row == null) {
                int padding = AppUtils.dpToPx(16, activity);
                row = new TextView(activity);
                row.setPadding(padding, padding, padding, padding);
                row.setTextSize(16);
                row.setTextColor(activity.getResources().getColor(R.color.textDefault));
            }
            WayfindingItem item = items.get(position);
            // The tag is rebound on every call, so a recycled row never keeps a stale item.
            row.setText(item.name);
            row.setTag(item);
            return row;
        }
    }
}
