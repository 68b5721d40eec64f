/*
 * Page for editing a risk team. Members are kept as a JSON array in a string preference and shown
 * as RiskMemberForm views. buildContentLayout loads the array into forms, then reset lays out the
 * forms, an add row and a spacer. The click listeners add and delete through the members list and
 * removeMember. removeMember writes the array at once, and saveMembers writes edited forms back
 * when the page pauses.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskTeamPlugin extends ScrollablePage
{
    /**
     * In-memory copy of the stored preference. saveMembers assumes stored members appear here in
     * the same order as in members.
     */
    private JSONArray membersJson;
    /**
     * Package-visible so AddMemberClickListener can add new forms to it.
     */
    ArrayList<RiskMemberForm> members;
    private AppConfig settings;
    private RelativeLayout layout;

    @Override
    public void buildContentLayout(RelativeLayout rootLayout)
    {
        loadMembers();
        super.buildContentLayout(rootLayout);
        layout = rootLayout;
        reset();
    }

    private void reset()
    {
        // The 250dp spacer leaves room below the add row; AddMemberClickListener moves it along
        // with the row.
        View spacerView = new View(getActivity());
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(250, getActivity()));
        spacerView.setLayoutParams(layout);
        ContentBuilder viewBuilder = new ContentBuilder(getActivity(), contentLayout2);
        viewBuilder.reset();
        viewBuilder.renderMarkup(this, settings.getModuleStringValue(this, 3));
        if (!members.isEmpty()) {
            for (RiskMemberForm member: members) {
                member.hideSaveContainer();
                // Loaded members get MemberDeleteListener on their header, which removes them from
                // storage at once. Forms added later get MemberFadeClickListener instead.
                member.setHeaderClickListener(new MemberDeleteListener(this, member, viewBuilder));
                viewBuilder.trackView(member);
            }
        }
        viewBuilder.addClickableRow(AppConfig.getInstance(getContext()).getAppString(AppLog.code601), new AddMemberClickListener(this, viewBuilder, spacerView));
        viewBuilder.addViewToContent(spacerView);
        viewBuilder.flushViews();
        if (viewBuilder.empty && findCachedView(550) == null) {
            showDefaultEmpty(this.layout);
        }
        if (animateEntry) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout2.setLayoutAnimation(controller);
            animateEntry = false;
        }
    }

    /**
     * Scans the stored array for an entry whose id matches; any JSON error counts as not found.
     */
    private boolean hasMember(String _id) {
        try {
            for (int ii = 0; ii < membersJson.length(); ii++) {
                JSONObject entry = membersJson.getJSONObject(ii);
                if (entry.getString("id").equals(_id)) {
                   return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the array without entries whose id equals the form's id, drops the form from
     * members and writes the array to preferences at once. The form's view is left in place.
     */
    void removeMember(RiskMemberForm _this)
    {
        try {
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < membersJson.length(); i++) {
                JSONObject member = membersJson.getJSONObject(i);
                if (!member.getString("id").equals(_this.getMemberID())) {
                    newArray.put(member);
                }
            }
            membersJson = newArray;
        } catch (Exception e) {
        }
        members.remove(_this);
        AppUtils.putJsonArrayPref(getActivity(), "_TeamRiskJSONKey", membersJson);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added risk team member json array to SharedPref. ");
    }

    /**
     * An empty preference starts a new array. Otherwise each entry needs name, phone, email, id
     * and an options object with keys options0, options1 and so on. For example,
     * {"options0":[3,5]} gives one inner list [3,5]. A JSONException stops the loop, keeping the
     * members read so far.
     */
    private void loadMembers() {
        String existingValue = AppUtils.getStringPref(getActivity(), "_TeamRiskJSONKey");
        try {
            if (existingValue.equals("")) {
                membersJson = new JSONArray();
            } else {
                membersJson = new JSONArray(existingValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        members = new ArrayList<RiskMemberForm>();

        settings = AppConfig.getInstance(getActivity());
        refreshSecondaryItems();

        try {
            for (int i = 0; i < membersJson.length(); i++) {
                JSONObject entry = membersJson.getJSONObject(i);
                ArrayList<ArrayList<Integer>> optionsArray = new ArrayList<ArrayList<Integer>>();
                JSONObject optionsJson = (JSONObject)entry.get("options");
                for (int ii = 0; ii < optionsJson.length(); ii++) {
                    JSONArray innerArray = optionsJson.getJSONArray("options" + ii);
                    ArrayList<Integer> thisImageArray = new ArrayList<Integer>();
                    for (int x = 0; x < innerArray.length(); x++) {
                        thisImageArray.add((int)innerArray.get(x));
                    }
                    optionsArray.add(thisImageArray);
                }
                RiskMemberForm newmember = new RiskMemberForm(getActivity(), entry.getString("name"), entry.getString("phone"), entry.getString("email"), entry.getString("id"), optionsArray, listItems);
                members.add(newmember);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks members in order; index tracks the current form's position in membersJson. A form with
     * all three fields empty is not written, but it still advances index if its id is already
     * stored. A form with an unknown id is appended, and one with a known id overwrites the slot
     * at index. For example, stored ids [A,B] with members [A,B,C] replace slots 0 and 1 and
     * append C. The array is written to preferences after each saved form.
     */
    public void saveMembers() {
        // position of the current member in the stored list
        int index = 0;
        for (RiskMemberForm member : members) {
            JSONObject newJson = new JSONObject();
            // skip members with no name, phone or email
            if (member.getName().isEmpty() && member.getPhone().isEmpty() && member.getEmail().isEmpty()) {
                if (hasMember(member.getMemberID())) {
                    index++;
                }
                continue;
            }

            try {
                newJson.put("name", member.getName());
                newJson.put("phone", member.getPhone());
                newJson.put("email", member.getEmail());
                newJson.put("id", member.getMemberID());
                JSONObject newoptionsJson = new JSONObject();
                for (int x = 0; x < member.getOptions().size(); x++) {
                    JSONArray thisImageArray = new JSONArray();
                    for (Integer imgID : member.getOptions().get(x)) {
                        thisImageArray.put(imgID);
                    }
                    newoptionsJson.put("options" + x, thisImageArray);
                }
                newJson.put("options", newoptionsJson);
            } catch (Exception e) { }
            try {
                if (!hasMember(member.getMemberID())) {
                    membersJson.put(newJson);
                }
                else {
                    membersJson.put(index, newJson);
                }
            } catch (Exception e) { }
            AppUtils.putJsonArrayPref(getActivity(), "_TeamRiskJSONKey", membersJson);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added risk team member json array to SharedPref. ");
            index++;
        }
    }

    /**
     * Saving on pause stores edits typed into the forms before the page leaves the screen.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        saveMembers();
    }
}
