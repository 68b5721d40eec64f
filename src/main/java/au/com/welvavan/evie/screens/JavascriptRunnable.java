/*
 * Runnable that calls the page's updateWithBeacon function in the fragment's WebView through a
 * javascript: URL.
 */
package au.com.welvavan.evie.screens;

import java.util.Locale;

class JavascriptRunnable implements Runnable {

    final MappingWebFragment activity;
    String argument;

    JavascriptRunnable(MappingWebFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String formatted = String.format(Locale.ENGLISH, "javascript:(function () { window['updateWithBeacon'](%s); })()", argument);
        activity.webView.loadUrl(formatted);
    }

    /**
     * Returns this so the argument can be set in the same expression that posts the runnable.
     */
    public Runnable withArgument(String argument) {
        this.argument = argument;
        return this;
    }
}
