/*
 * Abstract dialog that lets the user tick categories from a tree, with subclasses receiving the
 * result in onApply. The constructor flattens the tree into items in depth-first order, storing a
 * depth on each item that the adapter uses for indenting. show() snapshots each item's check state
 * and fold flag plus the selected list, so the cancel button can restore them. The filter button
 * hands the live selected list to onApply, and the clear button unticks everything. onCreate sizes
 * the window, builds the list and wires these listeners, all of which share the dialog's items and
 * selected lists.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.RecyclerClickListener;
import au.com.welvavan.evie.Models.modules.ModuleTreeNode;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public abstract class CategoryFilterDialog extends Dialog {
    private LinearLayout clearFiltersButton;

    /**
     * Flat list with one FilterItem per tree node in pre-order; rows and FilterItem.findItem both
     * read from it.
     */
    ArrayList<FilterItem> items = new ArrayList<>();
    /**
     * Snapshots taken in show(). backupItems is index-aligned with items, and backupSelected holds
     * the same node objects in a new list.
     */
    ArrayList<FilterItem> backupItems = new ArrayList<>();

    ArrayList<ModuleTreeNode> selected = new ArrayList<>();
    ArrayList<ModuleTreeNode> backupSelected = new ArrayList<>();

    ArrayList<ModuleTreeNode> categories = new ArrayList<>();

    /**
     * Root entry with id 0 that stands for all categories; it is not added to items here.
     */
    FilterItem rootItem = new FilterItem(this);

    String title = "";


    public abstract void onApply(ArrayList<ModuleTreeNode> selected);

    public CategoryFilterDialog(@NonNull Context context, ArrayList<ModuleTreeNode> categoryList, String moduleName) {
        super(context);
        title = moduleName;


        categories = categoryList;

        rootItem = new FilterItem(this);
        rootItem.categoryId = 0;
        rootItem.depth = 0;

        rootItem.category = new ModuleTreeNode(getContext(), 0);

        // Example: a tree of A (A1 (A1a), A2) and B flattens to A at depth 0, A1 at 1, A1a at 2,
        // A2 at 1 and B at 0, with each child directly after its parent.
        for (ModuleTreeNode category : categoryList) {
            FilterItem item = new FilterItem(this);
            item.categoryId = category.moduleId;
            item.depth = 0;

            item.category = category;
            items.add(item);

            addChildren(category, 1);
        }

    }

    @Override
    protected void onStart() {

    }

    @Override
    public void show() {
        super.show();

        // Clones hold only state and expanded; their id stays 0 and their category stays null, so
        // they serve only as restore data for ApplyClickListener.
        backupItems = new ArrayList<>();
        for (FilterItem item : items) {
            FilterItem clone = new FilterItem(this);
            clone.state = item.state;
            clone.expanded = item.expanded;
            backupItems.add(clone);
        }
        backupSelected = new ArrayList<>();
        // Copies references. Later edits to selected leave this list alone, but the node objects
        // are shared.
        for (int x=0; x < selected.size(); x++)  {
            backupSelected.add(selected.get(x));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    private void addChildren(ModuleTreeNode parent, int depth) {

        for(ModuleTreeNode category : parent.children) {
            FilterItem item = new FilterItem(this);
            item.categoryId = category.moduleId;
            item.depth = depth;

            item.category = category;

            items.add(item);

            addChildren(category, depth+1);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.category_dialog);

        // Tablets get 40% of the screen width and phones 90%; height is 80% for both. For example,
        // a 1080-pixel-wide phone gets a 972-pixel-wide window.
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.4f), (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8f));
        } else {
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f), (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8f));
        }

        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.categoriesTitle));

        clearFiltersButton =  findViewById(R.id.clear_filters);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Passes the dialog's own items list, so changes made through FilterItem show up after
        // notifyDataSetChanged.
        CategoryAdapter adapter = new CategoryAdapter(this, items);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        TextView btnCancel = (TextView) findViewById(R.id.cancel);
        btnCancel.setText(AppConfig.getInstance(getContext()).getAppString(40));

        AppConfig strings = AppConfig.getInstance(getContext());
        TextView btnOK = (TextView) findViewById(R.id.filter);
        btnOK.setText(strings.getAppString(AppLog.filterLabel));

        TextView clearFilter = (TextView) findViewById(R.id.clear_text_term);
        clearFilter.setText(strings.getAppString(AppLog.clearFiltersLabel));

        // Taps go to CategoryTouchListener, which either toggles a fold or flips the row's
        // selection.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getContext(), recyclerView, new CategoryTouchListener(this, adapter)));



        findViewById(R.id.filter).setOnClickListener(new FilterClickListener(this));
        // The cancel button uses ApplyClickListener, which restores the snapshot from show()
        // before dismissing.
        findViewById(R.id.cancel).setOnClickListener(new ApplyClickListener(this, adapter));

        clearFiltersButton.setOnClickListener(new ClearClickListener(this, adapter));
    }
}
