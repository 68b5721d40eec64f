/*
 * Shows a downloaded web bundle in the page's WebView. loadContent configures the WebView and its
 * client, then starts ViewModelWriteTask. That task writes a view-model script into the bundle
 * folder and afterwards calls initClickListener, which loads the shared index page with the bundle
 * name and module id in its query string. reset places the WebView for the header type. The focus
 * hooks pass visibility changes to the page's script.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.WebPage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ReadyCheck;
import au.com.welvavan.evie.Models.ScalableImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class BundleWebPage extends WebPage implements ReadyCheck {

    /**
     * Raw parameters supplied through setQuery; ViewModelWriteTask converts them to JSON and
     * publishes them as the script's QUERY object.
     */
    HashMap<String,Object> query;

    @Override
    protected void loadHeaderImage(RelativeLayout contentLayout, ScalableImageView topImage, int parentWidth) {
        // Header type 0 means no header image, so the image is cleared and invalidated to avoid
        // leaving a stale picture drawn.
        if(layoutInfo.headerType == 0){
            topImage.setImageDrawable(null);
            topImage.invalidate();
        }else{
            super.loadHeaderImage(contentLayout, topImage, parentWidth);
        }
    }

    public void setQuery(HashMap<String,Object> queryData) {
        query = queryData;
    }

    /**
     * Loads the bundle page, and must run only after the view-model script exists, which is why
     * ViewModelWriteTask's finishBuild is its caller.
     */
    public void initClickListener() {
        Context context = getContext();
        File rootDir = AppUtils.getCacheDirectory(context);
        String path = String.format(Locale.ENGLISH,"%s/%s/%s/%s", rootDir.getPath(), AppConfig.getInstance(context).projectId, "bundles", "shared");
        // For bundle "news.zip" and module 7 the URL ends in
        // bundles/shared/index.html?bundle=news&moduleId=7, so every bundle loads the same shared
        // page and differs only in the query.
        String downloadURL = String.format("file://%s/index.html?bundle=%s&moduleId=%d", path, layoutInfo.bundle.replace(".zip",""), getModuleId());

        AppLog.logMessage("Loading "+downloadURL);
        webView.loadUrl(downloadURL);
    }

    @Override
    public void loadContent() {
        webView.setInitialScale(100);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);

        // File access is needed because both the page and its view-model script are read from the
        // app's cache directory.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new BundleWebPageClient(this));

        // The page is loaded only once this task has written the script.
        new ViewModelWriteTask(this).execute();
    }

    @Override
    protected void reset() {
        if(layoutInfo.headerType == 0){
            // Without a header image the WebView is laid out below the subheader, with no
            // parallax.
            if(subheaderLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, subheaderLayout.getId());
                webView.setLayoutParams(params);
            }
        }else{
            // On KitKat and later the WebView is padded down by header plus subheader height (300
            // + 60 gives 360 px), and its scrolling drives the parallax listeners.
            if(AppUtils.isKitKatOrLater()){
                int topMargin = 0;
                if(headerView != null) {
                    topMargin += headerView.getView().getHeight();
                }
                if(subheaderLayout != null) {
                    topMargin += subheaderLayout.getHeight();
                }
                webView.setPadding(0, topMargin, 0, 0);
                webView.setScrollingListener(new ParallaxScrollListener(this));
                contentLayout.getViewTreeObserver().addOnPreDrawListener(new ParallaxPreDrawListener(this));
            }
        }
    }

    @Override
    public void onLayoutShown() {
        if(webView == null){
            return;
        }

        // The typeof guards make each call a no-op when the page lacks that function; the older
        // javascript: URL path has no guard and only calls gainedFocus.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("typeof gainedFocus === 'function' && gainedFocus();", null);
            webView.evaluateJavascript("typeof window.$receiver === 'function' && window.$receiver('focus');", null);
        }else {
            webView.loadUrl("javascript:gainedFocus();");
        }
    }

    @Override
    public void onLayoutHidden() {
        if(webView == null){
            return;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript("typeof lostFocus === 'function' && lostFocus();", null);
            webView.evaluateJavascript("typeof window.$receiver === 'function' && window.$receiver('blur');", null);
        }else {
            webView.loadUrl("javascript:lostFocus();");
        }
    }

    @Override
    public boolean isReady(){
        return true;
    }

}
