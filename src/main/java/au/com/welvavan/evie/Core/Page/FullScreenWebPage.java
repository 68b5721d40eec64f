/*
 * Full-screen page showing one configured URL in a web view, with a back arrow that finishes the
 * activity. While the content is built, the page goes full screen and reads the URL, header
 * colour, arrow corner and orientation from config slots 2 to 5. The arrow then starts hidden off
 * its edge. Load callbacks slide it in or out, with arrowShown guarding against repeated moves.
 * onDestroy clears the full-screen flag and forces portrait.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.WebPage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.SwipeTouchListener;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

public class FullScreenWebPage extends WebPage {
    /**
     * These four values are the codes in config slot 3 that pick the arrow's corner.
     */
    private final int posTopLeft = 0;
    private final int posTopRight = 1;
    private final int posBottomLeft = 2;
    private final int posBottomRight = 3;

    private String url;
    private AppConfig settings;
    LinearLayout backArrow;
    SwipeTouchListener swipeHandler;
    /**
     * Set by the corner switch in buildContentLayout. A code outside 0 to 3 leaves it true with no
     * alignment rules.
     */
    boolean arrowOnLeft = true;
    /**
     * Starts false to match ArrowInitialPositioner hiding the arrow. Show and hide only move the
     * arrow when this flag differs, so their offsets never stack.
     */
    private boolean arrowShown = false;

    @Override
    protected View buildContent(LayoutInflater inflater) {
        contentLayout = new RelativeLayout(getActivity());
        contentLayout.setTag("");
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setId(R.id.def_main_content);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(relativeLayoutParams);

        // buildContentLayout creates backArrow and sets its RelativeLayout params, so it must run
        // before setupArrowPosition, which casts those params.
        buildContentLayout(contentLayout);
        setupArrowPosition();

        // arrowOnLeft is only final after buildContentLayout, so the swipe direction named in the
        // toast matches the arrow's side.
        String direction = arrowOnLeft ? AppConfig.getInstance(getContext()).getAppString(AppLog.code323) : AppConfig.getInstance(getContext()).getAppString(AppLog.code324);
        Toast.makeText(getActivity(), String.format(Locale.ENGLISH, "Swipe %s to show the return button", direction), Toast.LENGTH_LONG).show();

        // The arrow's width is unknown until layout, so the hide offset is applied in a pre-draw
        // pass.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ArrowInitialPositioner(this));

        return contentLayout;
    }

    @Override
    protected boolean hasNoHeader() {
        return false;
    }

    @Override
    public void buildContentLayout(RelativeLayout parentLayout){
        WindowManager.LayoutParams flags = getActivity().getWindow().getAttributes();
        // The full-screen bit is ORed in, keeping the other window flags; onDestroy clears it
        // again.
        flags.flags = flags.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(flags);

        final int UI_FLAGS = AppUtils.isKitKatOrLater() ? 0x00001706 : 0x00000706;
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(UI_FLAGS);

        settings = AppConfig.getInstance(getActivity());
        // The URL is read here and loaded later by loadContent; a loadContent call before this
        // point would pass a null url.
        url = settings.getStringValue(getTemplateId(), getModuleId(), 2);

        super.buildContentLayout(parentLayout);

        // add custom layout
        String headerColorStr = settings.getStringValue(getTemplateId(), getModuleId(), 4);
        // The config colour may lack the '#': "1A2B3C" becomes "#1A2B3C". Color.parseColor throws
        // IllegalArgumentException on any other bad format.
        if (!headerColorStr.startsWith("#")) {
            headerColorStr = "#" + headerColorStr;
        }
        int headerColor = Color.parseColor(headerColorStr);
        int arrowPos = settings.getIntValue(getTemplateId(), getModuleId(), 3);

        // The arrow is inflated with the parent for correct layout params but is not attached; it
        // is added explicitly once its corner rules are set.
        backArrow = (LinearLayout) getLayoutInflater().inflate(R.layout.full_screen_webview_back_arrow, parentLayout, false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Each case sets both a horizontal and a vertical alignment and records the side. The side
        // decides which way the arrow slides.
        switch (arrowPos) {
            case posTopLeft:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowOnLeft = true;
                break;
            case posTopRight:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowOnLeft = false;
                break;
            case posBottomLeft:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowOnLeft = true;
                break;
            case posBottomRight:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowOnLeft = false;
                break;
        }

        TextView text = (TextView) backArrow.findViewById(R.id.full_screen_back_text);
        ImageView image = (ImageView) backArrow.findViewById(R.id.full_screen_back_arrow);

        // SRC_IN recolours the icon to the header colour while keeping its alpha shape, so the
        // icon and label share one tint.
        text.setText(settings.getAppString(4230));
        text.setTextColor(headerColor);
        image.setColorFilter(headerColor, PorterDuff.Mode.SRC_IN);

        backArrow.setLayoutParams(layoutParams);
        parentLayout.addView(backArrow);

        backArrow.setOnClickListener(new BackArrowClickListener(this));

        // set orientation based on config
        settings = AppConfig.getInstance(getActivity());
        int orientation = settings.getIntValue(getTemplateId(), getModuleId(), 5);
        // Slot 5 codes: 0 follows any sensor orientation, 1 is landscape either way, and 2 is
        // portrait. Other values leave the orientation unchanged.
        switch (orientation) {
            case 0:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 1:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        swipeHandler = new ArrowSwipeListener(this, getActivity());
    }

    @Override
    public void reset() { }

    @Override
    public void onPageLoaded(WebView view){
        super.onPageLoaded(view);
    }

    @Override
    public void onDestroy() {
        // The full-screen bit is cleared and portrait forced before super.onDestroy, so the
        // activity is restored whatever orientation slot 5 requested.
        WindowManager.LayoutParams flags = getActivity().getWindow().getAttributes();
        flags.flags = flags.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(flags);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onDestroy();
    }

    @Override
    public void loadContent() {
        // Loads the URL read from config slot 2 in buildContentLayout.
        webView.loadUrl(url);
    }

    // keep the arrow clear of the screen edge; the hide offset allows for this margin
    private void setupArrowPosition() {
        int margin = AppUtils.dpToPx(16, getActivity());
        // The cast relies on buildContentLayout having given the arrow RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backArrow.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        backArrow.setLayoutParams(params);
    }

    private void showBackArrow() {
        if(arrowShown) return;
        // Showing moves the arrow toward the screen by the same amount hiding moves it away, so
        // the two cancel out. For example, a width of 120px plus 16dp at density 2 (32px) gives
        // 152px. After the initial hide at -152, a show returns the arrow to 0.
        int direction = arrowOnLeft ? 1 : -1;
        backArrow.animate().translationXBy(direction * (backArrow.getWidth() + AppUtils.dpToPx(16, getActivity()))).setDuration(300).start();
        arrowShown = true;
    }

    private void hideBackArrow() {
        if(!arrowShown) return;
        // The sign is the reverse of showBackArrow, matching the initial positioner, so a hidden
        // arrow sits just past its own edge.
        int direction = arrowOnLeft ? -1 : 1;
        backArrow.animate().translationXBy(direction * (backArrow.getWidth() + AppUtils.dpToPx(16, getActivity()))).setDuration(300).start();
        arrowShown = false;
    }

    @Override
    public void onLoadRequested() {
        super.onLoadRequested();

        // A right-side arrow is shown when a load starts and hidden when it finishes; a left-side
        // arrow does the opposite.
        if(!arrowOnLeft) {
            showBackArrow();
        } else {
            hideBackArrow();
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();

        if(arrowOnLeft) {
            showBackArrow();
        } else {
            hideBackArrow();
        }
    }
}
