/*
 * Shows the outcome of a session question: a heading, the question text in a grey box, a second
 * heading, then one row per option with its share of the votes as a percentage and a bar.
 * showResults builds the views once and remembers each row by option id. updateResults later
 * rewrites only the percentages and bars of those rows from fresh counts, so showResults must run
 * before it.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import java.util.HashMap;
import java.util.Locale;
import au.com.welvavan.evie.Models.interactive.QuestionOption;
import au.com.welvavan.evie.Models.interactive.SessionState;

public class ResultsView extends ScrollView {

    /**
     * Set in showResults to the screen width minus the container padding on both sides.
     */
    private int barWidth;
    /**
     * Result rows keyed by option id; filled by showResults and read by updateResults.
     */
    private HashMap<Integer, RelativeLayout> resultLayouts;
    private LinearLayout resultsContainer;

    public ResultsView(Context context) {
        super(context);
    }

    public void showResults(SessionState state, int screenWidth) {
        resultLayouts = new HashMap<>();

        //show heading and question
        {
            int containerPadding = AppUtils.dpToPx(8, getContext());
            // For example, on a 1080 px screen where 8dp is 24 px, this gives 1080 - 48 = 1032 px.
            barWidth = screenWidth - 2 * containerPadding;
            resultsContainer = new LinearLayout(getContext());
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            resultsContainer.setLayoutParams(cp);
            resultsContainer.setOrientation(LinearLayout.VERTICAL);
            resultsContainer.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
            addView(resultsContainer);
            int bottomMargin = AppUtils.dpToPx(14, getContext());
            int textColour = AppConfig.getInstance(getContext()).getColor(11);
            TextView heading = createHeading(getContext(), AppConfig.getInstance(getContext()).getAppString(AppLog.code3009), textColour, bottomMargin);
            resultsContainer.addView(heading);
            TextView question = createText(getContext(), state.currentQuestion.text, bottomMargin);
            resultsContainer.addView(question);
            heading = createHeading(getContext(), AppConfig.getInstance(getContext()).getAppString(AppLog.code322), textColour, bottomMargin);
            resultsContainer.addView(heading);

            //get sum of votes for scaling the progress bars
            float sumOfVotes = state.currentQuestion.getTotalVotes();

            // show each vote result
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext()));
            for (QuestionOption option : state.currentQuestion.options) {
                // Inflated without a parent, so the layout attributes on the row's XML root are
                // ignored and the vertical container applies its default layout parameters.
                RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.interactive_session_result, null);
                TextView questionText = (TextView) row.findViewById(R.id.is_result_question);
                questionText.setText(option.text);
                // A fraction, not a percentage. For example, 3 of 12 votes gives 0.25, which is
                // shown as 25.0% and passed to the bar as 0.25.
                float percentVotes = option.count / sumOfVotes;
                TextView percent = (TextView) row.findViewById(R.id.is_result_percent);
                // Locale.ENGLISH keeps the decimal point a dot whatever the device locale.
                percent.setText(String.format(Locale.ENGLISH, "%.1f%%", percentVotes * 100f));

                ResultBar bar = (ResultBar) row.findViewById(R.id.is_result_bar);
                bar.setBarColour(textColour);
                bar.setPercent(percentVotes);

                resultLayouts.put(option.id, row);
                resultsContainer.addView(row);

                // An empty 8dp-high view spaces the rows apart.
                View divider = new View(getContext());
                divider.setLayoutParams(param);
                resultsContainer.addView(divider);
            }
        }
    }

    /**
     * Builds a 22sp heading in the given colour; the spacing below it is bottom padding inside the
     * view, not a margin.
     */
    private TextView createHeading(Context context, String text, int textColour, int bottomMargin) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setTextSize(22);
        tv.setTextColor(textColour);
        tv.setText(text);
        tv.setPadding(0, 0, 0, bottomMargin);
        return tv;
    }

    /**
     * Builds body text at 18sp, dark grey on light grey. The same value serves as the bottom
     * margin and as the inner padding on every side.
     */
    public TextView createText(Context context, String content, int padding) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = padding;
        tv.setLayoutParams(params);
        tv.setTextSize(18f);
        tv.setTextColor(0xff4d4d4d);
        tv.setBackgroundColor(0xffeeeeee);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(content);
        return tv;
    }

    /**
     * Keeps the existing views and only rescales them. With zero total votes it returns without
     * touching anything, so the previous figures stay on screen.
     */
    public void updateResults(SessionState state) {
        //get sum of votes for scaling the progress bars
        float sumOfVotes = state.currentQuestion.getTotalVotes();
        if (sumOfVotes == 0f)
            return;

        //update each vote result
        for (QuestionOption option : state.currentQuestion.options) {
            // Options that had no row when showResults ran are skipped; no new rows are added
            // here.
            if (!resultLayouts.containsKey(option.id))
                continue;
            RelativeLayout row = resultLayouts.get(option.id);
            float percentVotes = option.count / sumOfVotes;
            TextView percent = (TextView) row.findViewById(R.id.is_result_percent);
            percent.setText(String.format(Locale.ENGLISH, "%.1f%%", percentVotes * 100f));
            ResultBar bar = (ResultBar) row.findViewById(R.id.is_result_bar);
            bar.setPercent(percentVotes);
        }
    }
}
