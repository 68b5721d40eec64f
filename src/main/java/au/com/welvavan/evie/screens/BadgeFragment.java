/*
 * Builds a badge detail page in code: a coloured title bar over a scrolling column holding a round
 * icon and a description. All texts and the icon name are read from AppConfig for this fragment's
 * module id under the badge template. titledPage builds the title-plus-scroll frame and is also
 * used by PointsFragment, which opens this fragment with the module id of a tapped badge.
 * setModuleId must be called before the view is created, because every config lookup uses it.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import com.squareup.picasso.Picasso;

public class BadgeFragment extends Fragment {

    /**
     * Template id passed to AppConfig for badge strings; PointsFragment also uses it to list and
     * label badges.
     */
    static final int BADGE_TEMPLATE = 236;

    private int moduleId;
    int pageIndex;

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig config = AppConfig.getInstance(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // Double top padding leaves room between the title bar and the icon.
        content.setPadding(padding, padding * 2, padding, padding);
        // The config string stored under value 1 for this module becomes the page title.
        LinearLayout root = titledPage(this, config.getStringValue(BADGE_TEMPLATE, moduleId, 1), content);

        // as on the profile page
        int iconSize = AppUtils.dpToPx(120, getActivity());
        ImageView icon = new ImageView(getActivity());
        GradientDrawable circle = new GradientDrawable();
        // An oval drawable behind a square view gives a circular backdrop, and the padding keeps
        // the image inside the circle.
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(config.getColor(11));
        icon.setBackgroundDrawable(circle);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setPadding(padding, padding, padding, padding);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        String iconName = config.getStringValue(BADGE_TEMPLATE, moduleId, 6);
        // With no icon name the circle stays empty instead of requesting the bare base URL.
        if (!TextUtils.isEmpty(iconName)) {
            // Picasso loads asynchronously and fills the view when the image arrives.
            Picasso.get().load(ApiUrls.achievementIconsUrl + iconName).into(icon);
        }

        TextView descriptionView = new TextView(getActivity());
        // The description is the config string stored under value 5 for the same module.
        descriptionView.setText(config.getStringValue(BADGE_TEMPLATE, moduleId, 5));
        descriptionView.setTextColor(0xFF4D4D4D);
        descriptionView.setTextSize(16);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView.setPadding(0, padding * 2, 0, 0);
        content.addView(descriptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return root;
    }

    static LinearLayout titledPage(Fragment page, String title, LinearLayout content) {
        AppConfig config = AppConfig.getInstance(page.getActivity());
        int padding = AppUtils.dpToPx(16, page.getActivity());

        LinearLayout root = new LinearLayout(page.getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(page.getActivity());
        titleView.setText(title);
        titleView.setTextColor(config.getColor(9));
        titleView.setTextSize(20);
        titleView.setBackgroundColor(config.getColor(8));
        // On KitKat or later the status bar height is added to the top padding, so the title text
        // clears the status bar.
        int topPadding = padding + (AppUtils.isKitKatOrLater() ? AppUtils.getStatusBarHeight(page.getActivity()) : 0);
        titleView.setPadding(padding, topPadding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(page.getActivity());
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the scroll view fill whatever space the title bar leaves.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return root;
    }
}
