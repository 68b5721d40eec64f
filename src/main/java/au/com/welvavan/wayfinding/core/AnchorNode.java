package au.com.welvavan.wayfinding.core;

public class AnchorNode {
    public int id;
    public String key;
    public String name;

    // pixels on the level's image
    int level;
    float x;
    float y;
}
