/*
 * Orders Module items by a string value that AppConfig looks up from each item's template id and
 * module id under the field number kind. Values compare either as case-insensitive text or as
 * HH:mm clock times. The Comparator is raw, so compare casts both arguments to Module and throws
 * ClassCastException for anything else.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;

import java.util.Comparator;

public class ItemSortComparator implements Comparator {

    public Context context;
    public int kind;
    private SortOrder sortMode;

    public ItemSortComparator(Context context, int kind, SortOrder sortMode) {
        this.context = context;
        this.kind = kind;
        this.sortMode = sortMode;
    }

    @Override
    public int compare(Object itemOne, Object itemTwo) {
        return compareItems((Module) itemOne, (Module) itemTwo);
    }

    public int compareItems(Module firstItem, Module secondItem) {

        AppConfig app = AppConfig.getInstance(context);
        String firstVal = app.getStringValue(firstItem.getTemplateId(), firstItem.getModuleId(), kind);
        String secondVal = app.getStringValue(secondItem.getTemplateId(), secondItem.getModuleId(), kind);

        switch (this.sortMode) {
            case Alphabetical:
                // Both sides are lowercased first, so "apple" sorts before "Banana".
                return firstVal.toLowerCase().compareTo(secondVal.toLowerCase());
            case Time:
                try {
                    // The hour is read from characters 0-1 and the minutes from 3-4. For example,
                    // "09:30" against "10:05" compares hours 9 and 10 and returns -1 without
                    // reading the minutes.
                    int firstTimeHour = Integer.parseInt(firstVal.substring(0, 2));
                    int secondTimeHour = Integer.parseInt(secondVal.substring(0, 2));
                    if (firstTimeHour > secondTimeHour) return 1;
                    else if (secondTimeHour > firstTimeHour) return -1;

                    int firstTimeMin = Integer.parseInt(firstVal.substring(3, 5));
                    int secondTimeMin = Integer.parseInt(secondVal.substring(3, 5));
                    if (firstTimeMin > secondTimeMin) return 1;
                    else if (secondTimeMin > firstTimeMin) return -1;

                    return 0;
                } catch (Exception ex) {
                    // Values that are too short or not numeric count as equal.
                    return 0;
                }

            // Any other SortOrder treats every pair as equal.
            default:
                return 0;
        }

    }

}
