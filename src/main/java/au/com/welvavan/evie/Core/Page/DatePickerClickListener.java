/*
 * Runs when the calendar button is clicked. It parses each module's string 2 with the format
 * DatePagesPage passes in, and opens a DatePickerDialog that starts on today and allows only those
 * parsed dates. The dialog uses AppConfig colour 8 for its accent and buttons, does not vibrate,
 * and reports the picked date to the page's onDateSet.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.Module;

class DatePickerClickListener implements View.OnClickListener {
    final DatePagesPage page;
    final SimpleDateFormat df;

    DatePickerClickListener(DatePagesPage page, SimpleDateFormat df) {
        this.page = page;
        this.df = df;
    }

    @Override
    public void onClick(View v) {
        // A module whose date fails to parse is left out, so its day cannot be picked.
        List<Calendar> events = new ArrayList<>();
        for (Module m : page.listItems) {
            String dateValue = AppConfig.getInstance(page.getContext()).getModuleStringValue(m, 2);
            try {
                Date d = df.parse(dateValue);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                events.add(calendar);
            } catch (Exception ignored) {
            }
        }

        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(page, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setSelectableDays(events.toArray(new Calendar[0]));

        int selectedDayColour = AppConfig.getInstance(page.getContext()).getColor(8);
        datePickerDialog.setAccentColor(selectedDayColour);
        datePickerDialog.setOkColor(selectedDayColour);
        datePickerDialog.setCancelColor(selectedDayColour);
        datePickerDialog.vibrate(false);

        datePickerDialog.show(page.getFragmentManager(), "datePicker");
    }
}
