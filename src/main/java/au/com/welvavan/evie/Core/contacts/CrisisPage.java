/*
 * Drives a page with three states kept in the "_CrisisState" preference. State 0 shows intro text
 * and a start row, state 1 shows the editable grouped risk checklist and the team contacts, and
 * state 2 shows the same checklist read-only with report and reset rows. Row listeners in this
 * package call handleAction, which saves the new state and rebuilds the page through reset. The
 * risk tree in groupedRisks is built once by the first grouped list and is reused afterwards,
 * including by buildReport. Rows are added in blocks, each begun with riskAdapter.reset() and
 * ended with flushViews().
 */
package au.com.welvavan.evie.Core.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PayloadBuilder;
import au.com.welvavan.evie.Models.ScheduleLoader;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrisisPage extends ScrollablePage {

    /**
     * Builds rows into contentLayout2 and is recreated by setup on every buildContentLayout.
     * Listeners such as ResetStateListener reach it through the page.
     */
    ContentBuilder riskAdapter;
    ModuleQueries riskStore;
    /**
     * Maps "templateId,moduleId" of each top-level module to that module. Its subModules are
     * parent modules, and their subModules are the risks. It stays null until groupRisks runs.
     */
    private HashMap<String, Module> groupedRisks;
    private AppConfig settings;
    Context context3;
    /**
     * Picks the view in reset: 0, 1 or 2. Any other value leaves the page empty after its views
     * are cleared.
     */
    int crisisState = 0;

    @Override
    public void buildContentLayout(RelativeLayout listView) {
        super.buildContentLayout(listView);
        setup();
        // This is read after setup because context3 is only assigned there.
        crisisState = AppUtils.getIntPref(context3, "_CrisisState");
        reset();
        // The default empty view is shown only when no rows were built and findCachedView(550)
        // returns null.
        if (riskAdapter.empty && findCachedView(550) == null) showDefaultEmpty(listView);
        // The entry animation plays once; clearing the flag makes later rebuilds appear without
        // it.
        if (animateEntry) {
            contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.getActivity(), R.anim.table_layout));
            animateEntry = false;
        }
    }

    /**
     * This must run before anything reads context3, settings or riskAdapter.
     */
    private void setup() {
        context3 = getActivity();
        settings = AppConfig.getInstance(context3);
        riskAdapter = new ContentBuilder(context3, contentLayout2);
        riskStore = new ModuleQueries();
    }

    /**
     * Clearing first makes a state change replace the content rather than append to it.
     */
    private void reset() {
        riskAdapter.clearViews();
        switch (crisisState) {
            case 0:
                buildDefaultView();
                break;
            case 1:
                buildTeamRisks();
                break;
            case 2:
                buildReportView();
                break;
        }
    }

    /**
     * State 0 shows intro text and one row whose ResetStateListener moves the page to state 1.
     */
    private void buildDefaultView() {
        riskAdapter.reset();
        riskAdapter.addBodyText(AppConfig.getInstance(context3).getAppString(AppLog.code604), false, true);
        riskAdapter.addText(AppConfig.getInstance(context3).getAppString(AppLog.code605));
        riskAdapter.addClickableRow(AppConfig.getInstance(context3).getAppString(AppLog.code606), new ResetStateListener(this));
        riskAdapter.flushViews();
    }

    /**
     * State 1 shows the editable checklist, then one contact block per entry of the
     * "_TeamRiskJSONKey" array, then a row whose ConfirmDialogListener leads to state 2. Each
     * entry needs "name", "phone", "email" and "options". The lists in "options" are matched by
     * position against teamModules.
     */
    private void buildTeamRisks() {
        buildGroupedList(true);
        ArrayList<Module> teamModules = ModuleQueries.getVisibleChildModules(context3, 610, 1, 611);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        JSONObject d;
        ArrayList<ArrayList<Integer>> options;
        StringBuilder sb;
        try {
            JSONArray sel = new JSONArray(AppUtils.getStringPref(context3, "_TeamRiskJSONKey"));
            riskAdapter.reset();
            // The heading appears only when at least one contact is stored.
            if (sel.length() > 0) riskAdapter.addLabel(AppConfig.getInstance(context3).getAppString(AppLog.code607), true);
            for (int i = 0; i < sel.length(); i++) {
                d = (JSONObject) sel.get(i);
                riskAdapter.addBodyText(d.getString("name"), true, false);
                String phone = d.getString("phone");
                riskAdapter.addGenericButtonDefault(inflater, phone, 110, "bi_7.png", new PhoneClickListener(this, phone));
                String email = d.getString("email");
                riskAdapter.addGenericButtonDefault(inflater, email, 111, "bi_6.png", new EmailClickListener(this, email));
                // options.get(j) lists indices into the visible children of the j-th team module.
                // There must be one list per team module, or get(j) throws into the catch below.
                options = parseOptions(d);
                int j = 0;
                for (Module module : teamModules) {
                    boolean added = false;
                    sb = new StringBuilder();
                    module.subModules = ModuleQueries.getVisibleChildModules(context3, module.getTemplateId(), module.getModuleId(), 612);
                    // The module title is added once, before the first selected child; an empty
                    // list adds only an empty text row. Example: a list [2,0] gives the title,
                    // then the texts of children 2 and 0 on separate lines.
                    for (int k = 0; k < options.get(j).size(); k++) {
                        if (!added) {
                            added = true;
                            riskAdapter.addBodyText(settings.getModuleStringValue(module, 1), false, false);
                        }
                        sb.append(settings.getModuleStringValue(module.subModules.get(options.get(j).get(k)), 1));
                        if (k < options.get(j).size() - 1) sb.append(System.getProperty("line.separator"));
                    }
                    riskAdapter.addText(sb.toString());
                    j++;
                }
                // Dividers go between contacts, not after the last one.
                if (i < sel.length() - 1) riskAdapter.addDividerWithOptions(6);
            }
            riskAdapter.flushViews();

        } catch (Exception ignored) {
        }
        riskAdapter.reset();
        riskAdapter.addClickableRow(AppConfig.getInstance(context3).getAppString(AppLog.code608), new ConfirmDialogListener(this));
        riskAdapter.flushViews();
    }

    /**
     * State 2 shows the read-only checklist framed by heading text, a row that opens the report
     * dialog, and a reset row whose dialog returns the page to state 0.
     */
    private void buildReportView() {
        riskAdapter.reset();
        riskAdapter.addBodyText(AppConfig.getInstance(context3).getAppString(AppLog.code610), false, true);
        riskAdapter.addDivider();
        riskAdapter.flushViews();
        buildGroupedList(false);
        riskAdapter.reset();
        riskAdapter.addBodyText(AppConfig.getInstance(context3).getAppString(AppLog.code611), true, true);
        riskAdapter.addClickableRow(AppConfig.getInstance(context3).getAppString(AppLog.code612), new ShowReportListener(this));
        riskAdapter.addDivider();
        riskAdapter.flushViews();
        riskAdapter.reset();
        riskAdapter.addClickableRow(AppConfig.getInstance(context3).getAppString(AppLog.code614), new ResetDialogListener(this));
        riskAdapter.flushViews();
    }

    /**
     * Builds a two-level tree over the modules of template 602 by looking up each risk's parent,
     * then each parent's parent. Keys are "templateId,moduleId", so a module found twice lands in
     * one node, and the first sighting replaces that module's subModules with a fresh list.
     * Example: risks A and B under parent P (3,7), which sits under G (1,2), give tempRisks
     * {"3,7": P[A,B]} and groupedRisks {"1,2": G[P]}.
     */
    private void groupRisks() {
        // Group the risks under their parent modules.
        ArrayList<Module> risks = ScheduleLoader.loadModules(getContext(), 602);
        HashMap<String, Module> tempRisks = new HashMap<>();

        for (Module r : risks) {
            Module pRisk = ModuleQueries.getParentModule(getContext(), r);
            if (!tempRisks.containsKey(String.format(Locale.ENGLISH, "%d,%d", pRisk.getTemplateId(), pRisk.getModuleId()))) {
                tempRisks.put(String.format(Locale.ENGLISH, "%d,%d", pRisk.getTemplateId(), pRisk.getModuleId()), pRisk);
                pRisk.subModules = new ArrayList<>();
                pRisk.subModules.add(r);
            } else {
                tempRisks.get(String.format(Locale.ENGLISH, "%d,%d", pRisk.getTemplateId(), pRisk.getModuleId())).subModules.add(r);
            }
        }

        // Get second-level heading titles.

        HashMap<String, Module> tempRiskGrandParents = new HashMap<>();

        for (String key : tempRisks.keySet()) {

            Module pRisk = tempRisks.get(key);
            Module ppRisk = ModuleQueries.getParentModule(getContext(), pRisk);
            if (!tempRiskGrandParents.containsKey(String.format(Locale.ENGLISH, "%d,%d", ppRisk.getTemplateId(), ppRisk.getModuleId()))) {
                tempRiskGrandParents.put(String.format(Locale.ENGLISH, "%d,%d", ppRisk.getTemplateId(), ppRisk.getModuleId()), ppRisk);
                ppRisk.subModules = new ArrayList<>();
                ppRisk.subModules.add(pRisk);
            } else {
                tempRiskGrandParents.get(String.format(Locale.ENGLISH, "%d,%d", ppRisk.getTemplateId(), ppRisk.getModuleId())).subModules.add(pRisk);
            }
        }


        groupedRisks = tempRiskGrandParents;

        sortGroups();
    }

    /**
     * Only each top-level module's list of parents is sorted by sort order; the risks under each
     * parent stay in load order.
     */
    private void sortGroups() {
        for (Module rk : groupedRisks.values()) {
            Collections.sort(rk.subModules, new RiskOrderComparator(this));
        }
    }

    /**
     * Top-level groups come out in HashMap iteration order. editable is passed to every checkbox
     * row, so state 1 allows ticking and state 2 only displays.
     */
    private void buildGroupedList(boolean editable) {
        if (groupedRisks == null) groupRisks();
        AppConfig cfg = AppConfig.getInstance(getContext());
        riskAdapter.reset();
        for (Module f : groupedRisks.values()) {
            riskAdapter.addLabel(cfg.getModuleStringValue(f, 1), true);
            for (Module g : f.subModules) {
                riskAdapter.addBodyText(cfg.getModuleStringValue(g, 1), true, true);
                for (Module r : g.subModules) {
                    riskAdapter.addCheckboxRow(r, false, editable);
                }
            }
            // Groups of template 605 also show two texts read from preferences whose keys are
            // projectId plus "_GoPackLoc" and projectId plus "_GoPackUpdate".
            if (f.getTemplateId() == 605) {
                riskAdapter.addBodyText(AppConfig.getInstance(context3).getAppString(AppLog.code617), false, true);
                riskAdapter.addText(AppUtils.getStringPref(getContext(), settings.projectId + "_GoPackLoc"));
                riskAdapter.addBodyText(AppConfig.getInstance(context3).getAppString(AppLog.code618), false, true);
                riskAdapter.addText(AppUtils.getStringPref(getContext(), settings.projectId + "_GoPackUpdate"));
            }
        }
        riskAdapter.flushViews();
    }

    /**
     * Reads the "options" object of d as the keys "options0", "options1" and so on, up to its key
     * count. Example: {"options0":[2,0],"options1":[]} gives [[2,0],[]]. A missing key or a
     * non-Integer element stops parsing and returns the lists read so far.
     */
    private ArrayList<ArrayList<Integer>> parseOptions(JSONObject d) {
        ArrayList<ArrayList<Integer>> rst = new ArrayList<>();
        try {
            JSONObject allSections = (JSONObject) d.get("options");
            for (int i = 0; i < allSections.length(); i++) {
                JSONArray sectionArray = allSections.getJSONArray("options" + i);
                ArrayList<Integer> formatted = new ArrayList<>();
                for (int j = 0; j < sectionArray.length(); j++) {
                    formatted.add((Integer) sectionArray.get(j));
                }
                rst.add(formatted);
            }
        } catch (Exception ignored) {
        }
        return rst;
    }

    /**
     * The state is saved before rebuilding so the page reopens in it.
     */
    void handleAction(int state) {
        crisisState = state;
        AppUtils.putIntPref(context3, "_CrisisState", crisisState);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added crisis State key  to SharedPref. ");
        reset();
    }

    /**
     * Walks groupedRisks in the same order as buildGroupedList and adds one entry per line, each
     * with an integer kind code for PayloadBuilder. groupedRisks must already be built.
     * ShowReportListener calls this from the state-2 row, which exists only after buildGroupedList
     * has run.
     */
    final JSONObject buildReport() {
        AppConfig config = AppConfig.getInstance(getContext());
        PayloadBuilder rpt = new PayloadBuilder(getContext());
        try {
            rpt.setFilename("post-crisis-report.pdf");
            rpt.addData(config.getAppString(AppLog.code780) + " " + config.getStringValue(2, 1, 1), 0);
            rpt.addData("", 4);
            for (Module parent : groupedRisks.values()) {
                rpt.addData("", 3);
                rpt.addData(config.getModuleStringValue(parent, 1), 2);
                rpt.addData("", 6);
                for (Module parent2 : parent.subModules) {
                    rpt.addData("", 8);
                    rpt.addData(config.getModuleStringValue(parent2, 1), 7);
                    for (Module subModule2 : parent2.subModules) {
                        // Each risk line carries its text, a newline, then "1" if its stored
                        // status is visited and "0" otherwise.
                        String isChecked = (CellStateFactory.loadStatus(getContext(), subModule2).visited) ? "1" : "0";
                        rpt.addData(config.getModuleStringValue(subModule2, 1) + "\n" + isChecked, 8);
                    }
                }
                if (parent.getTemplateId() == 605) {
                    rpt.addData("", 8);
                    rpt.addData(AppConfig.getInstance(context3).getAppString(AppLog.code599) + ": " + AppUtils.getStringPref(getContext(), settings.projectId + "_GoPackLoc"), 8);
                    rpt.addData(AppConfig.getInstance(context3).getAppString(AppLog.code618) + ": " + AppUtils.getStringPref(getContext(), settings.projectId + "_GoPackUpdate"), 8);
                    rpt.addData("", 8);
                }

            }
            return rpt.toJson();
        } catch (JSONException j) {
            // A JSON failure yields null, which ShowReportListener passes on as pendingData.
            return null;
        }
    }
}
