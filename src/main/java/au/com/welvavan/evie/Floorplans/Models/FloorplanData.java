/*
 * Root object that Gson serializes into modules.js; each list field name becomes a JSON key.
 */
package au.com.welvavan.evie.Floorplans.Models;

import java.util.List;

public class FloorplanData {
    public List<FloorplanExhibitor> exhibitors;
    public List<FloorplanModule> rooms;
    public List<FloorplanModule> waypoints;
    public List<FloorplanLevel> levels;
}
