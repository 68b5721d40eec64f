/*
 * Background check that a session's child sessions and handouts are stored locally, with one scan
 * sync if they are not. doInBackground loads the session's children of templates 22 and 86 and the
 * expected count from field 3 of the session, and tests them with isSynced. On failure it
 * publishes progress so onStart runs on the UI thread, then calls ScanSync.syncScans and tests
 * again. onPostExecute passes the final result to onResult, and subclasses supply both callbacks.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.network.ScanSync;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;

public abstract class SessionCheckTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private Module session;

    public abstract void onStart();
    public abstract void onResult(boolean synced);

    public SessionCheckTask(Context context, Module session) {
        super();

        this.context = context;
        this.session = session;
    }

    @Override
    protected void onProgressUpdate(Void... unused) {
        // Triggered only by the publishProgress call before a sync, so onStart signals that
        // syncing has begun, not that the task started.
        onStart();
    }

    @Override
    protected Boolean doInBackground(Void... unused) {
        AppConfig config = AppConfig.getInstance(context);

        // The child lists are loaded once; the check after syncing reuses them and only recounts
        // stored entries.
        ArrayList<Module> sessions = ModuleQueries.loadChildModules(context, session.getTemplateId(), session.getModuleId(), 22);
        ArrayList<Module> handouts = ModuleQueries.loadChildModules(context, session.getTemplateId(), session.getModuleId(), 86);

        int serverSessionCount = config.getModuleIntValue(session, 3);

        if (isSynced(sessions, handouts, serverSessionCount)) {
            return true;

        } else {
            publishProgress();

            // A failed sync ends the task with false without a second check.
            if (ScanSync.syncScans(context) == false) {
                return false;
            }

            return isSynced(sessions, handouts, serverSessionCount);
        }
    }

    @Override
    protected void onPostExecute(Boolean synced) {
        onResult(synced);
    }

    /**
     * All three rules must hold. An empty child list skips its own rule, and a count of 0 or less
     * skips the first.
     */
    private boolean isSynced(ArrayList<Module> sessions, ArrayList<Module> handouts, int serverSessionCount) {
        // when a count is given, at least that many entries of template 86 must be stored
        if (serverSessionCount > 0) {
            int handoutCount = CellStateFactory.getCount(context, 86);
            if (handoutCount < serverSessionCount)
                return false;
        }

        // Three child sessions pass only if exactly three of their ids are counted for template
        // 22.
        if (sessions.size() > 0 && CellStateFactory.getCountForIds(context, 22, idList(sessions)) != sessions.size()) {
            return false;
        }

        if (handouts.size() > 0 && CellStateFactory.getCountForIds(context, 86, idList(handouts)) != handouts.size()) {
            return false;
        }

        return true;
    }

    /**
     * Joins ids with commas, so ids 4, 9 and 12 give "4,9,12"; the substring drops the trailing
     * comma.
     */
    private String idList(ArrayList<Module> modules) {
        // A null or empty list gives an empty string.
        if (modules == null || modules.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (Module m : modules) {
            sb.append(Integer.toString(m.getModuleId()));
            sb.append(",");
        }

        return sb.substring(0, sb.length() - 1);
    }

}
