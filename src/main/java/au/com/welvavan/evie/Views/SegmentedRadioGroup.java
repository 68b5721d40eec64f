/*
 * A horizontal row of equal-width text segments that acts as a single-choice picker and reports
 * its choice through Loadable. setOptions rebuilds the segments from an array, tags each with its
 * index and clears the choice. setSelectedIndex reads a segment's tag into selectedIndex, and
 * updateSegments repaints every segment from selectedIndex and the style fields. Each style setter
 * repaints at once, so it may be called before or after setOptions.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Loadable;

public class SegmentedRadioGroup extends LinearLayout implements Loadable {

    PreSelectListener preSelectListener;

    private String[] options = new String[0];
    /**
     * Index of the chosen segment, or -1 when none is chosen; isLoaded, getData and the highlight
     * in updateSegments all key off this value.
     */
    private int selectedIndex = -1;
    private int textSize = 18;
    private int buttonBackgroundColour = 0xFFEEEEEE;
    private int highlightColour = 0xFF2D2D2D;
    private int selectedTextColour = 0xFFFFFFFF;
    private int unselectedTextColour = 0xFF95969A;

    public SegmentedRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnInputListener(PreSelectListener listener) {
        this.preSelectListener = listener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateSegments();
    }

    public void setButtonBackgroundColour(int colour) {
        this.buttonBackgroundColour = colour;
        updateSegments();
    }

    public void setHighlightColour(int colour) {
        this.highlightColour = colour;
        updateSegments();
    }

    public void setSelectedTextColour(int colour) {
        this.selectedTextColour = colour;
        updateSegments();
    }

    public void setUnselectedTextColour(int colour) {
        this.unselectedTextColour = colour;
        updateSegments();
    }

    public void setOptions(String[] options) {
        this.options = options == null ? new String[0] : options;
        // New options make any old choice meaningless, so the selection returns to -1 before the
        // segments are rebuilt.
        selectedIndex = -1;
        removeAllViews();

        int margin = AppUtils.dpToPx(2, getContext());
        SegmentedClickListener clickListener = new SegmentedClickListener(this);
        for (int i = 0; i < this.options.length; i++) {
            TextView segment = new TextView(getContext());
            // Zero width with weight 1 makes the segments share the row equally, whatever the
            // length of their text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            // Inner edges get 2dp each and outer edges none, so neighbours sit 4dp apart and the
            // row stays flush; with three options the left and right margins are (0,2), (2,2) and
            // (2,0).
            params.setMargins(i == 0 ? 0 : margin, 0, i == this.options.length - 1 ? 0 : margin, 0);
            segment.setLayoutParams(params);
            segment.setGravity(Gravity.CENTER);
            segment.setText(this.options[i]);
            // setSelectedIndex later reads this index tag back from the tapped segment.
            segment.setTag(Integer.valueOf(i));
            segment.setOnClickListener(clickListener);
            addView(segment);
        }
        updateSegments();
    }

    public void setSelectedIndex(View segment) {
        Object tag = segment.getTag();
        // A view without an Integer tag is ignored and leaves the current choice unchanged.
        if (!(tag instanceof Integer)) {
            return;
        }
        selectedIndex = (Integer) tag;
        updateSegments();
    }

    public int getAnswer() {
        return selectedIndex;
    }

    private void updateSegments() {
        int radius = AppUtils.dpToPx(4, getContext());
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;

            // Each segment gets its own new drawable, because setColor on a single shared instance
            // would paint every segment the same colour.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(radius);
            background.setColor(selected ? highlightColour : buttonBackgroundColour);
            segment.setBackgroundDrawable(background);

            segment.setTextColor(selected ? selectedTextColour : unselectedTextColour);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    @Override
    public boolean isLoaded() {
        return selectedIndex >= 0;
    }

    @Override
    public void reload() {
        selectedIndex = -1;
        updateSegments();
    }

    @Override
    public String getData() {
        // With nothing chosen this returns an empty string rather than "-1"; choosing the second
        // option gives "1".
        return isLoaded() ? Integer.toString(selectedIndex) : "";
    }
}
