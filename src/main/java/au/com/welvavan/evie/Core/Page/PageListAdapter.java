/*
 * Supplies the rows for PageListFragment's list. It reads the fragment's items, appData, paddings
 * and imageLoader directly, so those must be set before the list asks for views. The page's
 * moduleId picks one of two row layouts: a bullet-point row, or a row with a title, an optional
 * subtitle and an image. Rows are reused through convertView.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

class PageListAdapter extends BaseAdapter {
    final PageListFragment page;

    PageListAdapter(PageListFragment parent) {
        this.page = parent;
    }

    @Override
    public int getCount() {
        return page.items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0; the click listener reads page.items directly
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Module item = page.items.get(position);

        // The layout depends on the page's moduleId, not on the row's module, so every row of a
        // page uses the same branch.
        if(page.moduleId == 76) {
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater)page.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.generic_bulletpoint, parent, false);
            }

            TextView tvbp = (TextView)convertView.findViewById(R.id.generic_bulletpoint_right);
            tvbp.setText(page.appData.getStringValue(item.getTemplateId(), item.getModuleId(), 1));

            tvbp = (TextView)convertView.findViewById(R.id.generic_bulletpoint_left);
            tvbp.setText("Q");
            tvbp.setTextColor(page.appData.getColor(11));

            return convertView;
        }
        else {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) page.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_t2l, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.list_title);
            tv.setText(page.appData.getStringValue(item.getTemplateId(), item.getModuleId(), 1));

            tv = (TextView) convertView.findViewById(R.id.list_subtitle);
            tv.setText(page.appData.getStringValue(item.getTemplateId(), item.getModuleId(), 2));

            // When the subtitle is empty it is hidden and the row gets itemPaddingLarge (16dp) top
            // and bottom instead of itemPadding (8dp).
            if (tv.getText().length() == 0) {
                convertView.setPadding(page.itemPadding, page.itemPaddingLarge, page.itemPadding, page.itemPaddingLarge);
                tv.setVisibility(View.GONE);
            } else {
                convertView.setPadding(page.itemPadding, page.itemPadding, page.itemPadding, page.itemPadding);
                tv.setVisibility(View.VISIBLE);
            }

            String imgUrl = page.appData.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);

            ImageView imgView = (ImageView) convertView.findViewById(R.id.list_image);
            // The placeholder is set first so that a reused row does not keep the previous row's
            // image while the new one loads.
            imgView.setImageResource(R.drawable.blank_thumbnail);
            if (imgUrl != null && imgUrl.length() > 0) {
                // The stored image name gets a "t_" prefix before it is shown; "abc.jpg" becomes
                // "t_abc.jpg".
                imgUrl = "t_" + imgUrl;
                page.imageLoader.display(imgUrl, imgView);
            }

            return convertView;
        }
    }
}
