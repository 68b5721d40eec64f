/*
 * Exhibitor entry that adds booth text and an image URL to the inherited id and name.
 */
package au.com.welvavan.evie.Floorplans.Models;

public class FloorplanExhibitor extends FloorplanModule {
    public String booth;
    public String image;
}
