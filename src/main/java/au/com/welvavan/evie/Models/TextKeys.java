package au.com.welvavan.evie.Models;

// Ids of AppConfig language strings used by the web page bottom sheet (AppConfig.getAppString)
public final class TextKeys {

    public static final int RELOAD = 910;
    public static final int OPEN_IN_BROWSER = 911;

    private TextKeys() {
    }
}
