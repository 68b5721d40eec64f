/*
 * Handles a choice in the fragment's location popup. It reads the WayfindingItem from the tapped
 * row, then writes the item's name and node id into either the start or the destination fields of
 * WayfindingSelectorFragment, depending on isStart. Finally it closes the popup and clears the
 * fragment's reference to it.
 */
package au.com.welvavan.evie.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import au.com.welvavan.wayfinding.core.AnchorNode;
import au.com.welvavan.wayfinding.core.WayfindingCache;
import au.com.welvavan.wayfinding.core.WayfindingItem;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class LocationItemClickListener implements AdapterView.OnItemClickListener {

    final WayfindingSelectorFragment fragment;
    final boolean isStart;

    LocationItemClickListener(WayfindingSelectorFragment fragment, boolean isStart) {
        this.fragment = fragment;
        this.isStart = isStart;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Relies on each popup row carrying its WayfindingItem as the view tag; the position and
        // id arguments are ignored.
        WayfindingItem item = (WayfindingItem)view.getTag();

        // Event items are resolved to a node again in case the map data changed
        if (item.isEvent) {

            WayfindingCache cache = WayfindingCache.getInstance();

            AnchorNode node = cache.findNode(item.anchorSpace);

            // If the anchor space no longer matches a node, neither field changes; the user sees a
            // message and the popup closes.
            if (node == null) {
                Toast.makeText(fragment.getActivity(), AppConfig.getInstance(fragment.getContext()).getAppString(AppLog.code515), Toast.LENGTH_SHORT).show();
                fragment.itemPopup.close();
                fragment.itemPopup = null;
                return;
            }

            item.nodeId = node.id;
        }

        if (isStart) {
            fragment.startText.setText(item.name);
            fragment.startNode = item.nodeId;
        } else {
            fragment.destText.setText(item.name);
            fragment.endNode = item.nodeId;
        }

        fragment.itemPopup.close();
        fragment.itemPopup = null;
    }
}
