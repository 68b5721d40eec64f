/*
 * Holds one direction step's text and type, tied to the steps banner that owns it.
 */
package au.com.welvavan.evie.Views.Floorplan;

class DirectionStep
{

    String text;
    DirectionStepType type;
    final FloorplanDirectionsStepsBanner banner;

    DirectionStep(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }
}
