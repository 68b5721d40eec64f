/*
 * Orders risk modules by ModuleQueries.getSortOrderOf in ascending order: a larger sort order
 * returns 1, and anything else returns -1. Example: orders 3 and 5 make compare return -1, so the
 * first module stays ahead.
 */
package au.com.welvavan.evie.Core.contacts;

import java.util.Comparator;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

class RiskOrderComparator implements Comparator {

    final CrisisPage owner;

    RiskOrderComparator(CrisisPage owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o, Object t1) {

        return compareRisk((Module) o, (Module) t1);

    }

    public int compareRisk(Module a, Module b) {
        if (ModuleQueries.getSortOrderOf(owner.getContext(), a) > ModuleQueries.getSortOrderOf(owner.getContext(), b)) return 1;
        else return -1;
    }

}
