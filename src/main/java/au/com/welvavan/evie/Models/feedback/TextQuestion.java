/*
 * Feedback question answered with free text. render adds the shared heading and text, then a
 * full-width, 150 dp tall EditText with its text anchored at the top. hasAnswer is true for any
 * non-empty text, and getAnswer returns the text unchanged.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextQuestion extends Question {

    EditText editText;

    public TextQuestion(JSONObject json) {
        super(json);
    }

    @Override
    public boolean hasAnswer() {
        // Whitespace alone counts as an answer, since the length is checked without trimming.
        return editText.getText().toString().length() > 0;
    }

    @Override
    public String getAnswer() {
        return editText.getText().toString();
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        super.render(context, inflater, layout, color);

        editText = new EditText(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(150, context));
        // lp.gravity places the box within its parent, while setGravity keeps typed text at the
        // top of the tall box.
        lp.gravity = Gravity.TOP;
        editText.setGravity(Gravity.TOP);
        editText.setLayoutParams(lp);

        layout.addView(editText);

    }

}
