/*
 * Lookup table from each SortOrder constant's ordinal to a case number: 1 for Alphabetical and 2
 * for Time. A constant missing at run time is skipped, and its slot stays 0.
 */
package au.com.welvavan.evie.Models;

class SortModeSwitchMap {
    static final /* synthetic */ int[] $SwitchMap$au$com$welvavan$evie$Models$SortMode = new int[SortOrder.values().length];

    static {
        try {
            $SwitchMap$au$com$welvavan$evie$Models$SortMode[SortOrder.Alphabetical.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$au$com$welvavan$evie$Models$SortMode[SortOrder.Time.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
