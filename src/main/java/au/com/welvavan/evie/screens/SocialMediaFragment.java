/*
 * Builds a social media screen made of tab buttons, one for each non-empty setting read for
 * appIndex, above a content area. The content area shows either a search feed list or a web view.
 * onCreateView reads the settings, builds the tabs and clicks the first one. onClick routes
 * presses on tabs and on the back, forward, refresh and compose buttons. loadFeed and each show
 * method clear contentHolder before adding their single child, which FeedLoader checks for when
 * results arrive. webView is null whenever the feed list is showing, and the refresh, back and
 * forward buttons branch on that.
 */
package au.com.welvavan.evie.screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LinkOpener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialMediaFragment extends Fragment implements View.OnClickListener {
    /**
     * Setting 160. It labels the feed tab, is the text shared by compose, and is passed to
     * FeedLoader as its search path.
     */
    private String shareText;
    /**
     * Package-visible; it is added to the end of the mobile Twitter page address in showTwitter.
     */
    String twitterPath;
    private String facebookPath;
    private String instagramPath;
    private String extraShareText;
    private String googlePlusPath;
    /**
     * Index used for every setting read in onCreateView. It defaults to 1 and takes effect only if
     * setAppIndex is called before the view is created.
     */
    private int appIndex = 1;

    private LinearLayout buttonHolder;
    RelativeLayout contentHolder;
    private LinearLayout navHolder;
    private ImageButton refreshButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton composeButton;
    ProgressBar loadingBar;

    /**
     * Maps setting keys 160 to 165 to their non-empty values. SparseArray keeps its keys in
     * ascending order, and that order fixes the order of the tab buttons.
     */
    private SparseArray<String> buttonLabels;
    /**
     * True when the Twitter app package is installed. It decides whether loadFeed shows the
     * compose button and whether feed rows respond to taps.
     */
    boolean hasTwitter;
    boolean hasFacebook;
    /**
     * The current web page view. It is null while the feed list is showing, and a new one is
     * created by each show method.
     */
    private WebView webView;
    /**
     * Set by FeedItemClickListener to the tapped feed item just before openSelectedTweet reads it.
     */
    JSONObject tweetJson;

    /**
     * Sets the index used to look up this fragment's social media settings.
     */
    public void setAppIndex(int appIndex) {
        this.appIndex = appIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());

        RelativeLayout rl = (RelativeLayout)inflater.inflate(au.com.welvavan.kings0615.R.layout.social_media, null);

        if (AppUtils.isKitKatOrLater()) {
            // provide margin for status bar
            View buttonView = rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_button_holder);
            // Reuses the inflated layout params and changes only the top margin, set to the status
            // bar height, so the layout's other rules stay in place.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)buttonView.getLayoutParams();
            params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            buttonView.setLayoutParams(params);
        }

        // This is the same view as buttonView above. A weight sum of 1.0 lets each tab take 1/n of
        // it, using the weight set in the loop below.
        buttonHolder = (LinearLayout) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_button_holder);
        buttonHolder.setWeightSum(1.0f);
        contentHolder = (RelativeLayout) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_content_holder);
        navHolder = (LinearLayout) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_nav_holder);
        // Uses the same config color as the selected-tab highlight in onClick.
        navHolder.setBackgroundColor(appConfig.getColor(8));
        loadingBar = (ProgressBar) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_loading);
        backButton = (ImageButton) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_back);
        backButton.setOnClickListener(this);
        backButton.setContentDescription(appConfig.getAppString(AppLog.code310));
        // Picasso loads each icon from ApiUrls.buttonIconUrl plus the file name, without blocking
        // view creation.
        com.squareup.picasso.Picasso.get().load(ApiUrls.buttonIconUrl + "bi_71.png").into(backButton);
        forwardButton = (ImageButton) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_forward);
        forwardButton.setOnClickListener(this);
        forwardButton.setContentDescription(appConfig.getAppString(AppLog.code526));
        com.squareup.picasso.Picasso.get().load(ApiUrls.buttonIconUrl + "bi_72.png").into(forwardButton);
        refreshButton = (ImageButton) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_refresh);
        refreshButton.setOnClickListener(this);
        refreshButton.setContentDescription(appConfig.getAppString(AppLog.code527));
        com.squareup.picasso.Picasso.get().load(ApiUrls.buttonIconUrl + "bi_73.png").into(refreshButton);
        composeButton = (ImageButton) rl.findViewById(au.com.welvavan.kings0615.R.id.social_media_compose_tweet);
        composeButton.setOnClickListener(this);
        composeButton.setContentDescription(appConfig.getAppString(AppLog.code727));
        com.squareup.picasso.Picasso.get().load(ApiUrls.buttonIconUrl + "bi_74.png").into(composeButton);

        // All six values come from the same config group and appIndex. The third argument is also
        // the key stored in buttonLabels and the tag each tab button carries.
        shareText = appConfig.getStringValue(135, appIndex, 160);
        twitterPath = appConfig.getStringValue(135, appIndex, 161);
        facebookPath = appConfig.getStringValue(135, appIndex, 162);
        instagramPath = appConfig.getStringValue(135, appIndex, 163);
        extraShareText = appConfig.getStringValue(135, appIndex, 164);
        googlePlusPath = appConfig.getStringValue(135, appIndex, 165);

        // Both checks run once, when the view is created, so an app installed later is only
        // noticed when the view is rebuilt.
        hasTwitter = AppUtils.isPackageInstalled(getActivity(), "com.twitter.android");
        hasFacebook = AppUtils.isPackageInstalled(getActivity(), "com.facebook.katana");

        buttonLabels = new SparseArray<String>();

        // Only non-empty settings get a tab. Keys are appended in ascending order, which matches
        // SparseArray's sorted order.
        if (!TextUtils.isEmpty(shareText)) { buttonLabels.append(160, shareText); }
        if (!TextUtils.isEmpty(twitterPath)) { buttonLabels.append(161, twitterPath); }
        if (!TextUtils.isEmpty(facebookPath)) { buttonLabels.append(162, facebookPath); }
        if (!TextUtils.isEmpty(instagramPath)) { buttonLabels.append(163, instagramPath); }
        if (!TextUtils.isEmpty(extraShareText)) { buttonLabels.append(164, extraShareText); }
        if (!TextUtils.isEmpty(googlePlusPath)) { buttonLabels.append(165, googlePlusPath); }

        // Fixed 65dp height for each tab button, converted to pixels.
        int singleButtonHeight = AppUtils.dpToPx(65, getActivity());
        // Each tab's share of the weight sum of 1.0: with three tabs, each gets 1/3, about 0.333.
        // With no tabs, the float division gives Infinity, but the loop then builds no buttons, so
        // the value is never used.
        float itemWeight = 1 / (float)buttonLabels.size();
        // 20dp in pixels, used as the padding on every side of each tab and, divided by 6, as the
        // shadow height.
        final int p = AppUtils.dpToPx(20, getActivity());
        ImageButton topButton = null;

        for(int i = 0; i < buttonLabels.size(); i++) {
            int tabId = buttonLabels.keyAt(i);

            ImageButton button = new ImageButton(getActivity());
            // Tabs start light grey. The first onClick call below repaints every tab black and
            // then highlights the chosen one.
            button.setBackgroundColor(0xFFDDDDDD);
            com.squareup.picasso.Picasso.get().load(ApiUrls.buttonIconUrl + iconNameFor(tabId)).into(button);
            // The tag holds the setting key, which onClick reads back to decide what content to
            // show.
            button.setTag(tabId);
            button.setContentDescription(labelForKey(tabId));
            button.setOnClickListener(this);
            button.setPadding(p, p, p, p);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, singleButtonHeight, itemWeight));
            buttonHolder.addView(button);
            // topButton is the tab with the lowest key. For example, with shareText empty but
            // twitterPath set, key 161 comes first and the screen opens on the Twitter page.
            if (i == 0) {
                topButton = button;
            }
        }

        // Selects the first tab as if it had been tapped. When every setting is empty, topButton
        // stays null, onClick returns at once, and the content area stays empty.
        onClick(topButton);

        // below shadow
        View shadowView = new View(getActivity());
        // The height p/6 uses integer division; for example, if p is 40 pixels the shadow is 6
        // pixels tall. The rule places the shadow just below the nav holder.
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, p/6);
        shadowParams.addRule(RelativeLayout.BELOW, au.com.welvavan.kings0615.R.id.social_media_nav_holder);
        shadowView.setLayoutParams(shadowParams);
        shadowView.setBackgroundResource(au.com.welvavan.kings0615.R.drawable.below_shadow);
        rl.addView(shadowView);

        return rl;
    }

    /**
     * Returns the accessibility label for a tab key. Keys come only from 160 to 165, so
     * onCreateView never reaches the default branch.
     */
    private String labelForKey(int tabId) {
        AppConfig appConfig = AppConfig.getInstance(getContext());
        switch (tabId) {
            case 160: return appConfig.getAppString(AppLog.code531);
            case 161: return appConfig.getAppString(46);
            case 162: return appConfig.getAppString(47);
            case 163: return appConfig.getAppString(AppLog.code529);
            case 164: return appConfig.getAppString(48);
            case 165: return appConfig.getAppString(AppLog.code789);
            default: return appConfig.getAppString(AppLog.code532);
        }
    }

    /**
     * Maps a tab key to its icon file name, which the caller adds to the end of
     * ApiUrls.buttonIconUrl.
     */
    private String iconNameFor(int tabId) {
        switch (tabId) {
            case 160: return "bi_70.png";
            case 161: return "bi_3.png";
            case 162: return "bi_1.png";
            case 163: return "bi_68.png";
            case 164: return "bi_2.png";
            case 165: return "bi_69.png";
            default: return "bi_45.png";
        }
    }

    /**
     * Sets the visibility of the back and forward buttons.
     */
    private void setNavigationVisible(boolean isVisible) {
        if (isVisible) {
            backButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the feed list and starts loading it.
     */
    private void loadFeed() {
        // Removing every child and setting webView to null first leaves the new list as the only
        // child, which FeedLoader requires. It also makes the refresh, back and forward buttons
        // treat the screen as the feed.
        contentHolder.removeAllViews();
        webView = null;
        setNavigationVisible(false);
        // The compose button sends through the Twitter app, so it is shown only when that app is
        // installed.
        if (hasTwitter) {
            composeButton.setVisibility(View.VISIBLE);
        } else {
            composeButton.setVisibility(View.GONE);
        }

        ListView lv = new ListView(getActivity());
        lv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lv.setDivider(getResources().getDrawable(au.com.welvavan.kings0615.R.drawable.list_seperator_inset_short));
        lv.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
        contentHolder.addView(lv);

        // the loading should stop with the first response
        loadingBar.setVisibility(View.VISIBLE);

        // Starts the search with shareText as the path. FeedLoader hides loadingBar when it
        // finishes and fills this list only if the list is still the sole child of contentHolder.
        FeedLoader loader = new FeedLoader(this, getActivity(), shareText);
        loader.execute();

        // Feed rows open tweets only when hasTwitter is true; otherwise tapping a row does
        // nothing.
        if (hasTwitter) {
            lv.setOnItemClickListener(new FeedItemClickListener(this));
        }
    }

    /**
     * Loads the mobile twitter page site into a web view.
     */
    private void showTwitter() {
        // Clean-up after feed
        contentHolder.removeAllViews();
        // Web pages show the back and forward buttons, which step through webView's history in
        // onClick. The compose button is hidden.
        setNavigationVisible(true);
        composeButton.setVisibility(View.GONE);

        // Each call creates a new WebView and points the field at it, so back, forward and refresh
        // always act on the page on screen.
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        contentHolder.addView(webView);
        // Each site gets its own client class, and each client receives this fragment.
        webView.setWebViewClient(new ExternalLinkClient(this));
        // twitterPath is added to the end of the mobile Twitter page address.
        webView.loadUrl( "http://mobile.twitter.com/"+ twitterPath);
    }

    /**
     * Same steps as showTwitter, but with TimelineWebClient and facebookPath added to the end of
     * the mobile Facebook address.
     */
    public void showFacebook() {
        // Clean-up after feed
        contentHolder.removeAllViews();
        setNavigationVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        contentHolder.addView(webView);
        webView.setWebViewClient(new TimelineWebClient(this));
        webView.loadUrl("https://m.facebook.com/"+facebookPath);
    }

    /**
     * Same steps as showTwitter, but with PlayStoreWebClient and instagramPath added to the end of
     * the Instagram address.
     */
    public void showInstagram() {
        // Clean-up after feed
        contentHolder.removeAllViews();
        setNavigationVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        contentHolder.addView(webView);
        webView.setWebViewClient(new PlayStoreWebClient(this));
        webView.loadUrl( "http://www.instagram.com/" + instagramPath);

    }

    /**
     * Same steps as showTwitter, but with PlainWebClient and googlePlusPath added to the end of
     * the basic Google Plus address.
     */
    public void showGooglePlus() {
        // Clean-up after feed
        contentHolder.removeAllViews();
        setNavigationVisible(true);
        composeButton.setVisibility(View.GONE);

        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        contentHolder.addView(webView);
        webView.setWebViewClient(new PlainWebClient(this));
        webView.loadUrl("https://plus.google.com/app/basic/" + googlePlusPath);
    }

    /**
     * Paints every child of buttonHolder black, so that the tab onClick highlights next is the
     * only one that stands out.
     */
    private void clearButtonHighlights() {
        for (int i = 0; i < buttonHolder.getChildCount(); i++) {
            buttonHolder.getChildAt(i).setBackgroundColor(0xFF000000);
        }
    }

    @Override
    public void onClick(View v) {

        // onCreateView passes null here when no tabs were built.
        if(v == null) {
            return;
        }

        // The navigation and compose buttons are checked first. Any other view that reaches the
        // final branch is treated as a tab carrying an Integer tag.
        if (v.equals(backButton)) {
            // Back and forward do nothing while the feed is showing, because loadFeed sets webView
            // to null.
            if (webView != null) webView.goBack();
        } else if (v.equals(forwardButton)) {
            if (webView != null) webView.goForward();
        } else if (v.equals(refreshButton)) {
            // On a web page, refresh reloads through JavaScript. On the feed, it rebuilds the list
            // and runs a new search.
            if (webView != null) {
                webView.loadUrl("javascript:window.location.reload( true )");
            } else {
                loadFeed();
            }
        } else if (v.equals(composeButton)) {
            shareToTwitter();
        } else {
            clearButtonHighlights();
            // The selected tab uses the same config color as the nav holder.
            v.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
            int tabId = (Integer) v.getTag();

            // A key with no case here, such as 164, only moves the highlight and leaves the
            // content as it was.
            switch (tabId) {
                case 161: showTwitter(); break;
                case 162: showFacebook(); break;
                case 163: showInstagram(); break;
                case 160: loadFeed(); break;
                case 165: showGooglePlus(); break;
            }
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying shareText. It then looks for a matching
     * activity whose package name starts with the Twitter app package and targets that activity
     * directly, so no chooser is shown.
     */
    public void shareToTwitter() {

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getActivity().getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo : resolvedInfoList){
            // The break means the first matching activity in the resolved list is the one used.
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        // When no Twitter activity matches, a long toast is shown and nothing is started.
        if (resolved) {
            startActivity(tweetIntent);
        } else {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code533), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the page of the selected tweet.
     */
    final void openSelectedTweet() {
        try {
            // Both id_str and user.screen_name must be present in tweetJson. If either is missing,
            // the JSONException is caught and nothing opens.
            String tweetId = tweetJson.getString("id_str");
            String screenName = tweetJson.getJSONObject("user").getString("screen_name");
            // Builds the tweet's status page address from the screen name and id, then hands it to
            // LinkOpener.
            LinkOpener.openUrl(getActivity(), "https://twitter.com/" + screenName + "/status/" + tweetId);
        } catch (JSONException ex) {
            // do nothing
        }
    }
}
