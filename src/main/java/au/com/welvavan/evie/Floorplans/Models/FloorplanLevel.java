/*
 * Level entry that adds an image value, integer width and height, and a level number to the id and
 * name.
 */
package au.com.welvavan.evie.Floorplans.Models;

public class FloorplanLevel extends FloorplanModule {
    public String image;
    public int width;
    public int height;
    public int level;
}
