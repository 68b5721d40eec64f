package au.com.welvavan.evie.Models.modules;

/**
 * Sorts by name alone.
 */
public class ModuleSortKey implements Comparable {
    public int order;
    public String name;

    @Override
    public int compareTo(Object another) {
        // order plays no part in the comparison, and a null name throws.
        return compareByName((ModuleSortKey) another);
    }
    public int compareByName(ModuleSortKey another) {
        return name.compareTo(another.name);
    }
}
