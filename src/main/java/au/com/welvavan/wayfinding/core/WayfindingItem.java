package au.com.welvavan.wayfinding.core;

// A choice in the location pickers: a named node, or an event held at an anchor space
public class WayfindingItem {
    public String name;
    public int nodeId;
    public String anchorSpace;
    public boolean isEvent;
}
