/*
 * Single-method callback that hands a string result back to its caller.
 */
package au.com.welvavan.evie.Views;

public interface TextCallback {
    void onText(String result);
}
