/*
 * Groups schedule entries that share one start-date string. It keeps the raw date for sorting and
 * computes a long display form once in the constructor. Entries are put in time order only when
 * sortEntries is passed true.
 */
package au.com.welvavan.evie.Models;

import java.util.ArrayList;
import java.util.Collections;

public class DateGroup {

    private String date;
    private String displayDate;
    private ArrayList<ModuleHours> entries;

    public DateGroup(String date) {
        this.date = date;
        this.displayDate = new EventDate(date).formatLongDate();
        this.entries = new ArrayList<ModuleHours>();
    }

    public String getDate() { return date; }
    public String getDisplayDate() { return displayDate; }
    public ArrayList<ModuleHours> getEntries() { return entries; }

    public void addEntry(ModuleHours entry) { entries.add(entry); }

    public void sortEntries(boolean entriesSortByTime) {
        if (entriesSortByTime) {
            Collections.sort(entries, new EntryComparator(this));
        }
    }
}
