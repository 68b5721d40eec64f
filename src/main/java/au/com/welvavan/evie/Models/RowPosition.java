/*
 * Maps one flat list row to its group index and to its index within that group.
 */
package au.com.welvavan.evie.Models;

public class RowPosition {

    final ScheduleAdapter parent;
    public int rowIndex;
    public int groupIndex;

    public RowPosition(ScheduleAdapter p) {
        this.parent = p;
    }

}
