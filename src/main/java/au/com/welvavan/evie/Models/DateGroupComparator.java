/*
 * Orders DateGroups by plain string comparison of their raw dates, which gives chronological order
 * for zero-padded yyyy-MM-dd strings.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

class DateGroupComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareGroups((DateGroup) o1, (DateGroup) o2);
    }

    public int compareGroups(DateGroup a, DateGroup b) {
        return a.getDate().compareTo(b.getDate());
    }

}
