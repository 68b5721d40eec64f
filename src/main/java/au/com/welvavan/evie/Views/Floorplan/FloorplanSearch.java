/*
 * Searchable list panel for the floorplan. Setup inflates the layout, applies configured colours
 * and text, and wires the back, clear, QR and Bluetooth controls. It then loads and sorts the
 * candidate modules into allResults and binds them to a FloorplanAdapter in a vertical
 * RecyclerView. When states for 86 are trackable, it loads them into pointsById and starts a scan
 * task that later refreshes the adapter's time slots. The package-private fields let the helper
 * listeners and the text watcher reach this state.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.ItemSortComparator;
import au.com.welvavan.evie.Models.SortOrder;
import au.com.welvavan.evie.Models.events.AaqEventListener;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FloorplanSearch extends BaseFloorplanView {
    private RecyclerView resultsList;
    FloorplanAdapter adapter;
    /**
     * Current filter result. The text watcher replaces it with a new list on each change and
     * leaves allResults untouched.
     */
    ArrayList<Module> filteredResults;
    /**
     * Every candidate module in sorted order. The adapter is first built with this list, and each
     * filter pass reads from it.
     */
    ArrayList<Module> allResults;
    TextView searchEditText;
    RelativeLayout noDataView;
    ImageView searchIcon;
    private ImageView backIcon;
    /**
     * Receiver for viewport, result and button events. It must be set before the view is shown or
     * tapped, because viewport changes and several listeners call it directly.
     */
    AaqEventListener callback;
    private FloorplanSearchButtons searchButtons;
    private String bluetoothEnabled;
    private String qrEnabled;
    /**
     * Stays null unless the states are trackable. Whether it is null decides the adapter's flag
     * and whether a scan task starts.
     */
    protected HashMap<Integer, ModuleStatus> pointsById;

    public FloorplanSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.floorplan_search, this);
        searchIcon = (ImageView) v.findViewById(R.id.search);
        backIcon = (ImageView) v.findViewById(R.id.back);
        searchEditText = (TextView) v.findViewById(R.id.search_edit_text);
        searchButtons = (FloorplanSearchButtons) v.findViewById(R.id.qr_waypoint);
        resultsList = (RecyclerView) v.findViewById(R.id.search_list);
        noDataView = (RelativeLayout) v.findViewById(R.id.no_data);
        AppConfig config = AppConfig.getInstance(getContext());
        v.findViewById(R.id.header).setBackgroundColor(config.getColor(8));
        TextView editText = (TextView) v.findViewById(R.id.search_edit_text);
        editText.setBackgroundColor(config.getColor(8));
        editText.setText(config.getAppString(AppLog.code725));
        backIcon.setOnClickListener(new FloorplanSearchBackClickListener(this));
        // The button panel's child layouts get their listeners here, so the panel itself holds no
        // click logic.
        searchButtons.findViewById(R.id.qrLayout).setOnClickListener(new FloorplanSearchQrClickListener(this));
        searchButtons.findViewById(R.id.bluetoothLayout).setOnClickListener(new FloorplanSearchBluetoothClickListener(this));
        searchIcon.setOnClickListener(new FloorplanSearchClearClickListener(this));
        searchEditText.addTextChangedListener(new FloorplanSearchTextWatcher(this));
        // Must run before the adapter is built, because the adapter receives allResults.
        loadSearchItems();
        if(CellStateFactory.isTrackable(getContext(), 86)) {
            pointsById = CellStateFactory.loadStates(getContext(), 86);
        }
        ArrayList<ModuleStatus> timeslots = CellStateFactory.getStateList(getContext(), 86);
        // The flag passed here is true only when pointsById was loaded above.
        adapter = new FloorplanAdapter(this, allResults, timeslots, pointsById != null);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        resultsList.setLayoutManager(mLayoutManager);
        resultsList.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        resultsList.addItemDecoration(decoration);
        resultsList.setAdapter(adapter);
        if(pointsById != null) {
            // Runs only when states were loaded; its onScanned reloads them and swaps the
            // adapter's time slots.
            LoadFloorplanSearchTask task = new LoadFloorplanSearchTask(this, getContext(), pointsById, 86);
            task.execute();
        }
        qrEnabled = AppConfig.getInstance(getContext()).getStringValue(710, 1, 4);
        bluetoothEnabled = AppConfig.getInstance(getContext()).getStringValue(710, 1, 5);
        // A QR flag other than "1" hides the QR option.
        if(!qrEnabled.equals("1")) {
            searchButtons.showBluetoothOnly();
        }
        // the Bluetooth option is hidden regardless of its setting
        bluetoothEnabled.equals("1");
        searchButtons.showQrOnly();
    }

    /**
     * Gathers modules from three parent/template pairs and keeps those whose checked string is
     * non-empty: field 150 for template 86, field 3 otherwise. It then sorts them alphabetically
     * and copies the result into filteredResults. For example, a template-97 module with an empty
     * field 3 is left out.
     */
    private void loadSearchItems() {
        allResults = new ArrayList<>();
        ArrayList<Module> toilets = ModuleQueries.getModulesByParentAndTemplate(getContext(), 85, 86);
        toilets.addAll(ModuleQueries.getModulesByParentAndTemplate(getContext(), 96, 97));
        toilets.addAll(ModuleQueries.getModulesByParentAndTemplate(getContext(), 711, 97));
        AppConfig config = AppConfig.getInstance(getContext());
        for (Module m : toilets) {
            if (m.getTemplateId() == 86) {
                if (!TextUtils.isEmpty(config.getModuleStringValue(m, 150)))
                    allResults.add(m);
            } else {
                if (!TextUtils.isEmpty(config.getModuleStringValue(m, 3)))
                    allResults.add(m);
            }
        }
        Collections.sort(allResults, new ItemSortComparator(getContext(), 1, SortOrder.Alphabetical));
        // This is a shallow copy, so replacing or filtering the copy leaves the order and contents
        // of allResults intact.
        filteredResults = (ArrayList<Module>) allResults.clone();
    }

    @Override
    public void onViewportChanged(int screenHeight, int dataHeight) {
        super.onViewportChanged(screenHeight, dataHeight);
        callback.onAaqChanged(screenHeight, dataHeight);
    }

    public void setFloorplanSearchCallback(AaqEventListener listener) {
        callback = listener;
    }

    /**
     * Hides the whole button panel only when neither the QR flag nor the Bluetooth flag is "1",
     * and shows it otherwise.
     */
    public void updateButtons() {
        if(!qrEnabled.equals("1") && !bluetoothEnabled.equals("1")) {
            searchButtons.setVisibility(GONE);
        } else {
            searchButtons.setVisibility(VISIBLE);
        }
    }

    public void hideButtons() {
        searchButtons.setVisibility(GONE);
    }

    /**
     * Hides the soft keyboard for the window this view is attached to.
     */
    final void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * Toggles the keyboard with SHOW_FORCED, so a call while the keyboard is already open closes
     * it.
     */
    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
