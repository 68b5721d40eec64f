/*
 * Feeds the language picker list. Row 0 is always English with code EN, and every later row shows
 * one entry of the JSON array, shifted by one. Rows are inflated from the feedback row layout with
 * a checkbox that cannot be clicked. Selection is driven by the LanguageViewHolder row click
 * through the owning LanguageDialog, not by the checkbox. Each bind reads the tick from the
 * dialog's selectedCode, so the dialog must call notifyDataSetChanged after a change for the ticks
 * to move.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.kings0615.R;

import org.json.JSONArray;

class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The dialog whose selectedCode decides which row is ticked; view holders reach the dialog
     * through this field.
     */
    final LanguageDialog owner;
    private Resources resources;
    private JSONArray languages;


  public LanguageAdapter(LanguageDialog owner, Context context, JSONArray languages) {
    super();
      this.owner = owner;
      this.resources = context.getResources();
      this.languages = languages;
  }



    @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View row = layoutInflater.inflate(R.layout.feedback_recycler_view_layout, null);

      TextView text = (TextView)row.findViewById(R.id.feedback_recycler_text);
      CheckBox box = (CheckBox)row.findViewById(R.id.feedback_recycler_check);

      box.setClickable(false);
      text.setPadding(resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
              resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium),
              resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
              resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium));
      // The pixel dimension is divided by the system scaled density to turn it back into an sp
      // value, because COMPLEX_UNIT_SP scales the size again.
      text.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimensionPixelSize(R.dimen.feedback_popup_text_size) / Resources
              .getSystem().getDisplayMetrics().scaledDensity);
      row.setClickable(true);
      row.setBackgroundResource(R.drawable.list_selector);
      return new LanguageViewHolder(this, row);

  }

   @Override
  public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
       LanguageViewHolder viewHolder = (LanguageViewHolder)vh;

       // Both default to "None", so a row whose JSON entry cannot be read shows "None" and is
       // ticked only if the selected code is also "None".
       String selectedValue = "None";
       String code = selectedValue;
       if (position == 0) {
            selectedValue = "English";
            code = "EN";
       } else {
          try {
              // Entries may use capitalised keys (Name, Code) or lower-case keys (name, code), and
              // the presence of "Code" picks which set is read. For example, position 3 reads
              // array index 2. A missing code keeps the name but leaves code as "None".
              if (languages.getJSONObject(position - 1).has("Code")) {
                  selectedValue = languages.getJSONObject(position - 1).getString("Name");
                  try {
                      code = languages.getJSONObject(position - 1).getString("Code");
                  } catch (Exception e) {

                  }

              } else {
                  selectedValue = languages.getJSONObject(position - 1).getString("name");
                  try {
                      code = languages.getJSONObject(position - 1).getString("code");
                  } catch (Exception e) {

                  }
              }
          } catch (Exception e) {

          }
       }

       // Compares by string equality, so while selectedCode is still empty no row is ticked.
       viewHolder.checkBox.setChecked(owner.selectedCode.equals(code));
       viewHolder.nameText.setText(selectedValue);


  }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the fixed English entry at position 0.
        return languages.length() + 1;
    }


}
