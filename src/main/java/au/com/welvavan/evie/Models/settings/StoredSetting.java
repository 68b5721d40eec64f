/*
 * A named string setting backed by a preference key. The constructor loads the stored value once,
 * and setValue updates both the cached value and the stored preference.
 */
package au.com.welvavan.evie.Models.settings;

import android.content.Context;

import au.com.welvavan.evie.Models.AppUtils;

public class StoredSetting {

    private Context context;
    private String name;
    private String key;
    private String value;

    /**
     * Reads no preference; every field stays null.
     */
    public StoredSetting() {
    }

    public StoredSetting(Context context, String name, String key) {
        this.context = context;
        this.name = name;
        this.key = key;

        value = AppUtils.getStringPref(context, key);
    }

    public void setValue(String value) {
        this.value = value;

        // The cached value changes before it is written back, so getValue reflects it at once.
        AppUtils.putStringPref(context, key, value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
