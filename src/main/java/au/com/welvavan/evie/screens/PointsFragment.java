/*
 * Builds a points page: a title bar, the user's stored points total, then a list of visible badge
 * modules, each shown as a tappable row with icon and name. Points come from a preference keyed by
 * the current profile. Badge texts and icons come from AppConfig under BadgeFragment's template,
 * and the badge list comes from ModuleQueries. Tapping a row opens a BadgeFragment for that module
 * through the hosting BaseActivity, so pageIndex must be set before clicks arrive.
 */
package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PointsFragment extends Fragment implements View.OnClickListener {

    /**
     * This fragment's page index: it is passed to addFragment, and a tapped badge page gets this
     * value plus one.
     */
    int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig config = AppConfig.getInstance(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // The shared frame from BadgeFragment supplies the title bar and scrolling area; rows
        // added to content below scroll under the title.
        LinearLayout root = BadgeFragment.titledPage(this, config.getAppString(203), content);

        TextView pointsView = new TextView(getActivity());
        // The formatted total is followed by the points label; a stored "1250" shows as "1,250"
        // and then the label.
        pointsView.setText(formatPoints(loadPoints()) + " " + config.getAppString(AppLog.pointsLabel));
        pointsView.setTextColor(config.getColor(11));
        pointsView.setTextSize(28);
        pointsView.setGravity(Gravity.CENTER_HORIZONTAL);
        pointsView.setPadding(padding, padding * 2, padding, padding * 2);
        content.addView(pointsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ArrayList<Module> badges = ModuleQueries.getVisibleChildModules(getActivity(), 235, 1, BadgeFragment.BADGE_TEMPLATE);
        // The section heading appears only when at least one badge exists.
        if (!badges.isEmpty()) {
            TextView sectionView = new TextView(getActivity());
            sectionView.setText(config.getAppString(201));
            sectionView.setTextColor(config.getColor(9));
            sectionView.setBackgroundColor(config.getColor(8));
            sectionView.setPadding(padding, padding / 2, padding, padding / 2);
            content.addView(sectionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Rows use 48dp square icons, smaller than the 120dp circle on the badge page.
        int iconSize = AppUtils.dpToPx(48, getActivity());
        for (Module badge : badges) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setBackgroundResource(R.drawable.list_selector);
            // onClick reads this module id tag to open that badge.
            row.setTag(Integer.valueOf(badge.getModuleId()));
            row.setOnClickListener(this);

            ImageView icon = new ImageView(getActivity());
            icon.setBackgroundColor(config.getColor(11));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            String iconName = config.getStringValue(BadgeFragment.BADGE_TEMPLATE, badge.getModuleId(), 6);
            // As on the badge page, a badge with no icon name keeps only the coloured square.
            if (!TextUtils.isEmpty(iconName)) {
                Picasso.get().load(ApiUrls.achievementIconsUrl + iconName).into(icon);
            }

            TextView nameView = new TextView(getActivity());
            nameView.setText(config.getStringValue(BadgeFragment.BADGE_TEMPLATE, badge.getModuleId(), 1));
            // The name takes all the width left after the icon, so long names wrap instead of
            // pushing the row wider.
            nameView.setTextColor(getResources().getColor(R.color.textDefault));
            nameView.setTextSize(16);
            nameView.setPadding(padding, 0, 0, 0);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return root;
    }

    // stored by ProfileCache.savePoints
    private String loadPoints() {
        String projectId = AppUtils.getProjectId(getActivity());
        String profileId = Project.getDelegateIdForProject(getActivity(), projectId);
        // The key joins a fixed prefix with the delegate id, so each profile of the project keeps
        // its own stored total.
        return AppUtils.getStringPref(getActivity(), "KEY_PROFILE_POINTS_" + profileId);
    }

    private static String formatPoints(String points) {
        try {
            // Digits are grouped in threes, so "1234567" becomes "1,234,567" in an English locale.
            // Null, blank or non-numeric input, or a value beyond the range of long, lands in the
            // catch and shows "0".
            return new DecimalFormat("#,###,###,###").format(Long.parseLong(points.trim()));
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the host is a BaseActivity, because addFragment is needed to
        // show the badge page.
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }
        BadgeFragment badge = new BadgeFragment();
        // Rows built in onCreateView always carry an Integer tag, so the cast holds for them.
        badge.setModuleId((Integer) v.getTag());
        badge.setPageIndex(pageIndex + 1);
        ((BaseActivity) getActivity()).addFragment(badge, pageIndex, true);
    }
}
