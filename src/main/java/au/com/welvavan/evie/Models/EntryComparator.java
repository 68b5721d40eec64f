/*
 * Orders ModuleHours by their open-time strings and breaks ties by close time. For zero-padded
 * HH:mm values such as 09:00 against 13:30, this string order matches clock order. DateGroup uses
 * it to sort its entries.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

class EntryComparator implements Comparator {

    final DateGroup parent;

    EntryComparator(DateGroup p) {
        this.parent = p;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareEntries((ModuleHours) o1, (ModuleHours) o2);
    }

    public int compareEntries(ModuleHours a, ModuleHours b) {

        String left = a.getOpenTime();
        String right = b.getOpenTime();

        if (left.compareTo(right) == 0) {
            return a.getCloseTime().compareTo(b.getCloseTime());
        } else {
            return left.compareTo(right);
        }
    }

}
