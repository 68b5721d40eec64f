/*
 * Base entry holding a module id and a name; rooms and waypoints use it unchanged.
 */
package au.com.welvavan.evie.Floorplans.Models;

public class FloorplanModule {
    public int id;
    public String name;
}
