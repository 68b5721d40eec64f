/*
 * Provides the route-planning bar that shows a start and an end location before directions are
 * requested. initViews inflates the layout, themes the bar and its buttons with AppConfig colour
 * 8, fills the labels from app strings and attaches a click listener object to each tappable part.
 * setStartPoint, setStartLocation and setEndPoint write a location title into the start or end
 * field. Each of them, and onHide, re-runs updateDirectionsButton, so the directions button is
 * usable only while both fields hold text.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.events.PollEventListener;
import au.com.welvavan.kings0615.R;

public class FloorplanDirectionsBanner extends BaseFloorplanView {

    PollEventListener
            listener;

    RelativeLayout directionsButton, switchItems;

    TextView startText, endText, toText;

    ImageView backButton, switchIcon;

    public FloorplanDirectionsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View base = inflater.inflate(R.layout.floorplan_directions_banner, this);

        View top = base.findViewById(R.id.directions_banner);
        top.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));

        startText = (TextView)base.findViewById(R.id.start);
        endText = (TextView)base.findViewById(R.id.end);

        directionsButton = (RelativeLayout)base.findViewById(R.id.directions);
        backButton = (ImageView)base.findViewById(R.id.back);
        switchIcon = (ImageView)base.findViewById(R.id.switch_icon);
        switchItems = (RelativeLayout)base.findViewById(R.id.switch_items);
        toText = (TextView)base.findViewById(R.id.to_text);
        toText.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.toLabel));

        // mutate() keeps the tint local to this button's background, so other users of the same
        // drawable keep their colour; the switch icon below does the same.
        Drawable background = directionsButton.getBackground().mutate();
        background.setColorFilter(AppConfig.getInstance(getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
        directionsButton.setBackground(background);


        Drawable switchBackground = switchIcon.getBackground().mutate();
        switchBackground.setColorFilter(AppConfig.getInstance(getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
        switchIcon.setBackground(switchBackground);

        AppConfig config = AppConfig.getInstance(getContext());

        TextView directionsText = (TextView) base.findViewById(R.id.get_directions_text);
        directionsText.setText(config.getAppString(AppLog.getDirectionsLabel));

        // Both fields start with the prompt label, so while that label is non-empty,
        // updateDirectionsButton treats the fields as filled.
        startText.setText(config.getAppString(AppLog.locationPromptLabel));
        endText.setText(config.getAppString(AppLog.locationPromptLabel));

        TextView fromText = (TextView) base.findViewById(R.id.from_text);
        fromText.setText(config.getAppString(AppLog.fromLabel));

        TextView goText = (TextView) base.findViewById(R.id.go_text);
        goText.setText(config.getAppString(AppLog.goLabel));

        // Each listener object is given this banner; the start and end text fields are themselves
        // tappable.
        startText.setOnClickListener(new FloorplanDirectionsBannerBackListener(this));
        endText.setOnClickListener(new FloorplanDirectionsBannerNextListener(this));
        directionsButton.setOnClickListener(new FloorplanDirectionsBannerHelpListener(this));
        backButton.setOnClickListener(new FloorplanDirectionsBannerDismissListener(this));
        switchItems.setOnClickListener(new FloorplanDirectionsBannerMoreListener(this));
    }

    @Override
    public void onHide() {
        super.onHide();
        // Re-checks the button after the base hide handling, so it matches the current field text.
        updateDirectionsButton();
    }

    public void setFloorplanDirectionsInterface(PollEventListener listener) {
        this.listener = listener;
    }

    public void setStartPoint(int floorId, int roomId) {
        // The title comes from AppConfig key 1 of the given location; an empty title leaves the
        // directions button disabled.
        startText.setText(AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 1));
        updateDirectionsButton();
    }

    /**
     * Same effect as setStartPoint.
     */
    public void setStartLocation(int floorId, int roomId) {
        startText.setText(AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 1));
        updateDirectionsButton();
    }

    public void setEndPoint(int floorId, int roomId) {
        endText.setText(AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 1));
        updateDirectionsButton();
    }

    /**
     * Enables the button only when both the start and the end text are non-empty; otherwise it is
     * disabled and drawn at half opacity. For example, a filled start with an empty end gives
     * alpha 0.5 and no clicks, and filling the end restores alpha 1.0.
     */
    private void updateDirectionsButton() {
        if (TextUtils.isEmpty(startText.getText()) || TextUtils.isEmpty(endText.getText())) {
            directionsButton.setAlpha(0.5f);
            directionsButton.setEnabled(false);
        } else {
            directionsButton.setAlpha(1.0f);
            directionsButton.setEnabled(true);
        }
    }
}
