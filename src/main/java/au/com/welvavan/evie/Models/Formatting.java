/*
 * Static helpers that turn stored strings into display text: 24-hour times into am/pm, date
 * strings into long forms, temperatures into Celsius and Fahrenheit, and weather keys into
 * drawable ids. Most of them return an empty string on bad input instead of throwing, so callers
 * test the length to decide there is nothing to show. formatHours and hasValidCoordinates read
 * their raw values through AppConfig by template, module and field number.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Formatting {

	/**
	 * Re-renders the hour and keeps characters 2 to 4, the colon and minutes, verbatim. 13:45
	 * gives 1:45pm, 12:05 gives 12:05pm, and 00:30 gives 0:30am, because hours below 12 are
	 * printed as they are.
	 */
	public static String formatTime(String timeText) {
		
		// Null input, or input shorter than five characters, yields "", which formatTimeRange and
		// formatHours treat as no time.
		if (timeText == null || timeText.length() < 5) {
			return "";
		}
		
		int hour = Integer.parseInt(timeText.substring(0, 2));
		if (hour < 12) {
			return hour + timeText.substring(2, 5) + "am";
		} else if (hour > 12) {
			return (hour - 12) + timeText.substring(2, 5) + "pm";
		} else {
			return hour + timeText.substring(2, 5) + "pm";
		}
		
	}

    public static String withHttpScheme(String s) {
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            return "http://" + s;
        }

        return s;
    }

    /**
     * Fahrenheit is derived as C × 1.8 + 32, and both values are truncated to ints, so 25 gives
     * 25°c and 77°f. Values from 0 to 9 get two extra spaces so the separator lines up with
     * two-digit readings. Any parse failure returns "".
     */
    public static String formatTemperature(String temperature) {
        try {
            float temp = Float.parseFloat(temperature);
            float farh = temp * 1.8f + 32.0f;
            return String.format(Locale.ENGLISH, "%d°c %s  |   %d°f", (int)temp, ((int)temp < 10 && (int)temp >= 0 ? "  ":""), (int)farh);

        } catch (Exception ex) {
        }
        return "";
    }

	/**
	 * Rounds up, so 0.123 shows as 13% and any positive fraction below 0.01 shows as 1%.
	 */
	public static String formatPercent(double fraction) {
		return (int)Math.ceil(fraction * 100) + "%";
	}

	/**
	 * An empty start suppresses the whole range. An empty or identical finish shows the start
	 * alone. Otherwise 09:00 and 17:30 give 9:00am - 5:30pm.
	 */
	public static String formatTimeRange(String start, String finish) {
		
		String formattedTime1 = Formatting.formatTime(start);
		String formattedTime2 = Formatting.formatTime(finish);
		
		if (formattedTime1 == null || formattedTime1.length() == 0) {
			return "";
		}
		
		if (formattedTime2 == null || formattedTime2.length() == 0 || formattedTime2.equals(formattedTime1)) {
			return formattedTime1;
		} else {
			return formattedTime1 + " - " + formattedTime2;
		}
	}
	
	/**
	 * Parses yyyy-MM-dd, or yyyy-MM-dd HH:mm when includeTime is set, and prints day, full month
	 * name and year, adding h:mm and an am/pm marker in the timed form. Text that does not parse
	 * returns "".
	 */
	public static String formatDate(String dateString, boolean includeTime) {
		
		try {
			if (includeTime) {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
				Date d = df.parse(dateString);
				df = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
				return df.format(d);
			} else {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				Date d = df.parse(dateString);
				df = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
				return df.format(d);
			}
		} catch (Exception ex) {
			return "";
		}
	}

    /**
     * The timed form matches formatDate. The date-only form gives the short weekday, the day and
     * the full month, with no year.
     */
    public static String formatDayDate(String dateString, boolean includeTime) {

        try {
            if (includeTime) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                Date d = df.parse(dateString);
                df = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
                return df.format(d);
            } else {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date d = df.parse(dateString);
                df = new SimpleDateFormat("E d MMMM", Locale.ENGLISH);
                return df.format(d);
            }
        } catch (Exception ex) {
            return "";
        }
    }
	
	/**
	 * Reads fields 100 and 101, the fields ModuleHours uses as open and close times, and joins
	 * them like formatTimeRange. The difference is that when both format to 0:00am, the result is
	 * "" rather than 0:00am.
	 */
	public static String formatHours(int templateId, int moduleId, AppConfig settings) {
		
		String startTime = formatTime(settings.getStringValue(templateId, moduleId, 100));
		String finishTime = formatTime(settings.getStringValue(templateId, moduleId, 101));
		
		if (startTime == null || startTime.length() == 0) {
			return "";
		}
		
		if (finishTime == null || finishTime.length() == 0 || finishTime.equals(startTime)) {
			return finishTime.equals("0:00am") ? "" : startTime;
		} else {
			return startTime + " - " + finishTime;
		}
		
	}
	
	public static String formatModuleHours(Module m, AppConfig settings) {
		return formatHours(m.getTemplateId(), m.getModuleId(), settings);
	}


    /**
     * Wind, fog and any unrecognised key all fall back to the cloudy drawable.
     */
    public static int weatherIconFor(String icon) {
        if (icon.equals("clear-day")) {
            return R.drawable.w_clear_day;
        } else if (icon.equals("clear-night")) {
            return R.drawable.w_clear_night;
        } else if (icon.equals("partly-cloudy-day")) {
            return R.drawable.w_slightly_cloudy_day;
        } else if (icon.equals("partly-cloudy-night")) {
            return R.drawable.w_slightly_cloudy_night;
        } else if (icon.equals("cloudy")) {
            return R.drawable.w_cloudy;
        } else if (icon.equals("rain")) {
            return R.drawable.w_rain;
        } else if (icon.equals("snow")) {
            return R.drawable.w_snow;
        } else if (icon.equals("sleet")) {
            return R.drawable.w_sleet;
        } else if (icon.equals("wind")) {
            return R.drawable.w_cloudy;
        } else if (icon.equals("fog")) {
            return R.drawable.w_cloudy;
        }

        return R.drawable.w_cloudy;
    }

    /**
     * Returns true only when field 121 parses to a longitude within -180..180 and field 120 to a
     * latitude within -90..90. An empty value or a parse error gives false.
     */
    public static boolean hasValidCoordinates(AppConfig settings, int templateId, int moduleId) {
        try {
            String blng = settings.getStringValue(templateId, moduleId, 121);
            if (blng == null || blng.length() == 0) {
                return false;
            }
            float lng = Float.parseFloat(blng);
            if (lng > 180 || lng < -180) {
                return false;
            }

            String blat = settings.getStringValue(templateId, moduleId, 120);
            if (blat == null || blat.length() == 0) {
                return false;
            }
            float lat = Float.parseFloat(blat);
            if (lat > 90 || lat < -90) {
                return false;
            }

            return true;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Compares calendar year and day of year with now. The same day shows only the time, and the
     * previous day of the same year shows "Yesterday at". Any other day this year omits the year.
     * A time on the last day of the previous year therefore takes the full-date form.
     */
    public static String formatRelativeTime(Calendar then) {

        Calendar now = Calendar.getInstance();

        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                return dateFormat.format(then.getTime());
            } else if ((now.get(Calendar.DAY_OF_YEAR) - 1) == then.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("'Yesterday at' h:mm a", Locale.ENGLISH);
                return dateFormat.format(then.getTime());
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM 'at' h:mm a", Locale.ENGLISH);
                return dateFormat.format(then.getTime());
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy 'at' h:mm a", Locale.ENGLISH);
            return dateFormat.format(then.getTime());
        }

    }

    public static String withHash(String s) {
        if (!s.startsWith("#")) {
            return "#" + s;
        }

        return s;
    }
}
