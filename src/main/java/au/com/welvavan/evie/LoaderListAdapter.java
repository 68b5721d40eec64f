/*
 * List adapter that renders the loader's projects, reading either the loader's filteredProjects or
 * its projects list according to a filtered flag. Each row shows a name, a subtitle chosen by the
 * loader's cellStyle, a distance only when sorting by location, and an icon loaded with Picasso.
 * The adapter keeps no copy of the data, so the loader's lists must be updated before the adapter
 * is refreshed. setFiltered switches the source list and refreshes in one step.
 */
package au.com.welvavan.evie;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.EventItem;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LoaderListAdapter extends BaseAdapter {
    final Loader loader;
    /**
     * When true, getCount, getEntry and getView all index filteredProjects instead of projects;
     * the three must agree so that a position names the same item in each.
     */
    boolean filtered;
    private int headerColour;
    private int descriptionColour;
    private int distanceColour;
    SimpleDateFormat dateFormat;

    public LoaderListAdapter (Loader loader) {
        super();
        filtered = false;
        this.loader = loader;
        // Colours are read from the loader once, in the constructor, so later colour changes in
        // the loader do not reach rows drawn by this adapter.
        headerColour = loader.getColour("colourCellHeader");
        descriptionColour = loader.getColour("colourCellDescription");
        distanceColour = loader.getColour("colourCellDistance");
        // Date ranges are formatted as two-digit day, short English month name, comma, and
        // four-digit year.
        dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
    }
    @Override
    public int getCount() {
        return filtered ? loader.filteredProjects.size() : loader.projects.size();
    }

    public void setFiltered (boolean filtered) {
        this.filtered = filtered;
        notifyDataSetChanged();
    }

    public EventItem getEntry(int position)   {
        return filtered ? loader.filteredProjects.get(position):loader.projects.get(position);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View row;
        row = convertView;
        // A new row is inflated only when the list offers no recycled view to reuse.
        if (row==null) {
            LayoutInflater inflater=(LayoutInflater)loader.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(R.layout.list_t3lr, null);
        }
        EventItem entry = filtered?loader.filteredProjects.get(position):loader.projects.get(position);
        TextView label = row.findViewById(R.id.list_title);
        label.setText(entry.name);
        label.setTextColor(headerColour);
        TextView summary= row.findViewById(R.id.list_subtitle);
        summary.setTextColor(descriptionColour);
        // cellStyle picks the subtitle: 1 location, 2 summary, 4 location then date range, 5
        // summary then date range, 6 date range only. Any other value, for example 3, hides the
        // subtitle.
        switch (loader.cellStyle) {
            case 1: // location
                summary.setText(entry.location);
                break;
            case 2: // summary
                summary.setText(entry.summary);
                break;
            case 4: // time/location
                // An empty location leaves the date range on its own instead of a blank first line
                // followed by the dates.
                if (TextUtils.isEmpty(entry.location)) {
                    summary.setText(entry.formatDateRange(dateFormat));
                } else {
                    summary.setText(String.format(Locale.ENGLISH,"%s\n%s", entry.location, entry.formatDateRange(dateFormat)));
                }
                break;
            case 5: // summary/time
                if (TextUtils.isEmpty(entry.summary)) {
                    summary.setText(entry.formatDateRange(dateFormat));
                } else {
                    summary.setText(String.format(Locale.ENGLISH,"%s\n%s", entry.summary, entry.formatDateRange(dateFormat)));
                }
                break;
            case 6:
                summary.setText(entry.formatDateRange(dateFormat));
                break;
            default:
                summary.setVisibility(View.GONE); // hide by default
        }
        TextView distance= row.findViewById(R.id.list_right);
        // The distance is shown only when sortMode is 2 and locationSorted is set; entry.distance
        // is divided by 1000 and given two decimals, so 1500 becomes "1.50 kms".
        if (loader.sortMode==2 && loader.locationSorted) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(String.format(Locale.ENGLISH,"%.2f kms", entry.distance/1000.0f));
            distance.setTextColor(distanceColour);
        } else {
            distance.setVisibility(View.GONE);
        }
        ImageView imageView = row.findViewById(R.id.list_image);
        // The blank thumbnail is set before Picasso loads, so a reused row does not keep showing
        // the previous icon. The icon URL is projectIconsRootUrl followed by the entry's website
        // field.
        imageView.setImageResource(R.drawable.blank_thumbnail);
        String address = entry.website;
        Picasso.get().load(ApiUrls.projectIconsRootUrl + address).placeholder(R.drawable.blank_thumbnail).into(imageView);
        return row;
    }

    /**
     * Callers get entries through getEntry; getItem always returns null and getItemId always
     * returns 0.
     */
    @Override
    public Object getItem (int position)
    {
        return null;
    }

    @Override
    public long getItemId (int position)
    {
        return 0;
    }
}
