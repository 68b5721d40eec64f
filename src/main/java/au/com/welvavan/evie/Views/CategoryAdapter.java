/*
 * Binds the category filter dialog's flat item list to RecyclerView rows. Each bind first works
 * out whether the row should be hidden by walking up its ancestors. It then sets the fold arrow,
 * the title, indentation by depth, and a tinted checkbox drawable for the item's check state. The
 * list is the same object as the dialog's items, so the touch and clear listeners change items in
 * place and call notifyDataSetChanged to redraw.
 */
package au.com.welvavan.evie.Views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    final CategoryFilterDialog dialog;
    /**
     * Same list instance as the dialog's items, not a copy.
     */
    private ArrayList<FilterItem> items;
    private AppConfig strings;


    public CategoryAdapter(CategoryFilterDialog dialog, ArrayList<FilterItem> categories) {
        super();
        this.dialog = dialog;
        this.strings = AppConfig.getInstance(dialog.getContext());
        this.items = categories;

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_dialog_item, parent, false);
        // The tag marks the fold arrow so CategoryTouchListener can tell taps on it from taps
        // elsewhere on the row.
        view.findViewById(R.id.collapse).setTag("collapse");
        return new CategoryViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        FilterItem category = items.get(position);
        // Ancestors are looked up by module id through the dialog's items. A null parent yields
        // null, so such a row cannot be hidden.
        FilterItem parentFound = category.findItem(category.category.parent);

        // hide the row when any ancestor has its children folded away
        boolean hidden = false;

        // Here an expanded value of true means folded, and the first ancestor with that flag hides
        // the row. Example: a depth-2 row whose grandparent is folded and whose parent is not is
        // still hidden, because the walk continues all the way up.
        while (parentFound != null && hidden == false) {
            if (parentFound.expanded)
                hidden = true;
            else
                parentFound = category.findItem(parentFound.category.parent);
        }


        if (hidden) {
            // A zero-size layout hides the row but keeps its position, so adapter positions stay
            // equal to indexes in items.
            holder.row.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        } else {
            if (category.expanded == false) {
                holder.row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // Duration 0 snaps the arrow instead of animating it. 90 degrees marks an open row
                // and 0 degrees a folded one.
                holder.expandIcon.animate().rotation(90f).setDuration(0).start();
            } else {
                holder.row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                holder.expandIcon.animate().rotation(0f).setDuration(0).start();
            }
            // An id of 0 is the root entry, shown with the module title and no indent.
            if (category.categoryId == 0) {
                holder.titleView.setText(dialog.title);
                holder.row.setPadding(0, 0, 0, 0);
            } else {
                
                String name = strings.getStringValue(5, category.categoryId, 1);
                // A folded parent shows its direct child count, for example "name (3)" for three
                // children.
                if (category.expanded && category.category.children.size() > 0)
                    holder.titleView.setText(String.format(Locale.ENGLISH, "%s (%s)", name, category.category.children.size()));
                else
                    holder.titleView.setText(name);

                // The indent is 16 dp per depth level, converted to pixels, so depth 2 gives 32
                // dp.
                int indentation = (category.depth * AppUtils.dpToPx(16, dialog.getContext()));

                holder.row.setPadding(indentation, 0, 0, 0);
            }

            // All three states tint their drawable with the same configured colour; only the
            // drawable changes.
            if (category.state == CheckState.SELECTED) {
                holder.checkBox.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.checkbox_checked));
                Drawable background = holder.checkBox.getBackground();
                background.setColorFilter(AppConfig.getInstance(dialog.getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
                holder.checkBox.setBackground(background);
            } else if (category.state == CheckState.PARTIAL) {
                holder.checkBox.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.checkbox_indeterminate));
                Drawable background = holder.checkBox.getBackground();
                background.setColorFilter(AppConfig.getInstance(dialog.getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
                holder.checkBox.setBackground(background);
            } else {
                holder.checkBox.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.checkbox_unchecked));
                Drawable background = holder.checkBox.getBackground();
                background.setColorFilter(AppConfig.getInstance(dialog.getContext()).getColor(8), PorterDuff.Mode.SRC_IN);
                holder.checkBox.setBackground(background);
            }

            // INVISIBLE rather than GONE keeps the arrow's space, so leaf titles line up with
            // parent titles.
            if (category.category.children.size() == 0)
                holder.expandIcon.setVisibility(View.INVISIBLE);
            else
                holder.expandIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
