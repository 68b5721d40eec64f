/*
 * Feedback question answered by picking one of two segments. render adds the shared heading and
 * text, then a full-width, 60 dp SegmentedRadioGroup. Its two option labels come from app strings,
 * and its highlight uses the question colour. hasAnswer asks the group whether it is loaded and
 * getAnswer returns its data, so both depend on render having run first.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentedQuestion extends Question {

    /**
     * Built in render; null before then.
     */
    private SegmentedRadioGroup segmentedGroup;

    public SegmentedQuestion(JSONObject json) {
        super(json);
    }

    @Override
    public boolean hasAnswer() {
        // The answer state comes from the group's own isLoaded rather than a selection index kept
        // here.
        return segmentedGroup.isLoaded();
    }

    @Override
    public String getAnswer() {
        return segmentedGroup.getData();
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        super.render(context, inflater, layout, color);

        // A new group on each render, replacing any earlier one this question held.
        segmentedGroup = new SegmentedRadioGroup(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(60, context));
        segmentedGroup.setLayoutParams(lp);
        segmentedGroup.setTextSize(22);
        segmentedGroup.setButtonBackgroundColour(-1118482);
        segmentedGroup.setSelectedTextColour(-1);
        segmentedGroup.setUnselectedTextColour(-6973798);
        // Only the highlight takes the per-question colour; the background and both text colours
        // are fixed values.
        segmentedGroup.setHighlightColour(color);
        // Options appear in array order: the string for code309 first, then the one for code308.
        segmentedGroup.setOptions(new String[]{
                AppConfig.getInstance(context).getAppString(AppLog.code309),
                AppConfig.getInstance(context).getAppString(AppLog.code308)
        });

        layout.addView(segmentedGroup);
    }

}
