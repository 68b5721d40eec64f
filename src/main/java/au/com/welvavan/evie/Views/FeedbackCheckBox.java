/*
 * Custom row made of a check box and a title, inflated from a layout. The check drawable is tinted
 * with configured colour 11 and the row sits on a rounded background in colour 30. Callers can
 * attach a string key and read the state back as "1" or "0".
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

public class FeedbackCheckBox extends LinearLayout {

    private CheckBox checkBox;
    private TextView titleView;
    private String key;

    public FeedbackCheckBox(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        // Inflates the layout directly into this LinearLayout, so findViewById below finds the
        // child views.
        inflate(getContext(), R.layout.core_feedback_checkbox, this);

        titleView = findViewById(R.id.text_view);
        checkBox = findViewById(R.id.checkbox);

        try {

            Drawable checkboxImage;
            // The two-argument getDrawable exists from API 21 onward; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 21) {
                checkboxImage = getResources().getDrawable(R.drawable.feedback_checkbox, null);
            }
            else {
                checkboxImage = getResources().getDrawable(R.drawable.feedback_checkbox);
            }
            // MULTIPLY tints the check drawable with the configured colour.
            checkboxImage.setColorFilter(new PorterDuffColorFilter(
                    AppConfig.getInstance(getContext()).getColor(11),
                    PorterDuff.Mode.MULTIPLY));
            checkBox.setButtonDrawable(checkboxImage);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        key = null;

        GradientDrawable buttonDrawable = new GradientDrawable();
        // Corners of 5 dp are converted to pixels for the current screen density.
        buttonDrawable.setCornerRadius(AppUtils.dpToPx(5, getContext()));
        buttonDrawable.setColor(AppConfig.getInstance(getContext()).getColor(30));

        // setBackground needs API 16 or later; setBackgroundDrawable covers older versions.
        if (Build.VERSION.SDK_INT >= 16)
            setBackground(buttonDrawable);
        else
            setBackgroundDrawable(buttonDrawable);

    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns "1" when checked and "0" otherwise, including when no check box was found.
     */
    public String getValue() {
        return isChecked() ? "1" : "0";
    }

    public boolean isChecked() {
        return (checkBox != null) && checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        if (checkBox != null)
            checkBox.setChecked(checked);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

}
