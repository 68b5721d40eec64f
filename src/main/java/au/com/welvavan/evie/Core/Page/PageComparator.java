/*
 * Compares Pair<String,Integer> values passed as Object by their left strings using
 * String.compareTo, so the order is case-sensitive and lexicographic and "B" sorts before "a". A
 * non-Pair argument fails the cast with ClassCastException.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.Pair;

import java.util.Comparator;

class PageComparator implements Comparator<Object> {
    final ScheduleFilterFragment page;

    PageComparator(ScheduleFilterFragment p) {
        this.page = p;
    }

    @Override
    public int compare(Object o1, Object o2) {
        @SuppressWarnings("unchecked")
        Pair<String, Integer> c1 = (Pair<String, Integer>)o1;
        @SuppressWarnings("unchecked")
        Pair<String, Integer> c2 = (Pair<String, Integer>)o2;

        return compareKeys(c1,c2);
    }

    public int compareKeys(Pair<String, Integer> object1, Pair<String, Integer> object2) {
        String s1 = object1.getLeft();
        String s2 = object2.getLeft();

        return s1.compareTo(s2);
    }
}
