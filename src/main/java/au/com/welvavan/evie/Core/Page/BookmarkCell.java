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
    private int flagMask;

    public BookmarkCell(ScheduleFilterFragment page, String label, int resId, int bitMask) {
        this.page = page;
        this.selected = false;
        this.label = label;
        this.iconResId = resId;
        this.flagMask = bitMask;
    }

    public View createView() {
        LinearLayout root = new LinearLayout(this.page.r());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        layoutParams.topMargin = AppUtils.dpToPx(8, this.page.r());
        layoutParams.bottomMargin = AppUtils.dpToPx(8, this.page.r());
        root.setLayoutParams(layoutParams);
        root.setOrientation(LinearLayout.VERTICAL);


        this.icon = new ImageView(this.page.r());
        this.icon.setBackgroundDrawable(this.page.w().getDrawable(R.drawable.icon_bookmark));
        this.icon.setImageBitmap(ImageLoader.loadTintedResource(this.page.r(), this.iconResId, this.page.iconColor));
        layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, this.page.r()), AppUtils.dpToPx(24, this.page.r()));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(layoutParams);

        TextView title = new TextView(this.page.r());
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
        if ((this.page.filterFlags & this.flagMask) != this.flagMask) {
            this.page.filterFlags |= this.flagMask;
        }
        this.icon.setImageBitmap(ImageLoader.loadTintedResource(this.page.r(), this.iconResId, this.page.accentColor));
    }

    public void deselect() {
        this.selected = false;
        if ((this.page.filterFlags & this.flagMask) == this.flagMask) {
            this.page.filterFlags &= ~this.flagMask;
        }
        this.icon.setImageBitmap(ImageLoader.loadTintedResource(this.page.r(), this.iconResId, this.page.iconColor));
    }
}
