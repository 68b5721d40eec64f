/*
 * A mutable pair of a string key and a string value.
 */
package au.com.welvavan.evie.Models.interactive;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair() {
    }
}
