/*
 * Holds one language row's name text and checkbox and makes the whole row clickable. A click
 * passes the row's adapter position through the adapter to LanguageDialog.selectLanguage.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.kings0615.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final LanguageAdapter adapter;
    public TextView nameText;
    public CheckBox checkBox;
  public LanguageViewHolder(LanguageAdapter adapter, View view) {
    super(view);
      this.adapter = adapter;
      nameText = (TextView)view.findViewById(R.id.feedback_recycler_text);
      checkBox = (CheckBox)view.findViewById(R.id.feedback_recycler_check);
      view.setOnClickListener(this);
  }

    @Override
    public void onClick(View view) {
     // getAdapterPosition gives the row's current position, which selectLanguage maps to EN or to
     // array index position - 1.
     adapter.owner.selectLanguage(getAdapterPosition());
    }
}
