/*
 * Row holder for the search results list. It looks up the title, subtitle, icon, tick and bookmark
 * views once at construction, so binding need not search the row again.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.kings0615.R;

public class SearchResultViewHolder
        extends RecyclerView.ViewHolder
{

    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public ImageView tickView;
    public ImageView bookmarkView;
    final FloorplanAdapter adapter;

    /**
     * Any view missing from the row layout leaves its field null.
     */
    public SearchResultViewHolder(FloorplanAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView)view.findViewById(R.id.title);
        subtitleView = (TextView)view.findViewById(R.id.subtitle);
        iconView = (ImageView)view.findViewById(R.id.icon);
        tickView = (ImageView)view.findViewById(R.id.tick);
        bookmarkView = (ImageView)view.findViewById(R.id.bookmark);
    }
}
