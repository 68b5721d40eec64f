/*
 * Gson-mapped pair of template id and module id naming a place on a floor plan; the no-argument
 * constructor sets both to zero.
 */
package au.com.welvavan.evie.Core;

public class FloorLocation {

    @com.google.gson.annotations.SerializedName("templateId")
    int templateId;

    @com.google.gson.annotations.SerializedName("moduleId")
    int moduleId;

    public FloorLocation() {
        this.templateId = 0;
        this.moduleId = 0;
    }
    public FloorLocation(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }
}
