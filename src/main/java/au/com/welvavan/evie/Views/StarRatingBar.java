/*
 * A row of five tappable stars that records a rating from 0 to 5 and reports it through Loadable.
 * setStarStyle only stores icons and colours, and refresh rebuilds the five star views and paints
 * them. setSelectedIndex turns a tapped star's tag into the rating and then repaints. The bar has
 * no stars at all until refresh runs, and style changes need another refresh to show.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.Loadable;

public class StarRatingBar extends LinearLayout implements Loadable {

    private static final int STAR_COUNT = 5;

    ValueChangedListener valueChangedListener;

    private int starIcon;
    private int selectedStarIcon;
    private int selectedColour;
    private int unselectedColour;
    /**
     * Number of filled stars, where 0 means unrated; it is not a zero-based index.
     */
    private int selectedIndex = 0;

    public StarRatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnInputListener(ValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    /** Takes effect on refresh(). */
    public void setStarStyle(int starIcon, int selectedStarIcon, int selectedColour, int unselectedColour) {
        this.starIcon = starIcon;
        this.selectedStarIcon = selectedStarIcon;
        this.selectedColour = selectedColour;
        this.unselectedColour = unselectedColour;
    }

    public void refresh() {
        removeAllViews();
        // One listener instance is shared by all five stars, and it tells them apart by their
        // index tags.
        StarClickListener clickListener = new StarClickListener(this);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            star.setLayoutParams(params);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setAdjustViewBounds(true);
            star.setTag(Integer.valueOf(i));
            star.setOnClickListener(clickListener);
            addView(star);
        }
        updateStars();
    }

    public void setSelectedIndex(View star) {
        Object tag = star.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        // Tags are zero-based, so tapping the third star (tag 2) stores 3 and fills stars 0 to 2.
        selectedIndex = (Integer) tag + 1;
        updateStars();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Stars before the rating are filled; with a rating of 0 every star shows the plain
            // icon.
            boolean selected = i < selectedIndex;
            star.setImageResource(selected ? selectedStarIcon : starIcon);
            // SRC_IN tints the icon's opaque pixels with the chosen colour while keeping its
            // shape.
            star.setColorFilter(selected ? selectedColour : unselectedColour, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean isLoaded() {
        return selectedIndex > 0;
    }

    @Override
    public void reload() {
        selectedIndex = 0;
        updateStars();
    }

    @Override
    public String getData() {
        // Unlike SegmentedRadioGroup, an unrated bar reports "0" rather than an empty string.
        return Integer.toString(selectedIndex);
    }
}
