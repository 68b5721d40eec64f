/*
 * Filters modules by date and writes calendar events for them. Both filters read each module's
 * date strings from AppConfig under keys 102 and 103 and compare them as plain strings, so stored
 * dates only work if their character order matches time order. addToCalendar builds a start and
 * end time from config strings for templates 22 and 101. It inserts an event into the device
 * calendar through its content provider, then opens that new row with an ACTION_VIEW intent.
 * parseIntArray splits the date and time strings into integer parts for both branches.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEvents {

  /**
   * Keeps the modules whose own range overlaps dateFrom..dateTo, with both ends inclusive, in
   * their original order; an empty input gives an empty list.
   */
  public static ArrayList<Module> filterByDateRange(
    final String dateFrom,
    final String dateTo,
    final ArrayList<Module> modules,
    final AppConfig config) {

    ArrayList<Module> dateRangeModules = new ArrayList<>();

    for (Module module : modules) {

      // 102 and 103 are DATE_FROM and DATE_TO.
      // Dates are compared lexicographically
      // using normal string comparison.

      String moduleDateFrom = config.getStringValue(
        module.getTemplateId(),
        module.getModuleId(),
        102);

      String moduleDateTo = config.getStringValue(
        module.getTemplateId(),
        module.getModuleId(),
        103);

      // A module is dropped only when it starts after the range ends or ends before it starts.
      // Ends that touch give compareTo 0 and count as overlap: a module "B".."D" is kept for the
      // range "D".."F".
      if (moduleDateFrom.compareTo(dateTo) > 0
        || moduleDateTo.compareTo(dateFrom) < 0) {

        continue; // no overlap - skip it

      }

      dateRangeModules.add(module);

    }

    return dateRangeModules;

  }

  /**
   * Keeps modules whose stored end is on or after date, so EventDate.toString must produce the
   * same format as the stored end strings.
   */
  public static ArrayList<Module> filterFromDate(
    final EventDate date,
    final ArrayList<Module> modules,
    final AppConfig config) {

    ArrayList<Module> upcomingModules = new ArrayList<>();
    String dateString = date.toString();

    for (Module module : modules) {

      // 103 is DATE_TO.
      // Dates are compared lexicographically
      // using normal string comparison.

      String dateTo = config.getStringValue(
        module.getTemplateId(),
        module.getModuleId(),
        103);

      // An end equal to the given date is kept, so modules ending on that date still count.
      if (dateTo.compareTo(dateString) < 0) {
        continue; // date in the past
      }

      upcomingModules.add(module);

    }

    return upcomingModules;

  }

  public static void addToCalendar(final Context context,
                                   final int templateId,
                                   final int moduleId) {

    AppConfig config = AppConfig.getInstance(context);

    // Both calendars start at the current time, so a templateId other than 22 or 101 inserts an
    // event that starts and ends now, with no location.
    Calendar beginTime = Calendar.getInstance();
    Calendar endTime = Calendar.getInstance();

    String location = "";

    try {

      // For template 22 the day comes from field 2 of a parent module, read as dash-separated
      // year, month and day, while the start and end are colon-separated hour and minute values
      // from fields 100 and 101 of the module itself.
      if (templateId == 22)
      {

        Module module = ModuleQueries.loadParentModule(
          context,
          templateId,
          moduleId);

        if (module.getTemplateId() == 23) // take the date from the next parent up
        {

          module = ModuleQueries.loadParentModule(
            context,
            module.getTemplateId(),
            module.getModuleId());

        }

        String strDate = AppConfig.getInstance(context).getStringValue(
          module.getTemplateId(),
          module.getModuleId(), 2);

        int[] datePart = parseIntArray(strDate, "-");

        String strStart =
          AppConfig.getInstance(context).getStringValue(
            templateId,
            moduleId,
            100);

        int[] startPart = parseIntArray(strStart, ":");

        String strEnd =
          AppConfig.getInstance(context).getStringValue(
            templateId,
            moduleId,
            101);

        int[] endPart = parseIntArray(strEnd, ":");

        // Calendar months are zero-based, so a stored month of 3 becomes 2 here; seconds and
        // milliseconds keep the values getInstance gave them.
        beginTime.set(
          datePart[0],
          datePart[1] - 1,
          datePart[2],
          startPart[0],
          startPart[1]);

        endTime.set(
          datePart[0],
          datePart[1] - 1,
          datePart[2],
          endPart[0],
          endPart[1]);

        // A nonzero link under key 97 is used as a module ID under template 97, and that module's
        // field 1 becomes the event location.
        if (config.getLinkValue(
          templateId,
          moduleId,
          97) != 0) {

          location =
            config.getStringValue(
                97,
                config.getLinkValue(
                    templateId,
                    moduleId,
                    97),
                1);

        }

      }
      else if (templateId == 101)
      {

        // Template 101 spans whole days from fields 102 and 103, each parsed as year, month and
        // day, with both ends set to 08:00 local time.
        String strStart = AppConfig.getInstance(context).getStringValue(
          templateId,
          moduleId,
          102);

        int[] startPart = parseIntArray(strStart, "-");

        String strEnd =
          AppConfig.getInstance(context).getStringValue(
            templateId,
            moduleId,
            103);

        int[] endPart = parseIntArray(strEnd, "-");

        beginTime.set(
          startPart[0],
          startPart[1] - 1,
          startPart[2],
          8,
          0);

        endTime.set(
          endPart[0],
          endPart[1] - 1,
          endPart[2],
          8,
          0);

      }

      ContentResolver cr = context.getContentResolver();
      ContentValues values = new ContentValues();

      values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
      values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
      values.put(CalendarContract.Events.TITLE, AppConfig.getInstance(context).getStringValue(templateId, moduleId, 1));

      // The event goes to calendar ID 1, and its time zone is read from field 12 of template 1,
      // module 1.
      values.put(CalendarContract.Events.CALENDAR_ID, 1L);
      values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
      values.put(CalendarContract.Events.EVENT_TIMEZONE, config.getStringValue(1, 1, 12));

      if (!TextUtils.isEmpty(location)) {
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
      }

      // The returned URI of the new row is what the view intent opens, with the same begin and end
      // times as extras.
      Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

      Intent intent = new Intent(Intent.ACTION_VIEW)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
        .setData(uri);

      context.startActivity(intent);

    }
    catch (java.lang.SecurityException se) {

      // A permission failure is passed back to the caller instead of reaching the generic toast
      // handler below.
      throw se;

    }
    catch (Exception e) {

      // Any other failure, such as a bad number or a date string with too few parts, logs the
      // message and shows a short toast. These parse errors happen before insert, so no event is
      // written in that case.
      Log.e("Error", e.getMessage());

      Toast toast =
        Toast.makeText(
          context,
          config.getAppString(AppLog.code563),
          Toast.LENGTH_SHORT);

      toast.show();

    }

  }

  /**
   * Splits source on separator, which split reads as a regex, and parses every piece as an int:
   * "09:30" with ":" gives {9, 30}. An empty or non-numeric piece throws NumberFormatException,
   * which addToCalendar catches.
   */
  private static int[] parseIntArray(final String source,
                                     final String separator) {

    String[] split = source.split(separator);

    int[] target = new int[split.length];

    for (int i = 0; i < split.length; i++) {
      target[i] = Integer.parseInt(split[i]);
    }

    return target;

  }

}
