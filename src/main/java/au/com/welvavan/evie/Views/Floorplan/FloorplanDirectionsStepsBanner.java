/*
 * Drives the turn-by-turn directions view. setSteps parses a JSON array into DirectionStep items,
 * and updateStep goes back to the first step and fills the separate popup view given through
 * setPopup. The next and previous handlers move through the steps with wrap-around. Step changes,
 * viewport changes, hiding and resetting are each forwarded to the optional QuestionEventListener.
 * setPopup must be called before updateStep, showPreviousStep or onReset, since these use popup
 * without a null check.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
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
import au.com.welvavan.evie.Models.events.QuestionEventListener;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class FloorplanDirectionsStepsBanner extends BaseFloorplanView {

    RelativeLayout popup;
    TextView stepText;

    QuestionEventListener listener;

    /**
     * Index of the step on screen; while steps is non-empty, the navigation methods keep it
     * between 0 and steps.size() - 1.
     */
    int currentStep = 0;

    private ImageView previousButton, nextButton, closeButton;

    private RelativeLayout qrContainer;

    private TextView destinationText;

    /**
     * Read and cleared by getCloseJs, so a set value affects only the next close script.
     */
    boolean cancelFlag = false;

    ArrayList<DirectionStep> steps = new ArrayList<>();

    public FloorplanDirectionsStepsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View base = inflater.inflate(R.layout.floorplan_directions_steps, this);

        qrContainer = (RelativeLayout)base.findViewById(R.id.qr_container);
        previousButton = (ImageView)base.findViewById(R.id.previous);
        nextButton = (ImageView)base.findViewById(R.id.next);
        closeButton = (ImageView)base.findViewById(R.id.close);
        stepText = (TextView) base.findViewById(R.id.step_text);
        destinationText = (TextView)base.findViewById(R.id.destination_text);

        AppConfig config = AppConfig.getInstance(getContext());

        TextView term = (TextView)findViewById(R.id.directions_to_text);
        term.setText(config.getAppString(AppLog.directionsToLabel));

        TextView scanWaypointTerm = (TextView)findViewById(R.id.scan_waypoint_term);
        scanWaypointTerm.setText(config.getAppString(AppLog.scanWaypointLabel));

        // The scan waypoint area takes taps only when AppConfig key 710, 1, 4 is exactly the
        // string 1. Otherwise it stays INVISIBLE and still keeps its layout space.
        if (!AppConfig.getInstance(getContext()).getStringValue(710, 1, 4).equals("1")) {

            qrContainer.setVisibility(View.INVISIBLE);
        } else {
            qrContainer.setOnClickListener(new FloorplanStepsBannerBackListener(this));
        }

        destinationText.setTextColor(AppConfig.getInstance(getContext()).getColor(11));
        nextButton.setOnClickListener(new FloorplanStepsBannerCloseListener(this));
        previousButton.setOnClickListener(new FloorplanStepsBannerPrevListener(this));
        closeButton.setOnClickListener(new FloorplanStepsBannerDoneListener(this));
    }

    @Override
    public void onViewportChanged(int floorId, int roomId) {
        super.onViewportChanged(floorId, roomId);
        if (listener != null) {
            listener.onVoteChanged(floorId, roomId);
        }
    }

    @Override
    public String getCloseJs() {
        // Yields cancelDirections(1) normally and cancelDirections(0) when cancelFlag is set, then
        // clears the flag.
        String js = String.format(Locale.ENGLISH, "cancelDirections(%s)", cancelFlag ? 0 : 1);
        cancelFlag = false;
        return js;
    }

    public void setFloorplanDirectionsStepsInterface(QuestionEventListener listener) {
        this.listener = listener;
    }

    public void setPopup(RelativeLayout popup) {
        this.popup = popup;
    }

    /**
     * Replaces the step list on each call. Each element needs a title string and an icon index
     * into DirectionStepType.values(). A missing key, a non-object element or an out-of-range
     * index throws and is caught, so the steps parsed before that element are kept and the rest
     * are dropped.
     */
    public void setSteps(JSONArray steps) {
        this.steps = new ArrayList<>();
        try {
            for (int i = 0; i < steps.length(); i++) {
                DirectionStep step = new DirectionStep(this);
                step.text = steps.getJSONObject(i).getString("title");
                step.type = DirectionStepType.values()[steps.getJSONObject(i).getInt("icon")];
                this.steps.add(step);
            }
        }   catch (Exception ex) {

        }
    }

    /**
     * Always restarts at step 0. The popup is shown only when there is at least one step and the
     * first step has text, and the counter reads, for example, Step 1/4 for four steps. The
     * destination title changes only when both ids are non-zero; otherwise the previous
     * destination stays.
     */
    public void updateStep(int floorId, int roomId) {
        currentStep = 0;
        if (!steps.isEmpty() && !TextUtils.isEmpty(steps.get(currentStep).text)) {
            popup.setVisibility(View.VISIBLE);
        } else {
            popup.setVisibility(View.INVISIBLE);
        }
        currentStep = 0;

        if (steps != null && !steps.isEmpty()) {
            TextView stepText = (TextView)popup.findViewById(R.id.directions_popup_text);
            stepText.setText(steps.get(currentStep).text);

            ImageView icon = (ImageView)popup.findViewById(R.id.directions_icon);
            icon.setImageDrawable(getStepDrawable(steps.get(currentStep).type));

            this.stepText.setText(String.format(Locale.ENGLISH, "Step %s/%s", currentStep + 1, steps.size()));
        }
        if (floorId != 0 && roomId != 0) {
            destinationText.setText(AppConfig.getInstance(getContext()).getStringValue(floorId, roomId, 1));
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // GONE here, unlike the INVISIBLE used by updateStep, so the popup gives up its layout
        // space after a reset.
        popup.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Wraps from the last step to the first: with 3 steps, index 2 becomes 3, which exceeds 2, so
     * it resets to 0. The popup fades out over 150 ms and FloorplanStepTextUpdater runs when the
     * fade ends. The listener gets the new index at once, before the fade finishes.
     */
    final void showNextStep() {
        if (steps == null) {
            return;
        }
        currentStep++;
        if (currentStep > steps.size() - 1) {
            currentStep = 0;
        }

        popup.animate().alpha(0.0f).setDuration(150).withEndAction(new FloorplanStepTextUpdater(this)).start();
        if (listener != null) {
            listener.onOptionSelected(currentStep);
        }
    }

    /**
     * Wraps from the first step to the last: with 3 steps, index 0 becomes -1 and is set to 2.
     * Unlike showNextStep, it updates the text, icon and counter at once, with no fade.
     */
    final void showPreviousStep() {
        if (steps == null) {
            return;
        }
        currentStep--;

        if (currentStep < 0) {
            currentStep = steps.size() - 1;
        }

        TextView stepText = (TextView)popup.findViewById(R.id.directions_popup_text);
        stepText.setText(steps.get(currentStep).text);

        ImageView icon = (ImageView)popup.findViewById(R.id.directions_icon);
        icon.setImageDrawable(getStepDrawable(steps.get(currentStep).type));

        this.stepText.setText(String.format(Locale.ENGLISH, "Step %s/%s", currentStep + 1, steps.size()));

        if (listener != null) {
            listener.onOptionSelected(currentStep);
        }
    }

    /**
     * Any type other than ELEVATOR or ESCALATOR uses the walk drawable.
     */
    final Drawable getStepDrawable(DirectionStepType type) {
        switch (type) {
            case WALK:
                return getResources().getDrawable(R.drawable.walk);
            case ELEVATOR:
                return getResources().getDrawable(R.drawable.elevator);
            case ESCALATOR:
                return getResources().getDrawable(R.drawable.escalator);
            default:
                return getResources().getDrawable(R.drawable.walk);
        }
    }

}
