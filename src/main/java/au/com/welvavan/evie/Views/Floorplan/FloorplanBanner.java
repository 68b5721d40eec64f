/*
 * Shows the details banner for one selected floorplan location: title, optional subtitle and booth
 * number, a bookmark and a visited tick tinted by stored state, and a cached thumbnail. initViews
 * inflates the layout once, looks up the child views and themes the directions button.
 * showLocation then refills everything for each new floorId and roomId pair, reading the values
 * through AppConfig. Taps on directions and more-info go to two separate click listener objects,
 * each given this banner.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.events.SessionEventListener;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FloorplanBanner extends BaseFloorplanView {

    public int floorId, roomId;
    SessionEventListener listener;

    private TextView moreInfoText;

    private TextView directionsText;

    private ImageView bookmarkIcon, tickIcon, icon;

    private RelativeLayout moreInfoContainer, directionsContainer;

    public FloorplanBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View base = inflater.inflate(R.layout.floorplan_banner, this);

        directionsContainer = (RelativeLayout)base.findViewById(R.id.directions);
        moreInfoContainer = (RelativeLayout)base.findViewById(R.id.more_info);
        bookmarkIcon = (ImageView)base.findViewById(R.id.bookmark);
        tickIcon = (ImageView)base.findViewById(R.id.tick);
        icon = (ImageView)base.findViewById(R.id.icon);

        moreInfoText = (TextView)base.findViewById(R.id.uMoreinfo_textview);
        moreInfoText.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.moreInfoLabel));

        directionsText = (TextView)base.findViewById(R.id.directions_text);
        directionsText.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.directionsLabel));

        // mutate() gives this view its own drawable state, so the SRC_IN tint recolours this
        // background without changing other views that share the same drawable resource.
        Drawable background = directionsContainer.getBackground().mutate();
        background.setColorFilter(AppConfig.getInstance(getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
        directionsContainer.setBackground(background);

        directionsContainer.setOnClickListener(new FloorplanBannerPrimaryClickListener(this));
        moreInfoContainer.setOnClickListener(new FloorplanBannerSecondaryClickListener(this));
    }

    @Override
    public String getCloseJs() {
        // Fixed script text for closing this banner; unlike the steps banner, it carries no state.
        return "cancelSelect()";
    }

    public void setFloorplanBannerInterface(SessionEventListener listener) {
        this.listener = listener;
    }

    /**
     * Each optional part is set visible or gone on every call, so nothing from the previous
     * location lingers. Title, subtitle and booth number come from AppConfig.getStringValue with
     * keys 1, 2 and 152.
     */
    public void showLocation(int floorId, int roomId, boolean showTick) {
        String title = AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 1);
        String subtitle = AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 2);
        String boothNumber = AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 152);

        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(title);

        // A null or empty subtitle hides the row instead of leaving a blank line.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subTitleText = (TextView)findViewById(R.id.subtitle);
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(subtitle);
        } else {
            findViewById(R.id.subtitle).setVisibility(View.GONE);
        }

        LinearLayout boothNumberContainer = (LinearLayout)findViewById(R.id.booth_container);

        if (TextUtils.isEmpty(boothNumber)) {
            boothNumberContainer.setVisibility(View.GONE);
        } else {
            boothNumberContainer.setVisibility(View.VISIBLE);
            TextView boothNumberText = (TextView)boothNumberContainer.findViewById(R.id.booth_container_text);
            boothNumberText.setText(boothNumber);
        }

        // The bookmark uses theme colour 8 when ModuleStateStore reports the location as enabled,
        // and the default floorplan icon colour otherwise.
        bookmarkIcon.setColorFilter(ModuleStateStore.isEnabled(getContext(), floorId, roomId) ? AppConfig.getInstance(getContext()).getColor(8) : getResources().getColor(R.color.floorplan_default_icon));

        // Both the tick's tint and its visibility depend on this flag, which is read once per
        // call.
        boolean tracking = CellStateFactory.isTrackable(getContext(), 86);

        if (tracking) {
            ModuleStatus state = CellStateFactory.loadStatus(getContext(), floorId, roomId);
            tickIcon.setColorFilter(state.visited ? AppConfig.getInstance(getContext()).getColor(8) : getResources().getColor(R.color.floorplan_default_icon));
        }

        // Floor 97 never shows the bookmark or the tick, whatever showTick says.
        if (floorId == 97) {
            tickIcon.setVisibility(View.GONE);
            bookmarkIcon.setVisibility(View.GONE);
        } else {
            tickIcon.setVisibility(showTick ? View.VISIBLE: View.GONE);
            bookmarkIcon.setVisibility(View.VISIBLE);
        }

        // This runs after the floor check, so disabled tracking always wins. For example, floorId
        // 3 with showTick true still ends with the tick gone when tracking is false.
        if (!tracking) {
            tickIcon.setVisibility(View.GONE);
        }

        File cacheDir = AppUtils.getCacheDirectory(getContext());
        // Thumbnails are read from the app cache directory under the stored image name with a t_
        // prefix, so a name of logo.png loads cacheDir/t_logo.png. An empty name hides the icon.
        String fileName = AppConfig.getInstance(getContext()).getImageUrl(floorId, roomId, 1);

        if (!TextUtils.isEmpty(fileName)) {
            icon.setVisibility(View.VISIBLE);
            File iconPath = new File(cacheDir, "t_" + fileName);
            Picasso.get().load(iconPath).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The more-info button follows the same floor 97 rule as the bookmark and the tick.
        if (floorId == 97) {
            moreInfoContainer.setVisibility(View.GONE);
        } else {
            moreInfoContainer.setVisibility(View.VISIBLE);
        }
    }

}
