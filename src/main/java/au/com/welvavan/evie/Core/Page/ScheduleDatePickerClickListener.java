/*
 * Opens a date picker limited to the sections' start dates. Each section's module string value 2
 * is parsed with the given format, and only values that parse become selectable days. The picker
 * opens on today's date, reports back to the fragment as its listener, and uses headerBackground
 * for its accent, OK and cancel colours.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class ScheduleDatePickerClickListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;
        final SimpleDateFormat format;

        ScheduleDatePickerClickListener(ScheduleFilterFragment fragment, SimpleDateFormat format) {
            this.fragment = fragment;
            this.format = format;
        }

        @Override
        public void onClick(View v) {

            List<Calendar> initialDates = new ArrayList<>();
            for(au.com.welvavan.evie.Models.modules.Module item : fragment.sections) {

                String start = au.com.welvavan.evie.Models.AppConfig.getInstance(fragment.getContext()).getModuleStringValue(item, 2);
                // A section whose start value is missing or does not match the format is skipped
                // without error.
                try {
                    Date startDate = format.parse(start);
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startDate);
                    initialDates.add(startCal);
                } catch (Exception e) {
                }
            }

            Calendar initialCal = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(fragment, initialCal.get(Calendar.YEAR), initialCal.get(Calendar.MONTH), initialCal.get(Calendar.DAY_OF_MONTH));
            dpd.setSelectableDays(initialDates.toArray(new Calendar[0]));
            dpd.setAccentColor(fragment.headerBackground);
            dpd.setOkColor(fragment.headerBackground);
            dpd.setCancelColor(fragment.headerBackground);

            // Vibration is turned off before the dialog is shown under the tag "datePicker".
            dpd.vibrate(false);
            dpd.show(fragment.getFragmentManager(), "datePicker");
        }
    }
