/*
 * Dialog that lists modules as checkable rows, optionally with a free-text "other" row, and
 * reports the chosen positions and text through a FeedbackSelectionCallback. FeedbackAdapter and
 * its holders read the fields selected, otherText, otherEnabled and accentColor directly. Row taps
 * come back through toggleItem and text edits through onOtherTextEntered. Setters can run before
 * onCreate, so the view updates tolerate views that do not exist yet. Done submits when
 * hasSelection holds. In single-choice mode without the other row, done is hidden and a tap
 * submits at once.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedbackDialog extends Dialog implements
        View.OnClickListener {

    private FeedbackAdapter adapter;
    RecyclerView recyclerView;
    private FeedbackSelectionCallback listener;
    private ArrayList<Module> items;
    /**
     * Keys are row positions in items. Unchecking deletes the key rather than storing false.
     */
    SparseBooleanArray selected;
    private Button doneButton;
    /**
     * Null when no non-empty other text is held.
     */
    String otherText;
    int accentColor;
    private TextView headerText;
    private int minSelect;
    private int maxSelect;
    Boolean otherEnabled;

    public FeedbackDialog(
            Context context,
            ArrayList<Module> items,
            List<Integer> selectedItems,
            FeedbackSelectionCallback listener) {
        super(context);
        this.items = items;
        this.selected = new SparseBooleanArray();
        // Incoming values become positions in the selected map.
        for (int item : selectedItems)
            this.selected.put(item, true);
        this.listener = listener;
        // Defaults to single choice, meaning exactly one answer.
        this.minSelect = this.maxSelect = 1;
        this.otherEnabled = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_feedback_popup_dialog_material);

        accentColor = AppConfig.getInstance(getContext()).getColor(11);

        headerText = findViewById(R.id.dialog_header);
        headerText.setTextColor(accentColor);
        updateHeaderText();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new ContentSizedLayoutManager(FeedbackDialog.this, getContext()));
        adapter = new FeedbackAdapter(FeedbackDialog.this, getContext(), items);
        recyclerView.setAdapter(adapter);

        doneButton = findViewById(R.id.done_button);
        doneButton.setTextColor(accentColor);
        doneButton.setBackgroundResource(R.drawable.list_selector);
        doneButton.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code335));
        doneButton.setOnClickListener(FeedbackDialog.this);
        // Must run after doneButton is assigned, because the method does nothing while doneButton
        // is null.
        updateDoneVisibility();

        Button cancel = findViewById(R.id.cancel_button);
        cancel.setTextColor(accentColor);
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setText(AppConfig.getInstance(getContext()).getAppString(40));
        cancel.setOnClickListener(new DismissClickListener(this));

        refresh();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds the rows and recolours done each time the dialog starts.
        refresh();
    }

    private void refresh() {
        try {
            // Before onCreate the adapter is null. The resulting NullPointerException is caught,
            // so the setters can still store their state.
            adapter.notifyDataSetChanged();
        }
        catch (NullPointerException e) {}

        updateDoneColor();
    }

    public void setOtherEnabled(boolean enabled) {
        this.otherEnabled = enabled;
        refresh();
    }

    /**
     * A maxSelect of 0 means there is no upper limit, both in toggleItem and in the header.
     */
    public void setRange(int minSelect, int maxSelect) {

        this.minSelect = minSelect;
        this.maxSelect = maxSelect;

        updateHeaderText();

        refresh();
        updateDoneVisibility();

    }

    private void updateDoneVisibility() {
        if (doneButton != null) {
            if (isSingleChoice() && !otherEnabled)
                doneButton.setVisibility(View.GONE);
            else
                doneButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateHeaderText() {
        if (headerText != null) {
            // Examples: min 2, max 4 gives "between 2 and 4"; 3 and 3 gives "Select 3 answers";
            // max 0 with min 2 gives "at least 2 answers"; 0 and 1 gives "an answer".
            if ((maxSelect <= 1) || (minSelect == maxSelect))
                if ((maxSelect == 0))
                    headerText.setText(String.format(Locale.ENGLISH, "Select at least %d answer%s", minSelect, minSelect > 1 ? "s" : ""));
                else if ((minSelect == maxSelect) && (minSelect != 1))
                    headerText.setText(String.format(Locale.ENGLISH, "Select %d answers", minSelect));
                else
                    headerText.setText("Select an answer");

            else
                headerText.setText(String.format(Locale.ENGLISH, "Select between %d and %d",  minSelect, maxSelect));
        }
    }

    public void setOtherText(String text) {
        this.otherText = text;
        refresh();
    }

    @Override
    public void onClick(View v) {

        // v is ignored. toggleItem calls this method with null to submit a single-choice pick.
        if (hasSelection()) {

            listener.onOtherTextChanged(otherText);

            List<Integer> selectedModules = new ArrayList<>();
            // Only keys whose value is true are reported, in the ascending key order of
            // SparseBooleanArray.
            for (int i = 0; i < selected.size(); i++)
                if (selected.valueAt(i))
                    selectedModules.add(selected.keyAt(i));
            listener.onModulesSelected(selectedModules);

            dismiss();

        }
    }

    void toggleItem(int position) {
        // Tapping any row discards earlier other text.
        if (otherText != null) otherText = null;
        if (isSingleChoice()) {
            selected.clear();
            selected.put(position, true);
            // When done is hidden (single choice without the other row), the tap submits
            // immediately.
            if (doneButton.getVisibility() != View.VISIBLE)
                onClick(null);
        }
        else {
            if (selected.get(position, false))
                selected.delete(position);
            else if ((selected.size() < maxSelect) || (maxSelect == 0))
                selected.put(position, true);
        }
        refresh();
    }

    final void onOtherTextEntered(String text) {
        if ((text != null) && (text.length() > 0)) {
            if (isSingleChoice()) selected.clear();
            otherText = text;
        }
        else
            otherText = null;
        // Also clears the selected look of visible rows, so a single-choice pick no longer appears
        // chosen.
        if ((otherText != null) && isSingleChoice()) adapter.clearVisibleSelection();
        updateDoneColor();
    }

    private boolean hasSelection() {
        // Enough checked rows for minSelect, or any other text, allows submission. With minSelect
        // 0 this always holds.
        return (selected.size() >= minSelect) || (otherText != null);
    }

    private void updateDoneColor() {
        try {
            if (hasSelection())
                doneButton.setTextColor(accentColor);
            else
                doneButton.setTextColor(doneButton.getTextColors().withAlpha(102));
        }
        catch (NullPointerException ne) {}
    }

    private boolean isSingleChoice() {
        return (minSelect <= 1) && (maxSelect == 1);
    }

    @Override
    public void show() {
        super.show();
        // Width is set after super.show(). Tablets get 30% of the screen width, so 1200 px gives
        // 360; other devices use MATCH_PARENT (-1).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            lp.width = (int) (size.x * 0.3);
        }
        else
            lp.width = -1;
        this.getWindow().setAttributes(lp);
    }

}
