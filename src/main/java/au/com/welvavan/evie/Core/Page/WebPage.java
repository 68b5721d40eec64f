/*
 * Shows a page either as a web view or, when layout mode is 1, as native content rendered by
 * ContentBuilder from a script name inside a scroll view beneath a header image. Its settings come
 * from AppConfig for the page's template and module, and non-default layoutArguments values
 * override them. loadHeaderImage reads those settings first; until then the string fields are null
 * and the int fields are 0. The scroll view path installs HeaderPreDrawListener, which pushes the
 * content below the measured header, and ScrollParallaxListener, which moves the header and
 * subheader while scrolling. Visibility changes are passed on to the page's JavaScript.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BlurTransformation;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.links.ExternalLinkOpener;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.ScrollAwareScrollView;
import au.com.welvavan.kings0615.R;
import com.squareup.picasso.Picasso;

public class WebPage extends au.com.welvavan.evie.Core.callbacks.WebPage
{
    /**
     * Filled from config slots 1, 2, 6, 7, 8 and 9; the subheader texts, scriptName and imageUrl
     * can be replaced by layoutArguments.
     */
    String				subheaderTitle,
        subheaderSubtitle,
        scriptName,
        imageUrl,
        description,
        pageTag;
    /**
     * contentType picks the header image source (0 means none), layoutMode 1 picks the native
     * scroll view, and fullScreenFlag 1 sets layoutInfo.hasBanner; they come from config slots 3
     * to 5.
     */
    int					contentType,
        layoutMode,
        fullScreenFlag;
    private ScrollAwareScrollView   scrollView;
    /**
     * Created only in setupScrollView, so it stays null in web view mode; ContentBuilder fills it
     * and HeaderPreDrawListener offsets it.
     */
    LinearLayout                    contentContainer;




    /**
     * Reads the page's nine settings from AppConfig by template, module and slot, then applies
     * layoutArguments. A string argument overrides only when it isn't null, and an int argument
     * overrides only when it isn't -1. For example, headerType 3 turns a configured contentType of
     * 1 into 3, while -1 keeps 1. description and pageTag take config values only.
     */
    private void initClickListener()
    {
        AppConfig appConfig = AppConfig.getInstance(getContext());

        subheaderTitle	    = appConfig.getStringValue(getTemplateId(), getModuleId(), 1);
        subheaderSubtitle	= appConfig.getStringValue(getTemplateId(), getModuleId(), 2);
        contentType			= appConfig.getIntValue(getTemplateId(), getModuleId(), 3);
        layoutMode			= appConfig.getIntValue(getTemplateId(), getModuleId(), 4);
        fullScreenFlag      = appConfig.getIntValue(getTemplateId(), getModuleId(), 5);
        scriptName          = appConfig.getStringValue(getTemplateId(), getModuleId(), 6);
        imageUrl            = appConfig.getStringValue(getTemplateId(), getModuleId(), 7);
        description         = appConfig.getStringValue(getTemplateId(), getModuleId(), 8);
        pageTag             = appConfig.getStringValue(getTemplateId(), getModuleId(), 9);

        if (layoutArguments != null) {
            if (layoutArguments.title != null) {
                subheaderTitle = layoutArguments.title;
            }

            if (layoutArguments.subtitle != null) {
                subheaderSubtitle = layoutArguments.subtitle;
            }

            if (layoutArguments.headerType != -1) {
                contentType = layoutArguments.headerType;
            }

            if (layoutArguments.bodyType != -1) {
                layoutMode = layoutArguments.bodyType;
            }

            if (layoutArguments.footerType != -1) {
                fullScreenFlag = layoutArguments.footerType;
            }

            if (layoutArguments.pluginData != null) {
                scriptName = layoutArguments.pluginData;
            }

            if (layoutArguments.headerUrl != null) {
                imageUrl = layoutArguments.headerUrl;
            }
        }
    }




    @Override
    protected void loadHeaderImage(RelativeLayout headerLayout, ScalableImageView headerView, int headerHeight)
    {
        initClickListener();
        // The banner flag depends on a setting read just above, so it must follow
        // initClickListener.
        layoutInfo.hasBanner = fullScreenFlag == 1;
        // The generic header is set before the switch, so it stays visible while a download runs,
        // when a URL is empty, and for unknown types.
        headerView.setImageResource(R.drawable.header_generic_2);

        String headerUrl;
        AppConfig appConfig = AppConfig.getInstance(getContext());

        switch (contentType)
        {
            // header is image
            case 1:

                // The config path for this page's header image is appended to ApiUrls.imagesUrl,
                // and the app-wide aspect ratio sizes the view.
                headerUrl = ApiUrls.imagesUrl + appConfig.getImageUrl(getTemplateId(), getModuleId(), 100);
                headerView.aspectRatio = AppConfig.getInstance(getContext()).getAspectRatio();

                if (headerUrl != null && !TextUtils.isEmpty(headerUrl)) {
                    Picasso.get().load(headerUrl)
                        .placeholder(R.drawable.header_generic_2)
                        .into(headerView);
                }
                
                break;

            // header image from a resolved link
            case 2:

                // imageUrl, from slot 7 or layoutArguments.headerUrl, is passed through
                // ExternalLinkOpener before loading.
                headerUrl = ExternalLinkOpener.resolveUrl(getActivity(), imageUrl);
                headerView.aspectRatio = AppConfig.getInstance(getContext()).getAspectRatio();

                if (headerUrl != null && !TextUtils.isEmpty(headerUrl)) {
                    Picasso.get().load(headerUrl)
                        .placeholder(R.drawable.header_generic_2)
                        .into(headerView);
                }

                break;

            // header is custom image
            case 3:

                headerUrl = ExternalLinkOpener.resolveUrl(getActivity(), imageUrl);
                // Unlike cases 1 and 2, the ratio is fixed at 0.5625 and the image is blurred by
                // BlurTransformation.
                headerView.aspectRatio = 0.5625f;

                if (!TextUtils.isEmpty(headerUrl)) {
                    Picasso.get().load(headerUrl)
                        .transform(new BlurTransformation(getActivity()))
                        .placeholder(R.drawable.header_generic_2)
                        .into(headerView);
                }

                break;

            // no header image
            case 0:
                // Clears the placeholder. With contentType 0, addDefaultSubheader also pads for
                // the status bar, drops the subtitle, and setupScrollView installs no parallax
                // listener.
                headerView.setImageDrawable(null);
                headerView.invalidate();
                break;

            default:
                headerView.aspectRatio = AppConfig.getInstance(getContext()).getAspectRatio();
                break;
        }
    }




    @Override
    protected void addDefaultSubheader()
    {
        // Sides get 16 dp and top and bottom get 8 dp, each converted by AppUtils.dpToPx.
        int padding = AppUtils.dpToPx(16, getContext());
        int topPadding = AppUtils.dpToPx(8, getContext());
        int bottomPadding = AppUtils.dpToPx(8, getContext());

        // with a visible toolbar and no header image, the status bar height is applied or the subheader will be partially obscured
        if (AppUtils.isKitKatOrLater() && !getHostActivity().hasBackStack() && contentType == 0) {
            // Only on KitKat or later with no back stack and no header image does the status bar
            // height replace the 8 dp top padding, so the text starts below the status bar.
            topPadding = AppUtils.getStatusBarHeight(getContext());
        }

        subheaderLayout = new LinearLayout(getContext());

        RelativeLayout.LayoutParams subheaderParams = new RelativeLayout.LayoutParams
            (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Stacks the subheader below the last header view, and updating lastHeaderId afterwards
        // lets later views stack below it in turn.
        subheaderParams.addRule(RelativeLayout.BELOW, lastHeaderId);
        subheaderLayout.setLayoutParams(subheaderParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(padding, topPadding, padding, bottomPadding);
        subheaderLayout.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));
        // The fixed id is what reset uses to place the web view under the subheader.
        subheaderLayout.setId(R.id.def_subheader);

        if (!TextUtils.isEmpty(subheaderTitle)) {
            TextView subheaderTextView = new TextView(getContext());
            LinearLayout.LayoutParams subheaderTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            subheaderTextViewParams.topMargin = AppUtils.dpToPx(6, getActivity());
            subheaderTextView.setLayoutParams(subheaderTextViewParams);
            subheaderTextView.setTextColor(AppConfig.getInstance(getContext()).getColor(9));
            subheaderTextView.setText(subheaderTitle);
            subheaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.subheaderTextTitle));
            subheaderLayout.addView(subheaderTextView);
        }

        // The subtitle is shown only when there is a header image, while the title is shown
        // whenever it is non-empty.
        if (!TextUtils.isEmpty(subheaderSubtitle) && contentType != 0) {
            TextView subheaderTextView2 = new TextView(getContext());

            subheaderTextView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            subheaderTextView2.setTextColor(AppConfig.getInstance(getContext()).getColor(9));
            subheaderTextView2.setText(subheaderSubtitle);
            subheaderTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.subheaderTextSubtitle));
            subheaderLayout.addView(subheaderTextView2);
        }

        contentLayout.addView(subheaderLayout);
        lastHeaderId = subheaderLayout.getId();
    }




    @Override
    public void buildContentLayout(RelativeLayout layout)
    {
        // Mode 1 renders native content from scriptName instead of the web view built by the
        // superclass.
        if (layoutMode == 1) {
            setupScrollView(layout);

            ContentBuilder builder = new ContentBuilder(getActivity(), contentContainer);
            // The builder is reset, then fills contentContainer from the markup, then flushes its
            // views; contentContainer must already exist from setupScrollView.
            builder.reset();
            builder.renderMarkup(this, scriptName);
            builder.flushViews();

            // In layout mode 1 this override's body is skipped, so the call changes nothing here.
            reset();
        }
        else {
            super.buildContentLayout(layout);
        }
    }




    private void setupScrollView(RelativeLayout layout)
    {
        scrollView = new ScrollAwareScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(true);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The scroll view ends above the banner when one exists, otherwise at the parent's bottom.
        if (bannerViewId > 0) {
            params2.addRule(RelativeLayout.ABOVE, bannerViewId);
        }
        else {
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        scrollView.setLayoutParams(params2);

        contentContainer = new LinearLayout(getContext());

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.setLayoutParams(params3);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        scrollView.addView(contentContainer);
        layout.addView(scrollView);
        // Children added later draw on top, so the subheader, then the shadow, are raised above
        // the scroll view, and content scrolls underneath them.
        layout.bringChildToFront(subheaderLayout);

        if (shadowView != null) {
            layout.bringChildToFront(shadowView);
        }

        if (AppUtils.isIceCreamSandwichOrLater() == false) {
            // Before Ice Cream Sandwich only the header is raised; no content offset or parallax
            // listener is installed.
            layout.bringChildToFront(headerView.getView());
        }
        else {
            int statusBarHeight = 0;

            if (AppUtils.isKitKatOrLater() && !getHostActivity().hasBackStack()) {
                statusBarHeight = AppUtils.getStatusBarHeight(getContext());
            }

            // The overlay covers the status bar area and starts transparent.
            // ScrollParallaxListener raises its alpha as the page scrolls, and it is only added to
            // the layout when the height is above 0.
            final View overlayView = new View(getContext());
            final RelativeLayout.LayoutParams overlayViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);

            overlayView.setLayoutParams(overlayViewParams);
            overlayView.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));
            overlayView.setAlpha(0.0f);

            if (statusBarHeight > 0) {
                layout.addView(overlayView);
            }

            // Once, before the first draw, this offsets contentContainer by the header plus
            // subheader heights and records the header height in scale for the parallax maths.
            contentContainer.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));

            // Without a header image nothing scrolls away, so no parallax listener is set.
            if (contentType == 0) {
                return;
            }

            // For example, with a 600 px header and a 75 px status bar, scrolling to 300 moves the
            // header up by 150, moves the subheader up by 300 and sets overlay alpha to 300/525.
            // Beyond 525 the subheader stays at -525 with alpha 1.
            scrollView.setOnScrollListener(new ScrollParallaxListener(this, statusBarHeight, overlayView));
        }
    }




    @Override
    public void loadContent()
    {
        String url = AppUtils.buildPageUrl(getContext(), this, getTemplateId(), getModuleId(), layoutArguments);

        // only local files and https pages are loaded, anything else shows a warning dialog
        if (url.startsWith("file:///")) {
            webView.loadUrl(url);
        }
        else if (!url.startsWith("https")) {
            // Any other scheme loads nothing and shows a one-button warning dialog.
            AppConfig appConfig = AppConfig.getInstance(getActivity());
            MaterialAlertDialog alertDialog = new MaterialAlertDialog(getActivity());
            alertDialog.setTitle(appConfig.getAppString(AppLog.code636));
            alertDialog.setMessage(appConfig.getAppString(AppLog.code637));
            alertDialog.hideCancelButton();
            alertDialog.setOkButton(appConfig.getAppString(34), null);
            alertDialog.show();
        }
        else {
            webView.loadUrl(url);
        }
    }




    @Override
    protected void reset()
    {
        if (layoutMode != 1) {
            // Without a header image the web view goes directly below the subheader, and the
            // superclass reset is skipped.
            if (contentType == 0) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)(webView.getLayoutParams());
                relativeParams.addRule(RelativeLayout.BELOW, subheaderLayout.getId());
                webView.setLayoutParams(relativeParams);
                return;
            }

            super.reset();
        }
    }




    @Override
    public void onLayoutShown()
    {
        // Each call first checks that the page script defines the function, so pages without it
        // raise no errors. Before KitKat a javascript: URL is loaded instead, without that check.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("gainedFocus && gainedFocus();", null);
                webView.evaluateJavascript("window.$receiver && window.$receiver('focus');", null);
            }
            else {
                webView.loadUrl("javascript:gainedFocus();");
            }
        }
    }




    @Override
    public void onLayoutHidden()
    {
        // Mirrors onLayoutShown with lostFocus and the 'blur' event.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("lostFocus && lostFocus();", null);
                webView.evaluateJavascript("window.$receiver && window.$receiver('blur');", null);
            }
            else {
                webView.loadUrl("javascript:lostFocus();");
            }
        }
    }
}
