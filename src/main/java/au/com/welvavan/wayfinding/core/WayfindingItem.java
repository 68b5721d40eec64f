/*
 * Mutable record of a name, node id, anchor space and event flag.
 */
package au.com.welvavan.wayfinding.core;

public class WayfindingItem {
    public String name;
    public int nodeId;
    public String anchorSpace;
    public boolean isEvent;
}
