/*
 * Fills the image log list. Each row shows a 300x300 center-cropped thumbnail that Picasso loads
 * from the entry's file path, along with the entry's description. Rows are recycled through an
 * ImageLogViewHolder kept in each row's tag, so the child views are looked up only when a row is
 * first inflated.
 */
package au.com.welvavan.evie.screens;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter that fills the image log list with thumbnails and descriptions.
 */
class ImageLogAdapter extends BaseAdapter {

    /**
     * Expected to hold ImageLogEntry objects; getView reads them as that type, and item clicks
     * cast them to it.
     */
    private ArrayList<ImageLogEntry> entries;
    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    private Context context;
    final ImageLogFragment host;

    /**
     * Constructor for the image log adapter.
     */
    public ImageLogAdapter(ImageLogFragment host, Context context, ArrayList entries) {
        this.host = host;
        this.context = context;
        this.entries = entries;
    }

    public int getCount() {
        // A null list shows as empty, so getItem and getView are never asked for rows.
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int arg0) {
        return entries.get(arg0);
    }

    public long getItemId(int arg0) {
        // Every row reports an id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLogViewHolder holder;

        // A null convertView means a new row, which is inflated and given a holder. A recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(au.com.welvavan.kings0615.R.layout.image_log_view_container, parent, false);
            holder = new ImageLogViewHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_log_imgview);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.img_log_desc_view);
            convertView.setTag(holder);
        } else {
            holder = (ImageLogViewHolder) convertView.getTag();
        }

        // Entry paths are local file paths, so they are turned into file URIs for Picasso.
        Uri imgUri = Uri.fromFile(new File(entries.get(position).getPath()));
        // The placeholder shows until loading finishes. Loading into the holder's ImageView lets
        // Picasso replace any earlier request that a recycled row had for that view.
        com.squareup.picasso.Picasso.get().load(imgUri).centerCrop().resize(300, 300).placeholder(au.com.welvavan.kings0615.R.drawable.blank_thumbnail).into(holder.imageView);
        holder.descriptionView.setText(entries.get(position).getDescription());
        return convertView;
    }
}
