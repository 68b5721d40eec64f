/*
 * Picks which child banner module of a parent module to show, advancing one child on each call and
 * storing the position in an int preference per parent; when the parent has no banner children, it
 * returns a linked module id from AppConfig instead.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;
import java.util.Locale;

public final class ProgressHelper {

    private static final int BANNER_TEMPLATE = 6;

    private ProgressHelper() {
    }

    // banners take turns, one step per build
    public static int computeProgress(Context context, int templateId, int moduleId) {
        ArrayList<Module> banners = ModuleQueries.loadChildModules(context, templateId, moduleId, BANNER_TEMPLATE);
        if (banners.isEmpty()) {
            return AppConfig.getInstance(context).getLinkValue(templateId, moduleId, BANNER_TEMPLATE);
        }
        String key = String.format(Locale.ENGLISH, "KEY_BANNER_PROGRESS_%d_%d", templateId, moduleId);
        int step = AppUtils.getIntPref(context, key);
        // A stored step outside the current list, for example after the list of banners shrinks,
        // restarts at 0.
        if (step < 0 || step >= banners.size()) {
            step = 0;
        }
        // The next step is saved before returning, so with 3 banners successive calls return
        // children 0, 1, 2, 0 and so on.
        AppUtils.putIntPref(context, key, (step + 1) % banners.size());
        return banners.get(step).getModuleId();
    }
}
