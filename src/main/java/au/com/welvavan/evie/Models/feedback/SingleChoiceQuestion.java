/*
 * Feedback question offering a numbered list of choices, one for each entry of questionAnswers.
 * render builds a bullet row for each entry, tags it with that entry's moduleId and attaches one
 * shared ChoiceClickListener. On a tap, that listener recolours the rows and writes the tapped
 * row's tag into selectedModuleId. The answer is that id as a string.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ViewFactory;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoiceQuestion extends Question {

    /**
     * -1 means nothing has been chosen; hasAnswer treats any value above -1 as an answer.
     */
    int selectedModuleId = -1;
    /**
     * Filled by render and read by the listener to reset every row's colour on each tap.
     */
    ArrayList<ViewGroup> choiceViews;

    public SingleChoiceQuestion(JSONObject json) {
        super(json);
    }

    /**
     * One listener instance serves every row and reaches back into this object for its rows,
     * colour and selection.
     */
    private final View.OnClickListener clickListener = new ChoiceClickListener(this);

    @Override
    public boolean hasAnswer() {
        return selectedModuleId > -1 ? true : false;
    }

    @Override
    public String getAnswer() {
        // Gives "-1" when nothing has been chosen.
        return Integer.toString(selectedModuleId);
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        super.render(context, inflater, layout, color);

        // A fresh list on each render, so only rows from the latest render are recoloured.
        choiceViews = new ArrayList<>();

        JSONArray answer = json.getJSONArray("questionAnswers");
        JSONObject row;

        int dividerHeight = AppUtils.dpToPx(2, context);

        //add choices to feedback
        for (int index = 0; index < answer.length(); index++) {
            row = answer.getJSONObject(index);
            String answerText = row.getString("answerText");
            // Labels count from 1: the entry at index 2 is shown as "3.".
            ViewGroup bullet = ViewFactory.createBullet(inflater, answerText, String.format(Locale.ENGLISH, "%d.", index + 1));
            bullet.setTag(row.getInt("moduleId"));
            bullet.setOnClickListener(clickListener);
            choiceViews.add(bullet);
            layout.addView(bullet);
            // A divider follows every row, the last one included.
            layout.addView(ViewFactory.createDivider(context, dividerHeight));
        }

    }

}
