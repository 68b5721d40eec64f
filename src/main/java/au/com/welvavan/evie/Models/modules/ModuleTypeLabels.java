package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

/**
 * Turns a module type id into a display label taken from the app's string table.
 */
public class ModuleTypeLabels {
    static public String getTypeLabel(Context context, int moduleTypeId) {
        AppConfig appConfig = AppConfig.getInstance(context);
        // Each known type maps to one fixed app string. For example, 86 gives string 66, and any
        // unlisted id gives the generic fallback string.
        switch (moduleTypeId) {
            case 10:
                return appConfig.getAppString(70);
            case 26:
                return appConfig.getAppString(65);
            case 76:
                return appConfig.getAppString(67);
            case 86:
                return appConfig.getAppString(66);
            case 106:
                return appConfig.getAppString(68);
            case 171:
                return appConfig.getAppString(69);
            default:
                return appConfig.getAppString(AppLog.code532);
        }
    }
}
