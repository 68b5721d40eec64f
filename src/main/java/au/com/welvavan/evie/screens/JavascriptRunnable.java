package au.com.welvavan.evie.screens;

import java.util.Locale;

class JavascriptRunnable implements Runnable {

    final MappingFragment2 activity;
    String argument;

    JavascriptRunnable(MappingFragment2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String formatted = String.format(Locale.ENGLISH, "javascript:(function () { window['updateWithBeacon'](%s); })()", argument);
        activity.webView.loadUrl(formatted);
    }

    public Runnable withArgument(String argument) {
        this.argument = argument;
        return this;
    }
}
