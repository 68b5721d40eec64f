/*
 * Mutable record of a level id, name and floor image file name.
 */
package au.com.welvavan.wayfinding.core;

public class WayfindingLevel {
    public int id;
    public String name;
    public String imageFile;
}
