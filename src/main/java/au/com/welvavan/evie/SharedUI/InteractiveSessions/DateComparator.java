/*
 * Orders SessionInfo objects by their parsed date, earliest first.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import java.util.Comparator;

class DateComparator implements Comparator
{
    final InteractiveSessionActivity activity;

    DateComparator(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareByDate((SessionInfo)lhs, (SessionInfo)rhs);
    }

    public int compareByDate(SessionInfo left, SessionInfo right)
    {
        // getDate falls back to the current time for an unparseable date string, so such entries
        // sort as now.
        return left.getDate().compareTo(right.getDate());
    }
}
