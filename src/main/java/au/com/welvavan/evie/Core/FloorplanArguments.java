/*
 * Gson-mapped arguments for a floor plan page: view type, floor module id, current location,
 * destination and a list of target points.
 */
package au.com.welvavan.evie.Core;

import java.util.ArrayList;

public class FloorplanArguments {

    @com.google.gson.annotations.SerializedName("viewType")
    public int viewType;

    @com.google.gson.annotations.SerializedName("floorModuleId")
    public int floorModuleId;

    @com.google.gson.annotations.SerializedName("currentLocation")
    public FloorLocation currentLocation;

    @com.google.gson.annotations.SerializedName("destination")
    public FloorLocation destination;

    @com.google.gson.annotations.SerializedName("targetPoints")
    public ArrayList<FloorLocation> targetPoints;

    /**
     * Codes start at zero, both locations at zeroed objects and the list empty, so fields absent
     * from the JSON stay non-null when Gson builds through this constructor.
     */
    public FloorplanArguments() {

        viewType = 0;
        floorModuleId = 0;
        currentLocation = new FloorLocation();
        destination = new FloorLocation();
        targetPoints = new ArrayList<>();
    }

}
