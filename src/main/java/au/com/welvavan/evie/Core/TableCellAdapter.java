/*
 * List adapter that hands each module to TableCellFactory to build or reuse a row. It passes the
 * template's page style, a 16 dp horizontal padding and a visited flag taken from an optional
 * status map keyed by module id.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Views.TableCells.TableCellFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class TableCellAdapter extends BaseAdapter {

    Context context;
    PageTemplate callback;
    AppConfig appData;
    ArrayList<Module> items;
    HashMap<Integer, ModuleStatus> itemStates;

    private int horizontalPadding, verticalPadding;
    private String baseUrl;
    private boolean hasItemStates = false;

    public TableCellAdapter(Context context, PageTemplate callback, ArrayList<Module> items) {
        this.items = items;
        this.callback = callback;
        this.context = context;

        appData = AppConfig.getInstance(context);
        horizontalPadding = AppUtils.dpToPx(16, context);
        verticalPadding = AppUtils.dpToPx(16, context);
        baseUrl = ApiUrls.imagesUrl;
    }

    public void setItems(ArrayList<Module> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void setItemStates(HashMap<Integer, ModuleStatus> itemStates) {

        // hasItemStates turns on with the first non-null map and is never reset here, so passing
        // null later keeps the flag set; the null check in getView then guards the lookup.
        if (itemStates != null) {
            hasItemStates = true;
        }

        this.itemStates = itemStates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Module item = items.get(position);
        boolean visited = false;
        // Modules absent from the map, and every module while no map is set, are drawn as not
        // visited.
        if (hasItemStates && itemStates != null && itemStates.containsKey(item.getModuleId())) {
           visited = itemStates.get(item.getModuleId()).visited;
        }

        // convertView is passed on so the factory can reuse a recycled row; only the horizontal
        // padding is handed over.
        return TableCellFactory.createListCell(context, item, callback.pageStyle, horizontalPadding, hasItemStates, visited, convertView, parent);
    }
}
