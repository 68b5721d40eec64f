package au.com.welvavan.evie.Models.h;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair() {
    }
}
