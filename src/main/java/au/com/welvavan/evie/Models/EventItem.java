/*
 * Holds one event's details and offers text formatting of its date range plus three in-place sorts
 * of event lists: by name, by start date, and by distance from a given point, which also stores
 * each computed distance on the item.
 */
package au.com.welvavan.evie.Models;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class EventItem {

    public String title;
    public String name;
    public String category;
    public String location;
    public String summary;
    public String website;
    public double latitude;
    public double longitude;
    public double distance;
    public Date startDate;
    public Date endDate;
    public int sortOrder;

    /**
     * Shows one date when only one is set or both fall on the same calendar day, otherwise "start
     * - end"; with both dates missing it returns an empty string.
     */
    public String formatDateRange(SimpleDateFormat format) {
        if (startDate == null && endDate == null) return "";
        if (startDate == null) return format.format(endDate);
        if (endDate == null || sameDay(startDate, endDate)) return format.format(startDate);
        return format.format(startDate) + " - " + format.format(endDate);
    }

    /**
     * Compares year and day of year in the device's default time zone, ignoring the time of day.
     */
    private static boolean sameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static void sortByName(ArrayList<EventItem> items) {
        Collections.sort(items, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem a, EventItem b) {
                // Null names sort as empty strings, ahead of any named item.
                return safe(a.name).compareToIgnoreCase(safe(b.name));
            }
        });
    }

    public static void sortByDate(ArrayList<EventItem> items) {
        Collections.sort(items, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem a, EventItem b) {
                // Items without a start date go last, and two undated items, like two with the
                // same start, are ordered by name.
                if (a.startDate == null || b.startDate == null) {
                    if (a.startDate == b.startDate) return safe(a.name).compareToIgnoreCase(safe(b.name));
                    return a.startDate == null ? 1 : -1;
                }
                int result = a.startDate.compareTo(b.startDate);
                return result != 0 ? result : safe(a.name).compareToIgnoreCase(safe(b.name));
            }
        });
    }

    public static void sortByDistance(ArrayList<EventItem> items, double latitude, double longitude) {
        // One reused result array: distanceBetween writes the distance in metres into element 0,
        // which is copied onto each item before sorting.
        float[] results = new float[1];
        for (EventItem item : items) {
            Location.distanceBetween(latitude, longitude, item.latitude, item.longitude, results);
            item.distance = results[0];
        }
        Collections.sort(items, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem a, EventItem b) {
                return Double.compare(a.distance, b.distance);
            }
        });
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
