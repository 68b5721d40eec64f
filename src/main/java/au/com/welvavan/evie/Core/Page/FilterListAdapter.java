/*
 * Draws rows for FilterableListFragment from the owner's allItems or filteredItems. The
 * filterActive flag picks the list; applyFilter sets it before calling notifyDataSetChanged. Each
 * row shows a title, a two-line subtitle and a thumbnail loaded by Picasso. Colours and the CDN
 * base are read once, when the adapter is built.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ProjectInfo;
import au.com.welvavan.kings0615.R;

class FilterListAdapter extends BaseAdapter {

    /**
     * When true, the count and the rows come from owner.filteredItems; otherwise they come from
     * owner.allItems. getCount and getView both branch on this flag, so they always agree.
     */
    public boolean filterActive = false;
    final FilterableListFragment owner;
    private int primaryColor;
    private int defaultTextColor;
    /**
     * Prefix for the thumbnail URLs, taken from AppConfig's CDN url.
     */
    String imageBaseUrl;

    public FilterListAdapter(FilterableListFragment owner) {
        super();
        this.owner = owner;
        primaryColor = AppConfig.getInstance(owner.getActivity()).getColor(11);
        defaultTextColor = owner.getActivity().getResources().getColor(R.color.textDefault);
        imageBaseUrl = AppConfig.getInstance(owner.getActivity()).getCdnUrl();
    }

    @Override
    public int getCount() {
        return filterActive ? owner.filteredItems.size() : owner.allItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are fetched by index from the owner's lists, as FilterItemClickListener does, not
        // through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // A recycled row view is reused; list_t2l is inflated only when none is offered.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_t2l, null);
        }
        ProjectInfo item = filterActive ? owner.filteredItems.get(index) : owner.allItems.get(index);

        TextView primaryLabel = (TextView) convertView.findViewById(R.id.list_title);
        primaryLabel.setText(item.url);
        // Selected items are drawn in the configured colour; all others use the default text
        // colour.
        primaryLabel.setTextColor(item.selected ? primaryColor : defaultTextColor);

        TextView secondaryLabel = (TextView) convertView.findViewById(R.id.list_subtitle);
        // The subtitle joins summary and imageUrl with a newline, giving two lines.
        secondaryLabel.setText(item.summary + "\n" + item.imageUrl);

        ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
        // The thumbnail is reset to the blank image first, so a recycled row never keeps the
        // previous item's picture while loading or when the item has no code.
        imageView.setImageResource(R.drawable.blank_thumbnail);
        if (item.code != null && item.code.length() > 0) {
            // Thumbnail URL is the base plus "t_" plus the code; for example, code "abc" loads
            // imageBaseUrl + "t_abc".
            com.squareup.picasso.Picasso.get().load(imageBaseUrl + "t_" + item.code).into(imageView);
        }

        return convertView;
    }
}
