/*
 * Keeps keyed items in the profile sync database's sync_data table and exchanges them with the
 * profile storage sync endpoint. enqueue stores an item as unsynced with job_id 0. pushUnsynced
 * then moves those rows to a random job id and uploads them with the last sync time through
 * SyncUploadTask. The same instance's handleResponse finishes the exchange. On success it stores
 * the returned sync time, saves the server's items as synced and marks the job's rows synced; on
 * failure it moves the rows back to job 0. The jobId field is the only link between the push and
 * its response, so both must run on one instance.
 */
package au.com.welvavan.evie.Models.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseManager;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;

import com.bugsnag.android.Bugsnag;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
    /**
     * Filled with the project id and project key, so each project and key pair keeps its own last
     * sync time.
     */
    private static final String ProfileSyncPrefKey = "profile_sync_%s_%s";
    /**
     * Sent as lastSynced until a response has stored a real sync time for this profile.
     */
    private static final String DefaultSyncTime = "2000-01-01 00:00";
    private static final String SyncKeyPrefix = "nb-";
    private static final String SyncKeyPrefixNN = "nn-";
    private static final String SyncKeyPrefixDefault = "key-";

    private Context context;
    /**
     * Set by pushUnsynced and read by markSynced and releaseJob; 0 on a row means no job has
     * claimed it.
     */
    private int jobId;

    public static String buildSyncKey(ModuleIdentity blueBox, int type) {
        return formatKey(blueBox.getTemplateId(), blueBox.getModuleId(), type);
    }

    /**
     * Example: type 1, template 12, module 34 gives "nb-12-34"; type 2 gives "nn-12-34"; any other
     * type gives "key-12-34".
     */
    public static String formatKey(int templateId, int moduleId, int type) {
        String typePrefix = SyncKeyPrefixDefault;
        switch (type) {
            case 1:
                typePrefix = SyncKeyPrefix;
                break;
            case 2:
                typePrefix = SyncKeyPrefixNN;
                break;
        }
        return String.format("%s%s-%s", typePrefix, templateId, moduleId);
    }

    /**
     * Types 1 to 8 each map to their own app string code; any other type falls back to the code532
     * string.
     */
    public static String getTypeLabel(int syncType, Context context) {
        int key = AppLog.code532;
        switch (syncType) {
            case 1:
                key = AppLog.code550;
                break;

            case 2:
                key = AppLog.code551;
                break;

            case 3:
                key = AppLog.code552;
                break;

            case 4:
                key = AppLog.code553;
                break;

            case 5:
                key = AppLog.code412;
                break;

            case 6:
                key = AppLog.code413;
                break;

            case 7:
                key = AppLog.code414;
                break;

            case 8:
                key = AppLog.code416;
                break;
        }
        return AppConfig.getInstance(context).getAppString(key);
    }
    
    public SyncManager(Context context) {
        this.context = context;
    }
    
    /**
     * Pushes whatever is already queued without adding an item.
     */
    public static void syncNow(Context context) {
        new SyncManager(context).pushUnsynced();
    }
    
    public static void enqueue(Context context, String syncKey, int syncType, String data) {
        enqueue(context, syncKey, syncType, data, true);
    }
    
    public static void enqueue(Context context, String syncKey, int syncType, String data, boolean syncNow) {
        SyncItem item = new SyncItem();
        item.key = syncKey;
        item.type = syncType;
        item.data = data;
        // Stamped at enqueue time, so the upload carries when the client changed the item rather
        // than when it was sent.
        item.clientUpdated = AppUtils.getUtcTimestamp();
        enqueueItem(context, item, syncNow);
    }
    
    public static void enqueueItem(Context context, SyncItem item, boolean syncNow) {
        SyncManager syncManager = new SyncManager(context);
        // Stored with synced 0 and job_id 0, which is the state pushUnsynced claims, so a later
        // push still sends it when syncNow is false.
        syncManager.saveItem(item, false /* synced */);
        if (syncNow) {
            syncManager.pushUnsynced();
        }
    }

    /**
     * Returns without uploading when the project key is not a valid UUID or the config value read
     * with (2, 1, 24) is not "1"; queued rows then wait for a later call.
     */
    private void pushUnsynced() {
        if (AppUtils.isValidUuid(AppConfig.getInstance(context).projectKey) == false) {
            return;
        }
        AppConfig appConfig = AppConfig.getInstance(context);
        if (appConfig.getStringValue(2, 1, 24).equals("1") == false) {
            return;
        }
        JSONObject packet = AppConfig.createDefaultJson(context);
        jobId = newJobId();
        // Claiming only unsynced rows that are still on job 0 keeps rows held by another in-flight
        // job out of this packet. Rows enqueued after this step stay on job 0, so this job's
        // markSynced does not flag them.
        reassignJob(0, jobId, true);
        // Reads back only the rows just claimed, so the packet and the later markSynced cover the
        // same set.
        ArrayList<SyncItem> unsynced = queryUnsyncedForJob(jobId);
        try {
            packet.put("lastSynced", getLastSyncTime());
            JSONArray unsyncedData = new JSONArray();
            for(SyncItem item : unsynced) {
                JSONObject itemJson = new JSONObject();
                itemJson.put("key", item.key);
                itemJson.put("type", item.type);
                itemJson.put("data", item.data);
                itemJson.put("clientUpdated", item.clientUpdated);
                unsyncedData.put(itemJson);
            }
            packet.put("unsyncedData", unsyncedData);
        }
        catch(Exception e) {
            return;
        }
        // The task passes the server reply to handleResponse on this same instance, which still
        // holds jobId.
        new SyncUploadTask(this, ApiUrls.getProfileStorageSyncUrl()).execute(packet);
    }

    /**
     * Treats the call as successful only when the reply has a "response" field whose value is 200;
     * a null reply counts as a failure.
     */
    void handleResponse(JSONObject response) {
        try {
            if (response == null || response.has("response") == false || response.getInt("response") != 200) {
                // Returns this job's rows to job 0 so the next pushUnsynced sends them again.
                releaseJob();
                return;
            }
            // A missing lastSynced makes getString throw, which ends in releaseJob; an empty value
            // is ignored by saveLastSyncTime.
            saveLastSyncTime(response.getString("lastSynced"));
            AppLog.logMessage("Sync Complete");
            if (response.has("storedData")) {
                JSONArray returnedData = response.getJSONArray("storedData");
                if (returnedData != null && returnedData.length() > 0) {
                    AppLog.logMessage("Synced Items: " + returnedData.length());
                    for(int i=0; i < returnedData.length(); i++) {
                        JSONObject returnJson = returnedData.getJSONObject(i);
                        SyncItem returnItem = new SyncItem();
                        returnItem.key = returnJson.getString("key");
                        returnItem.type = returnJson.getInt("type");
                        returnItem.data = returnJson.getString("data");
                        returnItem.clientUpdated = returnJson.getString("clientUpdated");
                        // Server items overwrite local rows through REPLACE and are stored as
                        // synced on job 0, so they are never uploaded back.
                        saveItem(returnItem, true /* synced */);
                    }
                }
            }
            // Runs only after every returned item is saved; it touches only rows still on this job
            // id, and the saved server items are already on job 0.
            markSynced();
        }
        catch(JSONException e) {
            releaseJob();
            return;
        }
    }

    private void markSynced() {
        SQLiteDatabase db = null;
        try {
            // Clears the job id as well, so finished rows are never matched by a later job's
            // queries.
            String sql = "UPDATE sync_data SET job_id = 0, synced = 1 WHERE job_id = " + this.jobId;
            db = DatabaseManager.openProfileSyncDb(this.context);
            db.execSQL(sql);
        }
        catch(Exception ex) {}
        finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * onlyUnsynced is false so every row on this job is freed, whatever its synced flag.
     */
    private void releaseJob() {
        reassignJob(jobId, 0, false /* onlyUnsynced */);
    }

    public int newJobId() {
        // nextInt(999999999) yields 0 to 999999998, so the id ranges from 1 to 999999999 and never
        // equals the unclaimed marker 0.
        return new Random().nextInt(999999999) + 1;
    }

    private String getLastSyncTime() {
        return AppUtils.getStringPrefOrDefault(context, profilePrefKey(), DefaultSyncTime);
    }

    private String profilePrefKey() {
        AppConfig appConfig = AppConfig.getInstance(context);
        // An invalid project key is replaced by a fixed fallback UUID, so a key is always
        // produced.
        return String.format(Locale.ENGLISH, ProfileSyncPrefKey, appConfig.projectId, AppUtils.isValidUuid(appConfig.projectKey) ? appConfig.projectKey : "00000000-0000-0000-0000-000000000000");
    }

    private void saveLastSyncTime(String syncTime) {
        // A null or empty time leaves the previously stored time in place.
        if (TextUtils.isEmpty(syncTime)) {
            return;
        }
        AppUtils.putStringPref(context, profilePrefKey(), syncTime);
        Bugsnag.leaveBreadcrumb("Added last sync time to SharedPref. ");
    }
    
    public SyncItem findItem(String key, int type) {
        // Returns the first matching row, or null when none matches or the query fails.
        String sql = String.format(Locale.ENGLISH, "SELECT sync_key, type, data, client_updated FROM sync_data WHERE sync_key = '%s' AND type = %d", DatabaseManager.escapeSql(key), type);
        return getFirstItem(sql);
    }

    /**
     * Builds one entry per type with a non-zero row count, for example "3 " followed by that
     * type's label; errors are logged and whatever was already collected is returned.
     */
    public ArrayList<String> getCountSummary() {
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.openProfileSyncDb(context);
            Cursor cursor = db.rawQuery("SELECT type, count(*) FROM sync_data GROUP BY type", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int count = cursor.getInt(1);
                    if (count > 0) {
                        result.add(String.format(Locale.ENGLISH, "%d %s", count, getTypeLabel(cursor.getInt(0), context)));
                    }
                } while (cursor.moveToNext() == true);
            }
        }
        catch(Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    // Returns true when no item is waiting to be synced.
    public boolean hasUnsynced() {
        ArrayList<SyncItem> items = queryItems("SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0");
        return items.size() == 0;
    }

    public ArrayList<SyncItem> getItemsByType(int type) {
        String sql = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE type = " + type;
        return queryItems(sql);
    }

    public ArrayList<SyncItem> findByKeyPrefix(String prefix, int type) {
        // Matches keys that start with the prefix within one type; for example the prefix "nb-12-"
        // selects the type 1 keys built for template 12.
        String sql = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE sync_key LIKE '" + DatabaseManager.escapeSql(prefix) + "%' AND type = " + type;
        return queryItems(sql);
    }

    private ArrayList<SyncItem> queryUnsyncedForJob(int jobId) {
        String sql = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0 AND job_id = " + jobId;
        return queryItems(sql);
    }

    /**
     * Maps each row's four columns in select order, so callers must select sync_key, type, data
     * and client_updated in that order. Any error is swallowed and gives an empty or partial list.
     */
    private ArrayList<SyncItem> queryItems(String sql) {
        ArrayList<SyncItem> result = new ArrayList<SyncItem>();
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.openProfileSyncDb(this.context);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SyncItem item = new SyncItem();
                    item.key = cursor.getString(0);
                    item.type = cursor.getInt(1);
                    item.data = cursor.getString(2);
                    item.clientUpdated = cursor.getString(3);
                    result.add(item);
                } while (cursor.moveToNext() == true);
                cursor.close();
            }
        }
        catch(Exception ex) {
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns 0 when no row comes back or the query throws; the error message is logged.
     */
    public int countByType(int type) {
        String sql = "SELECT COUNT(*) FROM sync_data WHERE type = " + type;
        try {
            SQLiteDatabase db = DatabaseManager.openProfileSyncDb(this.context);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
        return 0;
    }

    /**
     * Moves rows from job id to newId. pushUnsynced calls it with (0, jobId, true) to claim rows,
     * and releaseJob calls it with (jobId, 0, false) to free them. Errors are ignored.
     */
    public void reassignJob(int id, int newId, boolean onlyUnsynced) {
        SQLiteDatabase db = null;
        try {
            String sql = String.format(Locale.ENGLISH, "UPDATE sync_data SET job_id = %d WHERE job_id = %d%s", newId, id, onlyUnsynced ? " AND synced = 0" : "");
            db = DatabaseManager.openProfileSyncDb(this.context);
            db.execSQL(sql);
        }
        catch(Exception ex) {}
        finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Items with a null or empty key are dropped. Every write resets job_id to 0, so a row claimed
     * by a running job leaves that job once it is rewritten.
     */
    private void saveItem(SyncItem item, boolean synced) {
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            String clientUpdated = item.clientUpdated == null ? null : DatabaseManager.escapeSql(item.clientUpdated);
            String sql = String.format(Locale.ENGLISH, "REPLACE INTO sync_data (sync_key, type, data, client_updated, synced, job_id) VALUES('%s', %d, '%s', '%s', %d, 0);", DatabaseManager.escapeSql(item.key), item.type, DatabaseManager.escapeSql(item.data), clientUpdated, synced ? 1 : 0);
            db = DatabaseManager.openProfileSyncDb(this.context);
            db.execSQL(sql);
            db.close();
        }
        catch (Exception e) {
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reads only the first row of the query, using the same column order as queryItems.
     */
    public SyncItem getFirstItem(String sql) {
        SyncItem item = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.openProfileSyncDb(this.context);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = new SyncItem();
                item.key = cursor.getString(0);
                item.type = cursor.getInt(1);
                item.data = cursor.getString(2);
                item.clientUpdated = cursor.getString(3);
                cursor.close();
            }
        }
        catch(Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

}
