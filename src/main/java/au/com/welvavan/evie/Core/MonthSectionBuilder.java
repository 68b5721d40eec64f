/*
 * Groups modules into sections for the current month and each of the twelve months after it, each
 * labelled with its month name. Each month's items come from CalendarEvents.filterByDateRange
 * between the month's start and end. The current month is further cut down to items from today
 * onward, and months left empty are dropped.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.CalendarEvents;
import au.com.welvavan.evie.Models.EventDate;
import au.com.welvavan.evie.Models.ItemResult;
import au.com.welvavan.evie.Models.modules.Module;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MonthSectionBuilder {

    public static ArrayList<ItemResult> buildMonthSections(Context context, ArrayList<Module> items) {
        ArrayList<EventDate> dates = new ArrayList<>();
        ArrayList<ItemResult> sections = new ArrayList<>();

        // Null or empty input returns an empty list without building any dates.
        if (items == null || items.size() == 0) {
            return sections;
        }
        // Today as yyyy-MM-dd with an English locale, so the text format does not depend on the
        // device locale.
        String currentDateTimeRaw = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        EventDate currentDateTime = new EventDate(currentDateTimeRaw);
        // A copy is stored because currentDateTime is moved forward below. If today falls in month
        // M, the list holds M and the twelve months after it, thirteen entries in all.
        dates.add(new EventDate(currentDateTime));

        // Add the current month and the next 12 months
        for (int i = 0; i < 12; ++i) {
            // addMonths changes currentDateTime in place, so each step is copied before the next
            // one.
            currentDateTime.addMonths(1);
            dates.add(new EventDate(currentDateTime));
        }

        AppConfig moduleDB = AppConfig.getInstance(context);

        // True only for the first entry, which is the current month.
        boolean addCurrentMonthOnly = true;
        for (EventDate date : dates) {
            ArrayList<Module> filtered = CalendarEvents.filterByDateRange(date.getMonthStart(),
                                                                          date.getMonthEnd(),
                                                                          items,
                                                                          moduleDB);
            // Limit the current month section to dates from today onwards
            if (addCurrentMonthOnly) {
                // A fresh EventDate is built from the raw string because currentDateTime is twelve
                // months ahead by now.
                filtered = CalendarEvents.filterFromDate(new EventDate(currentDateTimeRaw),
                                                         filtered,
                                                         moduleDB);
                addCurrentMonthOnly = false;
            }
            // Add only non-empty months
            if (filtered.size() > 0) {
                sections.add(new ItemResult(filtered, date.getMonthName()));
            }
        }

        return sections;
    }

}
