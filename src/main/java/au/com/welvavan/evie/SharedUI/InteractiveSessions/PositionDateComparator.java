/*
 * Orders SessionInfo objects by ascending sort position, and breaks ties by date, earliest first.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import java.util.Comparator;

class PositionDateComparator implements Comparator
{
    final InteractiveSessionActivity activity;

    PositionDateComparator(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPositionThenDate((SessionInfo)lhs, (SessionInfo)rhs);
    }

    public int compareByPositionThenDate(SessionInfo left, SessionInfo right)
    {
        if (left.getSortPosition() < right.getSortPosition()) return -1;
        // Equal positions fall back to date order; for example, two items at position 2 dated
        // 10:00 and 09:00 put the 09:00 item first.
        if (left.getSortPosition() == right.getSortPosition()) return left.getDate().compareTo(right.getDate());
        return 1;
    }
}
