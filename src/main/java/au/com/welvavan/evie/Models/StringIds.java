/*
 * Holds two int string ids as constants in a class that can't be instantiated.
 */
package au.com.welvavan.evie.Models;

public final class StringIds {

    public static final int HERE_SEARCH_START = 930;
    public static final int PERMISSIONS_DENIED = 931;

    private StringIds() {
    }
}
