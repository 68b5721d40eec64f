/*
 * Feeds FeedbackDialog's RecyclerView. There is one checkable row per Module, plus a trailing
 * free-text row when the dialog's otherEnabled is set. The adapter reads the dialog's selected
 * map, otherText and accentColor directly. The holders it creates send clicks and text edits back
 * to the dialog, which then calls refresh to rebind every row.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Module> items;
    private Resources resources;
    AppConfig settings;
    final FeedbackDialog dialog;

    public FeedbackAdapter(FeedbackDialog dialog, Context context, ArrayList items) {
        this.dialog = dialog;
        resources = context.getResources();
        this.items = items;
        // Supplies the row labels and the other-row title and hint.
        settings = AppConfig.getInstance(dialog.getContext());
    }

    /**
     * Clears the selected state of row views between the first and last visible positions the
     * layout manager reports. The cast holds because the dialog installs
     * ContentSizedLayoutManager, which extends LinearLayoutManager. Positions with no attached
     * view are skipped.
     */
    public void clearVisibleSelection() {
        for (int i = ((LinearLayoutManager) dialog.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
             i < ((LinearLayoutManager) dialog.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
             i++) {
            View view = dialog.recyclerView.getLayoutManager().findViewByPosition(i);
            if (view != null)
                view.setSelected(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a module row and type 1 is the other row, which can only sit at position
        // items.size().
        return (position < items.size()) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.adapter_feedback_other, null);
            ((TextView)view.findViewById(R.id.feedback_text)).setText(settings.getAppString(AppLog.code532));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            EditText editText = (EditText) view.findViewById(R.id.feedback_edit_text);
            // SRC_IN recolours the field's underline drawable to the accent colour.
            editText.getBackground().setColorFilter(dialog.accentColor, PorterDuff.Mode.SRC_IN);
            return new FeedbackOtherHolder(this, view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_recycler_view_layout, null);
            TextView textView = view.findViewById(R.id.feedback_recycler_text);
            CheckBox checkBox = view.findViewById(R.id.feedback_recycler_check);
            // The check box does not take clicks itself, so a tap reaches the row, and
            // FeedbackItemHolder routes it to toggleItem.
            checkBox.setClickable(false);
            textView.setPadding(
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium));
            // Converts the pixel dimension back to sp. For example, 42 px at a scaledDensity of 3
            // gives 14 sp.
            textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    resources.getDimensionPixelSize(R.dimen.feedback_popup_text_size)
                            / Resources.getSystem().getDisplayMetrics().scaledDensity);
            view.setClickable(true);
            // With a selector background, the row can show pressed and selected states.
            view.setBackgroundResource(R.drawable.list_selector);
            return new FeedbackItemHolder(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1)
            ((FeedbackOtherHolder) holder).editText.setText(dialog.otherText);
        else {
            FeedbackItemHolder itemHolder = (FeedbackItemHolder) holder;
            Module module = items.get(position);
            itemHolder.textView.setText(settings.getStringValue(module.getTemplateId(), module.getModuleId(), 1));
            // A row is checked only if its position is a key set to true in the dialog's selected
            // map.
            itemHolder.checkBox.setChecked(dialog.selected.get(position, false));
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // Adds the extra row for the other text field.
        if (dialog.otherEnabled)
            count++;
        return count;
    }

}
