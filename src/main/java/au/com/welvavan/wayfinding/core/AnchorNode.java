package au.com.welvavan.wayfinding.core;

// A named node of the route graph (a room, booth, entrance or QR code point); id is its node id
public class AnchorNode {
    public int id;
    public String key;
    public String name;

    // where it is drawn: the level and the pixel position on that level's image
    int level;
    float x;
    float y;
}
