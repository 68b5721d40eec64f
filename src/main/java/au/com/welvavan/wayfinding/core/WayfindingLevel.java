package au.com.welvavan.wayfinding.core;

// A floor of the venue and the image file of its map
public class WayfindingLevel {
    public int id;
    public String name;
    public String imageFile;
}
