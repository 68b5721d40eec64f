package au.com.welvavan.evie.Models;

// Ids of AppConfig language strings used by the map screen (LocalizedStrings.getString)
public final class StringIds {

    public static final int HERE_SEARCH_START = 930;
    public static final int PERMISSIONS_DENIED = 931;

    private StringIds() {
    }
}
