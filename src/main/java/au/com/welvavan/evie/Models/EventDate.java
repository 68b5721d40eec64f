/*
 * Represents a calendar date parsed from year-month-day text (four-digit year, two-digit month and
 * day) and formats it for display. Parsing relies on fixed character positions rather than a date
 * parser, and month names are English only.
 */
package au.com.welvavan.evie.Models;

import android.text.TextUtils;

import java.util.Locale;

public class EventDate
{
    /**
     * Indexed by month - 1, so a month outside 1 to 12 throws when a name is needed.
     */
    private static String[] monthNames = {
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December" };

    private int day;
    private int month;
    private int year;

    public EventDate(EventDate d)
    {
        this.day = d.day;
        this.month = d.month;
        this.year = d.year;
    }

    /**
     * Formats each end as a day and English month name with no year, and an end that fails to
     * parse becomes empty. Both empty gives ""; one empty gives the other; equal ends give one
     * value; otherwise the result is "start - end".
     */
    public static String formatDateRange(String startDate, String endDate)
    {
        int day, month;
        String dateStart = "";
        try
        {
            // Everything from index 8 onward is the day, so any text after the day makes parsing
            // fail.
            day = Integer.parseInt(startDate.substring(8));
            month = Integer.parseInt(startDate.substring(5, 7));
            dateStart = String.format(Locale.ENGLISH, "%d %s", day, monthNames[month - 1]);
        }
        catch (Exception x)
        {
            day = 0;
            month = 0;
        }

        String dateEnd = "";
        try
        {
            day = Integer.parseInt(endDate.substring(8));
            month = Integer.parseInt(endDate.substring(5, 7));
            dateEnd = String.format(Locale.ENGLISH, "%d %s", day, monthNames[month - 1]);
        }
        catch (Exception x)
        {
            day = 0;
            month = 0;
        }

        if (TextUtils.isEmpty(dateStart) && TextUtils.isEmpty(dateEnd))
        {
            return "";
        }
        else if (!TextUtils.isEmpty(dateStart) && TextUtils.isEmpty(dateEnd))
        {
            return dateStart;
        }
        else if (TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd))
        {
            return dateEnd;
        }
        else if (dateStart.equals(dateEnd))
        {
            return dateStart;
        }
        else
        {
            return String.format("%s - %s", dateStart, dateEnd);
        }
    }

    /**
     * Throws if the string is too short or not numeric; no range checks are made.
     */
    public EventDate(String dateString)
    {
        day = Integer.parseInt(dateString.substring(8));
        month = Integer.parseInt(dateString.substring(5, 7));
        year = Integer.parseInt(dateString.substring(0, 4));
    }

    @Override
    public String toString()
    {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    public String getMonthStart()
    {
        return String.format("%04d-%02d-01", year, month);
    }

    public String getMonthEnd()
    {
        return String.format("%04d-%02d-31", year, month);
    }

    public String getMonthName()
    {
        return monthNames[month - 1];
    }

    /**
     * Carries months past 12 into the year: month 11 plus 3 gives month 2 of the next year.
     */
    public void addMonths(int num)
    {
        month += num;
        while (month > 12)
        {
            month -= 12;
            year++;
        }
    }

    /**
     * Days 4 to 20 take "th", which covers 11, 12 and 13; otherwise the last digit decides, so 21
     * gives "st", 22 "nd" and 23 "rd".
     */
    public String getDaySuffix()
    {
        String suffix;

        if (day > 3 && day < 21)
        {
            suffix = "th";
        }
        else
        {
            switch(day % 10)
            {
                case 1:
                    suffix = "st";
                    break;

                case 2:
                    suffix = "nd";
                    break;

                case 3:
                    suffix = "rd";
                    break;

                default:
                    suffix = "th";
                    break;
            }
        }

        return suffix;
    }

    /**
     * Day 22 gives "22nd of " followed by the month name.
     */
    public String formatLongDate()
    {
        return String.format("%d%s of %s", day, getDaySuffix(), getMonthName());
    }
}
