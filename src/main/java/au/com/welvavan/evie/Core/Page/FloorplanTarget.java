/*
 * Which point the floorplan search is setting. The state listener switches between CURRENT and
 * DESTINATION.
 */
package au.com.welvavan.evie.Core.Page;

enum FloorplanTarget {
    CURRENT,
    DESTINATION,
    POINT
}
