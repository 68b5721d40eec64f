/*
 * Looks up app strings by numeric id through the shared AppConfig; get builds a fresh wrapper each
 * call, and getString forwards the id to getAppString.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

public final class LocalizedStrings {

    private final AppConfig config;

    private LocalizedStrings(AppConfig config) {
        this.config = config;
    }

    public static LocalizedStrings get(Context context) {
        return new LocalizedStrings(AppConfig.getInstance(context));
    }

    public String getString(int stringId) {
        return config.getAppString(stringId);
    }
}
