/*
 * Shows a full-screen achievement popup for the badge id passed in the "moduleId" intent extra.
 * onCreate fills in the title, message and icon from AppConfig values and Picasso, then wires up
 * the helpers. OverlayLayoutListener sizes the images after the first layout and calls
 * startAnimations, which runs StartAnimationRunnable 300 ms later. EnableClickRunnable sets
 * dismissEnabled after one second, and only after that does AchievementOverlayClickListener let a
 * tap close the screen.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import au.com.welvavan.evie.Models.AlertReceiverRegistration;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.kings0615.R;

public class CoreAchievementOverlay extends Activity {

    ImageView iconView;
    ImageView backgroundView;
    ImageView starsView;

    AppConfig resources;

    /**
     * Starts false, so a tap in the first second is ignored; EnableClickRunnable sets it to true.
     */
    boolean dismissEnabled = false;

    AlertReceiverRegistration tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_core_page_achievement_overlay);

        resources = AppConfig.getInstance(this);

        iconView = (ImageView) findViewById(R.id.achievement_icon);
        backgroundView = (ImageView) findViewById(R.id.achievement_icon_background);
        starsView = (ImageView) findViewById(R.id.achievement_icon_background_stars);

        TextView title = (TextView) findViewById(R.id.achievement_title);
        TextView message = (TextView) findViewById(R.id.achievement_message);

        RelativeLayout overlay = (RelativeLayout) findViewById(R.id.achievement_overlay);
        overlay.setOnClickListener(new AchievementOverlayClickListener(this));

        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(this));

        try {
            int badgeId = getIntent().getIntExtra("moduleId", 0);
            // A missing extra gives 0. onBackPressed does not return from onCreate, so the lookups
            // below still run.
            if (badgeId == 0) {
                onBackPressed();
            }

            title.setText(resources.getAppString(202));
            // Message and icon filename both come from the badge's getStringValue(236, badgeId,
            // ...) record: field 1 for the text, field 6 for the image name appended to the
            // achievement icon base URL.
            message.setText(resources.getStringValue(236, badgeId, 1));

            String filename = resources.getStringValue(236, badgeId, 6);
            Picasso
                    .get()
                    .load(ApiUrls.achievementIconsUrl + filename)
                    .into(iconView);

        } catch (Exception e) {
            // Any lookup or loading failure is only logged; the overlay stays up with whatever was
            // already filled in.
            AppLog.error(e.getMessage());
        }

        // The Handler is created on the UI thread in onCreate, so the flag is set on that thread
        // about one second after creation.
        new Handler().postDelayed(new EnableClickRunnable(this), 1000);

        tracker = new AlertReceiverRegistration(this);
    }

    final void startAnimations() {
        new Handler().postDelayed(new StartAnimationRunnable(this), 300);
    }

    /**
     * Reads the is_tablet boolean resource; OverlayLayoutListener uses it to pick smaller size
     * ratios on tablets.
     */
    final boolean isTablet()
    {
        return getResources().getBoolean(R.bool.is_tablet);
    }
}
