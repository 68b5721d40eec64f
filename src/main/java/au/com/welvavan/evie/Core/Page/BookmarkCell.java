/*
 * Builds one tappable filter cell, a tinted icon above a text label, for a ScheduleFilterFragment
 * and ties its selection to a bit mask in the page's shared filterFlags. createView must run
 * before select or deselect, because both recolour the icon it creates. A tap goes through
 * SelectToggleListener to select or deselect. select sets the mask bits and tints the icon with
 * accentColor, and deselect clears them and restores iconColor.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.kings0615.R;

class BookmarkCell {
    final ScheduleFilterFragment page;
    private int iconResId;
    private String label;
    boolean selected;
    private ImageView icon;
    /**
     * Bits this cell owns in page.filterFlags; if two cells' masks overlap, deselecting one clears
     * the shared bits for both.
     */
    private int flagMask;

    public BookmarkCell(ScheduleFilterFragment page, String label, int resId, int bitMask) {
        this.page = page;
        this.selected = false;
        this.label = label;
        this.iconResId = resId;
        this.flagMask = bitMask;
    }

    public View createView() {
        LinearLayout root = new LinearLayout(this.page.getContext());
        // Zero width with weight 1 lets cells placed in a horizontal LinearLayout split its width
        // evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        layoutParams.topMargin = AppUtils.dpToPx(8, this.page.getContext());
        layoutParams.bottomMargin = AppUtils.dpToPx(8, this.page.getContext());
        root.setLayoutParams(layoutParams);
        root.setOrientation(LinearLayout.VERTICAL);


        this.icon = new ImageView(this.page.getContext());
        this.icon.setBackgroundDrawable(this.page.getResources().getDrawable(R.drawable.icon_bookmark));
        // Starts tinted with iconColor, matching selected being false.
        this.icon.setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), this.iconResId, this.page.iconColor));
        layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, this.page.getContext()), AppUtils.dpToPx(24, this.page.getContext()));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(layoutParams);

        TextView title = new TextView(this.page.getContext());
        title.setText(this.label);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(layoutParams);

        root.addView(icon);
        root.addView(title);

        root.setOnClickListener(new SelectToggleListener(this));

        return root;
    }

    public void select() {
        this.selected = true;
        // The check only skips an OR that would change nothing; with flags 0b0101 and mask 0b0100
        // the bits are already set and flags stay 0b0101.
        if ((this.page.filterFlags & this.flagMask) != this.flagMask) {
            this.page.filterFlags |= this.flagMask;
        }
        this.icon.setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), this.iconResId, this.page.accentColor));
    }

    public void deselect() {
        this.selected = false;
        // Bits are cleared only when the whole mask is set; with flags 0b0001 and mask 0b0011 the
        // partial match leaves flags unchanged while the icon still turns grey.
        if ((this.page.filterFlags & this.flagMask) == this.flagMask) {
            this.page.filterFlags &= ~this.flagMask;
        }
        this.icon.setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), this.iconResId, this.page.iconColor));
    }
}
