/*
 * Holds two int string ids as constants in a class that can't be instantiated.
 */
package au.com.welvavan.evie.Models;

public final class TextKeys {

    public static final int RELOAD = 910;
    public static final int OPEN_IN_BROWSER = 911;

    private TextKeys() {
    }
}
