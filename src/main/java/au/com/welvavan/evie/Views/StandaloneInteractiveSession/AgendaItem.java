/*
 * Renders one agenda entry: the session title, the day formatted as a long date, and start and end
 * times. It highlights itself while the session is running. `bind` stores the raw date and times
 * in public fields and then calls `refreshOnNowState`. That method compares them with the device
 * clock and applies either the highlight or the default colours. Because the check reads only
 * these fields, it can be called again later to update the highlight without rebinding.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaItem extends LinearLayout {

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView titleView;
    private TextView subtitleView;
    private View onNowLine;

    /**
     * Set by the caller after `bind`; nothing in this class reads it.
     */
    public boolean isFirstInGroup = false;
    /**
     * Raw "HH:mm" strings from the module; `refreshOnNowState` parses them each time it runs.
     */
    public String startTime = "";
    public String endTime = "";
    /**
     * Expected as "yyyy-MM-dd"; any other form makes both the subtitle formatting and the
     * now-state check fail silently.
     */
    public String date = "";

    public AgendaItem(Context context) {
        super(context);
        initViews();
    }

    public AgendaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so the finds below search them.
        View rootView = inflater.inflate(R.layout.standalone_is_agenda_item, this);

        titleView = (TextView) rootView.findViewById(R.id.title);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle);
        startTimeView = (TextView) rootView.findViewById(R.id.start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.end_time);

        onNowLine = (View) rootView.findViewById(R.id.on_now_line);
    }


    public void bind(Module session, String date) {
        AppConfig config = AppConfig.getInstance(getContext());

        // Stored before anything else because `refreshOnNowState` reads `this.date`, not the
        // parameter.
        this.date = date;
        titleView.setText(config.getModuleStringValue(session, 1));

        try {
            // Convert date string to Date object using SimpleDateFormat
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date parsedDate = inputFormat.parse(date);

            // Convert Date object back to string using SimpleDateFormat
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH);
            String formattedDate = outputFormat.format(parsedDate);

            // Set text in subtitleView
            subtitleView.setText(String.format("%s", formattedDate));

        } catch (Exception e) {
            // leave the subtitle unchanged if the date can't be parsed
        }

        // Values 100 and 101 hold the start and end times; they must be assigned before
        // `refreshOnNowState`, which reads these fields.
        startTime = config.getModuleStringValue(session, 100);
        endTime = config.getModuleStringValue(session, 101);

        refreshOnNowState();

        String formattedStart = Formatting.formatTime(startTime);
        String formattedEnd = Formatting.formatTime(endTime);

        startTimeView.setText(formattedStart);
        // An empty formatted end hides the end-time view, and `bind` never makes it visible again.
        if (!TextUtils.isEmpty(formattedEnd)) {
            endTimeView.setText(formattedEnd);
        } else {
            endTimeView.setVisibility(GONE);
        }
    }

    public void refreshOnNowState() {
        // Parsing "HH:mm" yields a date on a fixed day, so only the hour and minute fields are
        // read from the results.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        Date currentDate = Calendar.getInstance().getTime();

        try {
            // Get the current date
            Calendar currentDateCalendar = Calendar.getInstance();

            // Get the date from the 'date' variable
            Calendar inputDateCalendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // A null or malformed date throws here; the catch at the end leaves the colours
            // unchanged.
            inputDateCalendar.setTime(dateFormat.parse(this.date));

            // Check if the input date matches the current date
            if (inputDateCalendar.get(Calendar.DAY_OF_MONTH) == currentDateCalendar.get(Calendar.DAY_OF_MONTH) &&
                    inputDateCalendar.get(Calendar.MONTH) == currentDateCalendar.get(Calendar.MONTH) &&
                    inputDateCalendar.get(Calendar.YEAR) == currentDateCalendar.get(Calendar.YEAR)) {

                // Consolidated condition for highlighting
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    // Both start and end times are not empty
                    Calendar calStartTime = Calendar.getInstance();
                    calStartTime.setTime(timeFormat.parse(this.startTime));
                    int startHour = calStartTime.get(Calendar.HOUR_OF_DAY);
                    int startMinute = calStartTime.get(Calendar.MINUTE);

                    Calendar calEndTime = Calendar.getInstance();
                    calEndTime.setTime(timeFormat.parse(this.endTime));
                    int endHour = calEndTime.get(Calendar.HOUR_OF_DAY);
                    int endMinute = calEndTime.get(Calendar.MINUTE);

                    // Get current time
                    Calendar currentTime = Calendar.getInstance();
                    int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = currentTime.get(Calendar.MINUTE);

                    // Check if current time is between start and end times
                    boolean shouldHighlight = (currentHour >= startHour && currentHour <= endHour) &&
                            ((currentHour == endHour && currentMinute <= endMinute) || (currentHour != endHour)) &&
                            ((currentHour == startHour && currentMinute >= startMinute) || (currentHour != startHour));

                    // outside the session's hours the default colours are applied
                    if (shouldHighlight) {
                        applyHighlightColors();
                    } else {
                        applyDefaultColors();
                    }
                } else if (!TextUtils.isEmpty(this.startTime) && TextUtils.isEmpty(this.endTime)) {
                    // Only start time is not empty
                    Calendar calStartTime = Calendar.getInstance();
                    calStartTime.setTime(timeFormat.parse(this.startTime));
                    int startHour = calStartTime.get(Calendar.HOUR_OF_DAY);
                    int startMinute = calStartTime.get(Calendar.MINUTE);

                    // Get current time
                    Calendar currentTime = Calendar.getInstance();
                    int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = currentTime.get(Calendar.MINUTE);

                    // Check if current time is after start time
                    boolean shouldHighlight = currentHour >= startHour &&
                            ((currentHour == startHour && currentMinute >= startMinute) || (currentHour != startHour));

                    // before the start hour the colours are left unchanged
                    if (shouldHighlight) {
                        applyHighlightColors();
                    } else if (currentHour >= startHour) {
                        applyDefaultColors();
                    }
                }
            } else {
                // Not on the same date
                applyDefaultColors();
            }
        } catch (Exception e) {
            // unparsable dates or times leave the colours unchanged
        }
    }



    public void applyHighlightColors() {
        // Set colors for highlighted state
        int primaryColor = AppConfig.getInstance(getContext()).getColorOrDefault(11, Color.parseColor("#9971E1"));
        onNowLine.setBackgroundColor(primaryColor);
        startTimeView.setTextColor(primaryColor);
        endTimeView.setTextColor(primaryColor);
        titleView.setTextColor(primaryColor);
        // Bold is paired with the highlight so that `applyDefaultColors` must reset the typeface
        // to NORMAL when it clears it.
        titleView.setTypeface(null, Typeface.BOLD);
        subtitleView.setTextColor(primaryColor);
    }

    public void applyDefaultColors() {
        // Set colors for default state
        int defaultBackgroundColor = Color.parseColor("#EBEBEB");
        int defaultSubtitleColor = Color.parseColor("#919AA3");
        onNowLine.setBackgroundColor(defaultBackgroundColor);
        startTimeView.setTextColor(defaultSubtitleColor);
        endTimeView.setTextColor(defaultSubtitleColor);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(null, Typeface.NORMAL);
        subtitleView.setTextColor(defaultSubtitleColor);
    }


}
