/*
 * Holds one module row and turns taps on the whole row into toggleItem calls on the adapter's
 * dialog. The row's position at the time of the tap picks the entry.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.kings0615.R;

public class FeedbackItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView textView;
    public CheckBox checkBox;
    final FeedbackAdapter adapter;

    public FeedbackItemHolder(FeedbackAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        textView = (TextView) itemView.findViewById(R.id.feedback_recycler_text);
        checkBox = (CheckBox) itemView.findViewById(R.id.feedback_recycler_check);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current position, which toggleItem uses as the key in
        // the selected map.
        adapter.dialog.toggleItem(getAdapterPosition());
    }

}
