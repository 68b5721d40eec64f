/*
 * Shows a modal list of languages and reports the chosen code to a LanguageSelectedListener. The
 * current choice lives in selectedCode: selectLanguage writes it when a row is clicked, and
 * LanguageAdapter reads it when binding rows. The Continue button is dimmed until a code is
 * chosen, and only then does it call the listener and dismiss. The cancel button is hidden and the
 * dialog is not cancelable, so picking a language is the only way to close it.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.kings0615.R;

import org.json.JSONArray;
import org.json.JSONException;

public class LanguageDialog extends Dialog implements android.view.View.OnClickListener {
	private int textColor;
	private TextView headerText;
	/**
	 * Empty until a row is chosen; while empty, Continue stays dimmed and does nothing.
	 * Package-visible so the adapter can read it.
	 */
	String selectedCode = "";
    private LanguageAdapter adapter;
	private LanguageSelectedListener listener;
    private JSONArray languages;
	private RecyclerView recyclerView;
	private Button doneButton;
	public LanguageDialog(Context context,JSONArray languages, LanguageSelectedListener listener) {
		super(context);
		this.languages = languages;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.core_feedback_popup_dialog_material);

		textColor = AppConfig.getInstance(this.getContext()).getColor(11);
		headerText = (TextView)this.findViewById(R.id.dialog_header);
		headerText.setTextColor(this.getContext().getResources().getColor(R.color.textPrimary));
		setHeaderText();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The custom layout manager sizes the list to its rows so the dialog wraps its content.
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, this.getContext()));
        adapter = new LanguageAdapter(this, this.getContext(), languages);
        recyclerView.setAdapter(adapter);
		doneButton = (Button)this.findViewById(R.id.done_button);
        doneButton.setTextColor(this.getContext().getResources().getColor(R.color.textPrimary));
        doneButton.setBackgroundResource(R.drawable.list_selector);
		doneButton.setOnClickListener(this);
		doneButton.setText( "CONTINUE");
        updateDoneButton();
        Button cancelButton = (Button)this.findViewById(R.id.cancel_button);
        cancelButton.setVisibility(View.GONE);
        // With the cancel button gone and back-cancel disabled, Continue with a chosen language is
        // the only way out.
        setCancelable(false);
        refreshLanguageList();
	}


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is started, so the ticks are redrawn from
        // selectedCode.
        refreshLanguageList();
    }

    private void refreshLanguageList() {
	    // Catches the NullPointerException raised if adapter is still null.
	    try {
            adapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
        }
    }

	private void updateDoneButton() {
        if (TextUtils.isEmpty(selectedCode)) {
            doneButton.setAlpha(0.3f);
        } else {
            doneButton.setAlpha(1.0f);
        }
    }
	private void setHeaderText() {
            headerText.setText("Select your language");
	}
	@Override
	public void onClick(View v) {
        if (!TextUtils.isEmpty(selectedCode)) {
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            listener.onLanguageSelected(selectedCode);
            LanguageDialog.this.dismiss();
        }
	}

    /**
     * Called by LanguageViewHolder with the clicked adapter position. Position 0 maps to EN, and
     * position n reads array entry n - 1, matching LanguageAdapter's row layout.
     */
    final void selectLanguage(int position) {
        if (position == 0) {
            selectedCode = "EN";
        } else {
            try {
                // Uses the same key-case rule as the adapter: "Code" if present, else "code". If
                // the entry or code cannot be read, selectedCode keeps its previous value.
                if (languages.getJSONObject(position - 1).has("Code")) {
                    selectedCode = languages.getJSONObject(position - 1).getString("Code");
                } else {
                    selectedCode = languages.getJSONObject(position - 1).getString("code");
                }
            } catch (JSONException e) {
                // ignore
            }
        }
        // The list is refreshed first so the tick moves, then the button alpha is updated to match
        // the new selection.
        refreshLanguageList();
        updateDoneButton();
    }


    @Override
	public void show() {
		super.show();
		
		// The width is set after super.show(), once the window has been shown. On tablets it is
		// 30% of the display width, so a 2048 px display gives 614 px; elsewhere it is full width.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		
		if (this.getContext().getResources().getBoolean(R.bool.is_tablet))
		{
			WindowManager wm = (WindowManager) this.getContext().getSystemService( Context.WINDOW_SERVICE );
		    Display display = wm.getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    layoutParams.width = (int) (size.x * 0.3);
		}
		else
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		this.getWindow().setAttributes(layoutParams);
	}
    
	
	
}
