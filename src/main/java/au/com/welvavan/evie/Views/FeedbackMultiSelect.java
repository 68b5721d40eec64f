/*
 * A read-only field that summarises a multi-choice answer. The chosen entries are held as indices
 * into options plus optional free "other" text, and setSelectedModules and setOtherText redraw the
 * summary after each change. A tap opens a FeedbackDialog over the options, so options and module
 * must both be set before the first tap. getData encodes the answer as module IDs followed by the
 * other text.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Loadable;
import au.com.welvavan.evie.Models.modules.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select field which opens a picker dialog
 */

public class FeedbackMultiSelect extends TextView implements Loadable {

    public FeedbackMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run before this body, so selectedIndices is already an empty list and
        // the prompt is shown.
        refreshText();
        this.setFocusable(true);
    }

    private void refreshText() {
        if (!this.isInEditMode()) {
            // An empty but non-null other text counts as content here, though isLoaded does not
            // count it.
            if ((selectedIndices.size() > 0) || (otherText != null)) {
                StringBuilder sb = new StringBuilder();
                AppConfig cfg = AppConfig.getInstance(getContext());

                // A single choice shows its full configured text; other text on its own is shown
                // as it is.
                if ((selectedIndices.size() == 1) && (otherText == null)) {
                    Module m = options.get(selectedIndices.get(0));
                    sb.append(cfg.getStringValue(m.getTemplateId(), m.getModuleId(), 1));
                }
                else if ((selectedIndices.size() == 0) && (otherText != null)) {
                    sb.append(otherText);
                }
                else {
                    List<String> list = new ArrayList<>();

                    for (int optionIdx : selectedIndices) {
                        Module m = options.get(optionIdx);
                        String optText = cfg.getStringValue(m.getTemplateId(), m.getModuleId(), 1);
                        // In any other mix, each entry is cut to 12 characters plus an ellipsis
                        // and the entries are joined with ", ", e.g. "Temperature control" becomes
                        // "Temperature …".
                        if (optText.length() < 12) {
                            list.add(optText);
                        } else {
                            list.add(optText.substring(0, 12).concat("…"));
                        }
                    }

                    if (otherText != null) {
                        if (otherText.length() < 12) {
                            list.add(otherText);
                        } else {
                            list.add(otherText.substring(0, 12).concat("…"));
                        }
                    }

                    for (String s : list) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(s);
                    }
                }
                this.setText(sb.toString());
                // Filled text takes a configured colour; the empty state below shows a configured
                // prompt in a fixed grey.
                this.setTextColor(cfg.getColor(11));
            } else {
                AppConfig cfg = AppConfig.getInstance(getContext());
                this.setText(cfg.getAppString(52));
                this.setTextColor(0xff95969a);
            }
        }
    }

    /**
     * Positions in options, not module IDs; getData maps them to IDs.
     */
    private List<Integer> selectedIndices = new ArrayList<>();
    private String otherText;
    /**
     * Must be set through setOptions before any selection is shown or reported.
     */
    private ArrayList<Module> options;
    public Module module;

    public void setOptions(ArrayList<Module> options) {
        this.options = options;
    }

    @Override
    public boolean isLoaded() {
        return (otherText != null && otherText.length() > 0)
                || (selectedIndices.size() > 0);
    }

    @Override
    public void reload() {
        setOtherText(null);
        setSelectedModules(null);
    }

    @Override
    public String getData() {
        // Builds comma-separated module IDs, then "|" and the other text when it is non-empty.
        // E.g. indices 0 and 2 with IDs 7 and 9 plus other text "late" give "7,9|late"; other text
        // alone gives "|late".
        StringBuilder sb = new StringBuilder();
        for (int optionIdx : selectedIndices) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(Integer.toString(options.get(optionIdx).getModuleId()));
        }

        if (otherText != null && otherText.length() > 0) {
            sb.append("|");
            sb.append(otherText);
        }

        return sb.toString();
    }

    private void showPicker() {
        // Show the built-in picker
        AppConfig cfg = AppConfig.getInstance(getContext());
        // The dialog receives the live selectedIndices list and a listener holding this view.
        FeedbackDialog dialog = new FeedbackDialog(this.getContext(), options, selectedIndices, new MultiSelectListener(this));
        // Whether "other" is allowed, and the allowed selection range, come from this module's
        // configuration.
        dialog.setOtherEnabled(cfg.isFlagSet(module.getTemplateId(), module.getModuleId(), 4));
        dialog.setRange(cfg.getIntValue(module.getTemplateId(), module.getModuleId(), 5),
                cfg.getIntValue(module.getTemplateId(), module.getModuleId(), 6));

        if (otherText != null) {
            dialog.setOtherText(otherText);
        }
        dialog.show();
    }

    final void setSelectedModules(List<Integer> modules) {
        // Null clears the current list in place; a non-null list is kept by reference, not copied.
        if (modules == null) {
            this.selectedIndices.clear();
        }
        else {
            this.selectedIndices = modules;
        }
        refreshText();
    }

    final void setOtherText(String text) {
        this.otherText = text;
        refreshText();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claim this event, so we get ACTION_UP
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Opens the picker on lift, after the down event was claimed.
            showPicker();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
