/*
 * Lets the user choose a start and a destination node before launching WayfindingActivity.
 * onCreateView reads the module settings, restoring them from the arguments when wayfindingId is
 * unset, and starts WayfindingCache loading with this fragment as the listener. onWayfindingLoaded
 * then presets the start from startLocation, queues missing level images and builds the lists the
 * pickers show. Start and end are set through ItemPopup lists, an event list fetched from a
 * configured URL, or a scanned QR code, each writing startNode or endNode and the matching label.
 * The continue arrow launches wayfinding only when both nodes are set and differ, and onDestroy
 * releases the shared cache.
 */
package au.com.welvavan.evie.screens;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.kings0615.R;
import au.com.welvavan.wayfinding.core.AnchorNode;
import au.com.welvavan.wayfinding.core.WayfindingCache;
import au.com.welvavan.wayfinding.core.WayfindingItem;
import au.com.welvavan.wayfinding.core.WayfindingListener;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.network.DownloadQueue;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.IconButton;
import au.com.welvavan.evie.Views.ItemPopup;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.TextCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WayfindingSelectorFragment extends Fragment implements View.OnClickListener, WayfindingListener, TextCallback {

    /**
     * Key of a node to preselect as the start; it is looked up only in onWayfindingLoaded, so a
     * value set after loading has no effect, and an empty or unmatched key is ignored.
     */
    private String startLocation;
    /**
     * Selects this module's settings from AppConfig; it is also saved in the arguments so a
     * recreated fragment can read it back.
     */
    private int moduleId;
    /**
     * Identifies the wayfinding data set; it is read from config in onCreateView, passed to the
     * cache and downloader, and must equal the second field of a scanned QR code.
     */
    private String wayfindingId;

    /**
     * allItems holds every cached node for the start picker; matchingItems is the optional
     * filtered destination list, null when there is no filter or nothing matched, so the picker
     * falls back to allItems.
     */
    private ArrayList<WayfindingItem> allItems, matchingItems;
    /**
     * Event destinations from the last fetch, holding only events whose anchor space resolved to a
     * node.
     */
    private ArrayList<WayfindingItem> eventItems;

    private IconButton startButton, destButton, qrButton, eventButton;
    private View startBox, destBox;
    /**
     * Package-private because LocationItemClickListener writes the chosen name into these and
     * closes and clears the popup directly.
     */
    TextView startText, destText;
    ItemPopup itemPopup;

    /**
     * Selected node ids; 0 means nothing is chosen, and the continue arrow treats any value below
     * 1 as unset.
     */
    int startNode, endNode;

    /**
     * Rebuilds the arguments with the new id so it survives recreation; startNode and endNode are
     * stored with whatever values they hold at this moment.
     */
    public void setModuleId(int id) {
        moduleId = id;
        buildArguments();
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public WayfindingSelectorFragment() {
        startNode = 0;
        endNode = 0;
    }

    /**
     * Replaces the whole arguments bundle with moduleId, startNode and endNode, which onCreateView
     * reads back when wayfindingId is empty.
     */
    private void buildArguments() {
        Bundle args = new Bundle();
        args.putInt("moduleId", moduleId);
        args.putInt("startNode", startNode);
        args.putInt("endNode", endNode);
        setArguments(args);
    }

    /**
     * Called by WayfindingCache.load. On success it presets the start node, begins fetching
     * missing level images and rebuilds the item lists from the cached nodes. On failure, or if
     * any step throws, it only hides the loading state.
     */
    @Override
    public void onWayfindingLoaded(boolean success) {

        try {
            if (success) {

                if (!TextUtils.isEmpty(startLocation)) {
                    AnchorNode node = WayfindingCache.getInstance().findNode(startLocation);
                    if (node != null) {
                        startText.setText(node.name);
                        startNode = node.id;
                    }
                }

                downloadMissingAssets();

                ArrayList<AnchorNode> cacheNodes = WayfindingCache.getInstance().nodes;
                allItems = new ArrayList<>();

                String nodeString = AppConfig.getInstance(getActivity()).getStringValue(160, moduleId, 3);

                // Optional per-module list of node keys that limits the destination choices
                if (!TextUtils.isEmpty(nodeString)) {

                    // The filter holds one node key per line, with LF or CRLF endings; keys are
                    // compared case-insensitively, so a config line "Gate A" matches a node keyed
                    // "gate a".
                    String[] nodes = nodeString.split("\\r?\\n");

                    HashSet<String> nodeSet = new HashSet<>();
                    matchingItems = new ArrayList<>();

                    for (String node : nodes) {
                        nodeSet.add(node.toLowerCase());
                    }

                    // Iterates in cache order, not filter order, so matches appear in the cache's
                    // order and each node at most once even if its key is repeated in the filter.
                    for (AnchorNode an : cacheNodes) {
                        if (nodeSet.contains(an.key.toLowerCase())) {
                            WayfindingItem item = new WayfindingItem();
                            item.name = an.name;
                            item.nodeId = an.id;
                            matchingItems.add(item);
                        }
                    }

                    // An empty result becomes null so showLocationPicker falls back to the full
                    // list instead of showing an empty one.
                    if (matchingItems.size() == 0) {
                        matchingItems = null;
                    }
                }

                // The full list always gets every cached node, whether or not a destination filter
                // applies.
                for (AnchorNode an : cacheNodes) {
                    WayfindingItem item = new WayfindingItem();
                    item.name = an.name;
                    item.nodeId = an.id;
                    allItems.add(item);
                }
            } else {
                onLoadFailed();
            }
        }
        catch (Exception e) {
            onLoadFailed();
        }
    }

    /**
     * Failure handling only clears the loading state; no message is shown to the user.
     */
    private void onLoadFailed() {
        hideLoading();
    }

    /**
     * Binds the views, buttons and configured labels first, then starts data loading last so that
     * onWayfindingLoaded finds startText already bound when it presets the start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wayfinding_selector, null);

        AppConfig config = AppConfig.getInstance(getActivity());

        startButton = (IconButton)v.findViewById(R.id.wfs_button_start);
        qrButton = (IconButton)v.findViewById(R.id.wfs_button_qr);
        destButton = (IconButton)v.findViewById(R.id.wfs_button_dest);
        eventButton = (IconButton)v.findViewById(R.id.wfs_button_dest_event);

        startButton.setText(config.getAppString(AppLog.code715));
        startButton.setIcon(R.drawable.wayfinding_search);

        qrButton.setIcon(R.drawable.wayfinding_qrscan);
        qrButton.setText(config.getAppString(AppLog.code748));

        destButton.setText(config.getAppString(AppLog.code715));
        destButton.setIcon(R.drawable.wayfinding_search);

        eventButton.setIcon(R.drawable.wayfinding_event);

        startButton.setClickable(true);
        startButton.setOnClickListener(this);

        qrButton.setClickable(true);
        qrButton.setOnClickListener(this);

        destButton.setClickable(true);
        destButton.setOnClickListener(this);

        // With no event URL configured, the event button is hidden and gets no listener;
        // fetchEvents reads the same config value.
        String events = config.getStringValue(11, 1, 6);
        if (TextUtils.isEmpty(events)) {
            eventButton.setVisibility(View.INVISIBLE);
        } else {
            eventButton.setClickable(true);
            eventButton.setOnClickListener(this);
        }
        eventButton.setText(config.getAppString(AppLog.code750));

        startBox = v.findViewById(R.id.wfs_start_box);
        destBox = v.findViewById(R.id.wfs_dest_box);

        destText = (TextView)v.findViewById(R.id.wfs_dest_text);
        destText.setText(config.getAppString(AppLog.code724));

        startText = (TextView)v.findViewById(R.id.wfs_start_text);

        TextView sh = (TextView)v.findViewById(R.id.wfs_start_header);
        sh.setTextColor(config.getColor(11));
        sh.setText(config.getAppString(AppLog.code732));

        TextView ds = (TextView)v.findViewById(R.id.wfs_dest_header);
        ds.setTextColor(config.getColor(11));
        ds.setText(config.getAppString(AppLog.code749));

        TextView topLabel = (TextView)v.findViewById(R.id.wfs_name);
        topLabel.setBackgroundColor(config.getColor(8));
        topLabel.setTextColor(config.getColor(9));
        topLabel.setText(config.getStringValue(160, moduleId, 1));

        // Pushes the title text below the status bar by adding its height to the top padding; a
        // height of 0 leaves the padding unchanged.
        int padding = AppUtils.getStatusBarHeight(getActivity());
        if (padding > 0) {
            topLabel.setPadding(topLabel.getPaddingLeft(), topLabel.getPaddingTop() + padding, topLabel.getPaddingRight(), topLabel.getPaddingBottom());
        }

        ImageView imageView = (ImageView)v.findViewById(R.id.wfs_continue_arrow);
        imageView.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.vote_arrow, AppConfig.getInstance(getActivity()).getColor(11)));
        imageView.setClickable(true);
        imageView.setOnClickListener(this);

        // Restore state from the arguments when the fragment is recreated
        if (TextUtils.isEmpty(wayfindingId)) {
            // wayfindingId is null on any new instance, so this branch also runs on first
            // creation; getArguments must then be non-null, which setModuleId ensures by building
            // them.
            Bundle args = getArguments();
            moduleId = args.getInt("moduleId");
            startNode = args.getInt("startNode");
            endNode = args.getInt("endNode");

            wayfindingId = config.getStringValue(160, moduleId, 2);
        }

        loadWayfindingData();

        return v;
    }

    /**
     * Shows the progress title first, then starts the load that reports back through
     * onWayfindingLoaded; if load itself throws, the message is logged and loading is hidden.
     */
    private void loadWayfindingData() {

        setTitleBar();

        try {
            WayfindingCache.load(getActivity(), this, wayfindingId);
        }
        catch (Exception e) {
            AppLog.logMessage(e.getMessage());
            hideLoading();
        }
    }

    /**
     * Queues every level image not yet available locally, under a path built from wayfindingId. If
     * nothing is missing, loading is hidden at once; otherwise WayfindingDownloader hides it when
     * the queue finishes.
     */
    private void downloadMissingAssets() {
        WayfindingCache cache = WayfindingCache.getInstance();

        ((BaseActivity)getActivity()).setLoadingText(AppConfig.getInstance(getContext()).getAppString(AppLog.code493));

        DownloadQueue dq = new WayfindingDownloader(this, getActivity());

        for (int i=0; i < cache.levels.size(); i++) {
            // levels is read by position, so keyAt(i) turns each index back into its key before
            // get.
            String f = cache.levels.get(cache.levels.keyAt(i)).imageFile;

            if (!ImageLoader.isImageAvailable(f, getActivity())) {
                dq.enqueue(String.format(Locale.ENGLISH, "%s/Assets/%s/",
                        "http://maps.example", wayfindingId), f);
            }
        }

        if (dq.pendingCount() > 0) {
            dq.start();
        } else {
            hideLoading();
        }
    }

    private void setTitleBar() {
        ((BaseActivity) getActivity()).showProgress(AppConfig.getInstance(getContext()).getAppString(8), false);
    }

    /**
     * Package-private so WayfindingDownloader and WayfindingEventLoader can end the loading state;
     * it asks the host BaseActivity to refresh.
     */
    final void hideLoading() {
        ((BaseActivity)getActivity()).refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the shared cache this fragment loaded through loadWayfindingData.
        WayfindingCache.release();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wfs_button_dest:
                showLocationPicker(false, false);
                break;

            case R.id.wfs_button_start:
                showLocationPicker(true, false);
                break;

            case R.id.wfs_button_dest_event:

                // Events can only be picked when the device passes the venue check.
                if (isWithinVenue()) {
                    fetchEvents();
                } else {
                    showNotAtEventDialog();
                }
                break;

            case R.id.wfs_button_qr:
                openQrScanner();
                break;

            case R.id.wfs_continue_arrow:

                // Checks run in order: a missing start shakes the start box; a missing
                // destination, or one equal to the start, shakes the destination box. For example,
                // startNode 4 and endNode 4 shakes the destination box and does not launch.
                if (startNode < 1) {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    startBox.startAnimation(shake);
                } else if (endNode < 1 || endNode == startNode) {
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    destBox.startAnimation(shake);
                } else {
                    startWayfinding();
                }
                break;
        }
    }

    /**
     * Passes both node ids and the data set id to WayfindingActivity as extras; the selection on
     * this screen is left as it was.
     */
    private void startWayfinding() {

        Intent intent = new Intent(getActivity(), WayfindingActivity.class);
        intent.putExtra("startNode", startNode);
        intent.putExtra("endNode", endNode);
        intent.putExtra("wayfindingId", wayfindingId);
        getActivity().startActivity(intent);
    }

    private void showNotAtEventDialog() {
        MaterialAlertDialog dialog = new MaterialAlertDialog(getActivity());
        dialog.setTitle(AppConfig.getInstance(getContext()).getAppString(301));
        dialog.setMessage(AppConfig.getInstance(getContext()).getAppString(AppLog.code490));
        dialog.hideCancelButton();
        dialog.setOkButton(AppConfig.getInstance(getContext()).getAppString(34), new DismissDialogListener(this, dialog));
        dialog.show();
    }

    private void fetchEvents() {

        // Reads the same config value that controls the event button's visibility, so an empty
        // value shows the error instead of fetching.
        String url = AppConfig.getInstance(getActivity()).getStringValue(11, 1, 6);

        if (TextUtils.isEmpty(url)) {
            showEventLoadError();
            return;
        }

        setTitleBar();

        WayfindingEventLoader loader = new WayfindingEventLoader(this, url);
        loader.execute();
    }

    /**
     * Rebuilds eventItems on each call. A JSON entry missing EventName or AnchorSpace makes
     * getString throw, which shows the error dialog and opens no picker.
     */
    protected void onEventsLoaded(JSONArray ja) {

        try {
            eventItems = new ArrayList<>();

            for (int i=0; i < ja.length(); i++) {
                JSONObject obj = ja.getJSONObject(i);

                WayfindingItem item = new WayfindingItem();
                item.name = obj.getString("EventName");
                item.nodeId = 0;
                item.anchorSpace = obj.getString("AnchorSpace");
                item.isEvent = true;

                WayfindingCache cache = WayfindingCache.getInstance();

                AnchorNode node = cache.findNode(item.anchorSpace);

                // Only events whose anchor space is a known node can be routed to
                if (node != null) {
                    item.nodeId = node.id;
                    eventItems.add(item);
                }
            }

            // An array in which no event resolves to a node is treated the same as an empty one.
            if (eventItems.size() > 0) {
                showLocationPicker(false, true);
            } else {
                showEventLoadError();
            }
        }
        catch (Exception ignore) {
            showEventLoadError();
        }
    }

    /**
     * Package-private so WayfindingEventLoader can call it; shows a single-button dialog that
     * DismissAlertListener closes.
     */
    final void showEventLoadError() {
        MaterialAlertDialog dialog = new MaterialAlertDialog(getActivity());
        dialog.setTitle(AppConfig.getInstance(getContext()).getAppString(301));
        dialog.setMessage(AppConfig.getInstance(getContext()).getAppString(AppLog.code489));
        dialog.hideCancelButton();
        dialog.setOkButton(AppConfig.getInstance(getContext()).getAppString(34), new DismissAlertListener(this, dialog));
        dialog.show();
    }

    // The venue check passes when it is disabled, when connected to a listed Wi-Fi network,
    // or when the last known location is within the configured radius of the venue
    private boolean isWithinVenue() {

        boolean valid = false;

        // Any exception, such as a missing or non-numeric venue coordinate, leaves valid false, so
        // the check fails unless the flag test already passed.
        try {
            AppConfig config = AppConfig.getInstance(getActivity());

            if (!config.isFlagSet(11, 1, 4)) {
                valid = true;
            } else {

                String ssid = config.getWifiSsid(getActivity());

                // Listed SSIDs are compared ignoring case, one per line in config; an empty
                // current SSID goes straight to the location test.
                if (!TextUtils.isEmpty(ssid)) {
                    ssid = ssid.toLowerCase();

                    String ssids = config.getStringValue(11, 1, 3);

                    if (!TextUtils.isEmpty(ssids)) {
                        String[] list = ssids.split("\\r?\\n");

                        for (int i=0; i < list.length; i++) {
                            String s = list[i];

                            if (s.toLowerCase().equals(ssid)) {
                                valid = true;
                                break;
                            }
                        }
                    }
                }

                if (!valid) {
                    // The coordinates are parsed before the permission check, so unparsable values
                    // fail the check even when location access would be denied anyway.
                    double lat = Double.parseDouble(config.getStringValue(11, 1, 120));
                    double lng = Double.parseDouble(config.getStringValue(11, 1, 121));

                    double[] latlng = new double[2];

                    // Without location permission or a last known fix, the location test fails and
                    // valid stays false.
                    if (LocationHelper.checkLocationPermission(getActivity()) && LocationHelper.getLastLocation(getActivity(), latlng)) {
                        float[] results = new float[1];
                        // distanceBetween writes the distance in metres into results[0]. The
                        // comparison is strict, so with a threshold of 200, a distance of 199.9
                        // passes and 200.0 fails.
                        Location.distanceBetween(latlng[0], latlng[1], lat, lng, results);

                        int threshold = config.getIntValue(11, 1, 5);

                        if (results[0] < threshold) {
                            valid = true;
                        }
                    }
                }
            }
        }
        catch (Exception ignore) {}

        return valid;
    }

    /**
     * The start always uses allItems and event mode uses eventItems. The destination uses
     * matchingItems, or allItems when no filter list exists. The new popup replaces itemPopup, and
     * LocationItemClickListener closes it.
     */
    private void showLocationPicker(boolean isStart, boolean eventMode) {

        ArrayList<WayfindingItem> items;

        if (isStart) {
            items = allItems;
        } else {
            if (eventMode) {
                items = eventItems;
            } else {
                items = matchingItems;

                if (items == null) {
                    items = allItems;
                }
            }
        }

        itemPopup = new ItemPopup(getActivity(), items, new LocationItemClickListener(this, isStart));
    }

    private void openQrScanner() {
        ((BaseActivity)getActivity()).showScanner(this);
    }

    @Override
    public void onText(String text) {

        // Expected QR content: sm~<wayfinding id>~<node key>
        try {

            // Every check throws into the same catch, so a wrong prefix, another data set's id, an
            // empty key or an unknown node all show the same toast. For example, "sm~X~gate" sets
            // the start only when wayfindingId is "X" and "gate" resolves to a node.
            String[] parts = text.split("~");

            if (parts.length != 3) {
                throw new Exception();
            }

            if (!parts[0].equals("sm")) {
                throw new Exception();
            }

            if (!parts[1].equals(wayfindingId)) {
                throw new Exception();
            }

            if (TextUtils.isEmpty(parts[2])) {
                throw new Exception();
            }

            AnchorNode node = WayfindingCache.getInstance().findNode(parts[2]);

            if (node == null) {
                throw new Exception();
            }

            // A scan only ever sets the start, never the destination.
            startNode = node.id;
            startText.setText(node.name);

        } catch (Exception e) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code487), Toast.LENGTH_SHORT).show();
        }
    }
}
