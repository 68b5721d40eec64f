/*
 * Sectioned list adapter over DateGroups. setGroups flattens every entry into a RowPosition, so
 * each list position resolves to a group and an entry in it, and it stores each group's display
 * date as header text. getRowView builds the row for the resolved ModuleHours, and getHeaderView
 * builds the header for that row's group. After groups change they must go through setGroups
 * again, because the row table is rebuilt only there.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Page.SortOrder;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Views.TableCells.TableCellFactory;
import au.com.welvavan.evie.adapters.BaseListAdapter;
import au.com.welvavan.kings0615.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class ScheduleAdapter extends BaseListAdapter {

    ArrayList<String> headers = new ArrayList<String>();
    ArrayList<RowPosition> rows = new ArrayList<RowPosition>();
    private LayoutInflater inflater;
    private AppConfig settings;
    private Context context;
    private boolean showImages = false;
    ArrayList<DateGroup> groups;
    private int paddingHorizontal;
    private int paddingVertical;

    public ScheduleAdapter(Context context, ArrayList<DateGroup> groups) {
        super(context);

        this.context = context;

        this.paddingHorizontal = AppUtils.dpToPx(14, context);
        this.paddingVertical = AppUtils.dpToPx(20, context);
        this.inflater = LayoutInflater.from(context);
        this.settings = AppConfig.getInstance(context);
        // Read once here, so changing option 7 later has no effect on an existing adapter.
        this.showImages = AppConfig.getInstance(getContext()).isOptionEnabled(7);
        setGroups(groups);
    }

    public void setGroups(ArrayList<DateGroup> groups) {
        this.groups = groups;
        this.headers = new ArrayList<String>();
        this.rows = new ArrayList<RowPosition>();

        // Groups holding 2 and 1 entries yield rows (0,0), (0,1) and (1,0). A group with no
        // entries gets a header string but no row, so its header is never requested.
        int groupIndex = 0;
        for (DateGroup g : groups) {
            this.headers.add(g.getDisplayDate());
            int rowIndex = 0;
            for (ModuleHours e : g.getEntries()) {
                RowPosition r = new RowPosition(this);
                r.groupIndex = groupIndex;
                r.rowIndex = rowIndex;
                this.rows.add(r);
                rowIndex++;
            }
            groupIndex++;
        }
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows in the same group share one id, the group index.
        return rows.get(i).groupIndex;
    }

    @Override
    public long getRowId(int i) {
        return rows.get(i).groupIndex;
    }

    @Override
    public View getRowView(int i, View view) {

        RowPosition row = this.rows.get(i);
        ModuleHours entry = this.groups.get(row.groupIndex).getEntries().get(row.rowIndex);
        Module m = entry.getModule();

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_t2l, null);
        }

        ImageView img = (ImageView) view.findViewById(R.id.list_image);
        String imgUri = "";
        // The view may be recycled, so any pending image load for it is cancelled and the
        // placeholder restored before this row is bound.
        Picasso.get().cancelRequest(img);
        img.setImageResource(R.drawable.blank_schedule);

        int loc = settings.getLinkValue(m.getTemplateId(), m.getModuleId(), 26);

        TextView title = (TextView) view.findViewById(R.id.list_title);
        title.setText(this.settings.getStringValue(m.getTemplateId(), m.getModuleId(), 1));

        TextView subtitle = (TextView) view.findViewById(R.id.list_subtitle);
        String subtitleText = "";

        // Template 101 rows show field 2 and, when the start and end dates differ, a date range.
        // They never load an image.
        if (m.getTemplateId() == 101) {
            subtitleText += this.settings.getStringValue(m.getTemplateId(), m.getModuleId(), 2);
            if (subtitleText.length() > 0) {
                subtitleText += "\n";
            }
            String startDate = this.settings.getStringValue(m.getTemplateId(), m.getModuleId(), 102);
            String endDate = this.settings.getStringValue(m.getTemplateId(), m.getModuleId(), 103);

            if (!startDate.equals(endDate)) {
                subtitleText += EventDate.formatDateRange(startDate, endDate);
            }

        } else {
            // A positive link value names a template-26 module, and its field 1 becomes the first
            // subtitle line.
            if (loc > 0) {
                subtitleText += this.settings.getStringValue(26, loc, 1) + "\n";
            }
            imgUri = renderCell(m);
            // renderCell can return just "t_" when no image is set. Its length of 2 fails this
            // test, so no load starts.
            if (imgUri != null && imgUri.length() > 2) {
                img.setTag(imgUri);
                Picasso.get().load(String.format(Locale.ENGLISH, "%s%s", ApiUrls.imagesUrl, imgUri))
                        .placeholder(R.drawable.blank_schedule)
                        .into(img);
            }

            subtitleText += Formatting.formatTimeRange(entry.getOpenTime(), entry.getCloseTime());
            if (!TextUtils.isEmpty(entry.getParentTitle())) {
                subtitleText += "\n" + entry.getParentTitle();
            }
        }

        // Rows with no subtitle use 20dp vertical padding. Rows with one use 14dp on all sides.
        if (subtitleText.length() == 0) {
            view.setPadding(this.paddingHorizontal, this.paddingVertical, this.paddingHorizontal, this.paddingVertical);
            subtitle.setVisibility(View.GONE);
        } else {
            view.setPadding(this.paddingHorizontal, this.paddingHorizontal, this.paddingHorizontal, this.paddingHorizontal);
            subtitle.setVisibility(View.VISIBLE);
        }

        subtitle.setText(subtitleText);

        return view;
    }

    @Override
    public View getHeaderView(int i, View view) {
        // i is a row position, not a group index, so the header is the one for that row's group.
        RowPosition row = this.rows.get(i);
        String title = this.headers.get(row.groupIndex);

        if (view == null) {
            view = this.inflater.inflate(R.layout.header, null);
        }

        AppConfig settings = AppConfig.getInstance(this.context);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(title);
        textView.setTextColor(settings.getColor(9));
        view.setBackgroundColor(settings.getColor(8));

        return view;
    }

    /**
     * Without the image option, returns "t_" plus the image of the linked template-26 module. With
     * it, looks up a template-20 ancestor for a thumbnail (field 2) and a sort order (field 6,
     * used as an index into SortOrder values). TableCellFactory.getDisplayName then produces the
     * string used as the image path.
     */
    private String renderCell(Module m) {

        String imgUri;

        if (!showImages) {
            int loc = this.settings.getLinkValue(m.getTemplateId(), m.getModuleId(), 26);
            imgUri = "t_" + this.settings.getImageUrl(26, loc, 1);

        } else {
            String thumbUri = "";
            SortOrder sortOrder = SortOrder.DEFAULT;

            Module m0 = ModuleQueries.findAncestorByTemplate(getContext(), 20, m, 3);
            if (m0 != null) {
                thumbUri = this.settings.getImageUrl(m0.getTemplateId(), m0.getModuleId(), 2);
                sortOrder = SortOrder.values()[this.settings.getModuleIntValue(m0, 6)];
            }

            imgUri = TableCellFactory.getDisplayName(m, this.settings, sortOrder, thumbUri, "");
        }

        return imgUri;
    }

}
