/*
 * Applies downloaded content updates to the app database in the background. For each module,
 * resource 190 names a cached "<uuid>.eel" file holding a JSON array of SQL statements, and
 * resource 191 holds edited content, which is lines of "templateId,moduleId". The MD5 of the file
 * and the MD5 of the edited content are compared with the hashes saved in shared preferences under
 * PrefKeys. If either differs, the file's statements plus delete statements for each edited line
 * are run through SqlUpdater. On success the new hashes are saved, so unchanged content is skipped
 * next run. Subclasses implement onUpdateComplete, which runs on the UI thread once the loop ends.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Md5Utils;
import au.com.welvavan.evie.Models.SqlUpdater;

import com.bugsnag.android.Bugsnag;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

// AsyncTask<Params, Progress, Result>
public abstract class ContentUpdateTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private HashMap<String, String> params;
    private ArrayList<Module> modules;

    public ContentUpdateTask(Context context, ArrayList<Module> modules, HashMap<String, String> params) {
        this.context = context;
        this.modules = modules;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... arguments) {
        // Runs on the background thread. All database and file work happens here.
        return applyUpdates(arguments);
    }

    @Override
    protected void onPostExecute(Void arg) {
        // AsyncTask calls this on the UI thread after doInBackground returns.
        onResult(arg);
    }

    protected Void applyUpdates(Void... arguments) {
        // Records whether any module's statements ran successfully, so AppConfig.reset is called
        // at most once after the loop.
        boolean anythingApplied = false;
        // The project id becomes part of both preference keys, so the saved hashes are separate
        // for each project.
        String channelId = AppUtils.getProjectId(context);
        for (Module module : modules) {
            try {
                String contentName = AppConfig.getResString(context, module.getTemplateId(), module.getModuleId(), 190);
                String editedContent = AppConfig.getResString(context, module.getTemplateId(), module.getModuleId(), 191);
                // Modules whose resource 190 is not a valid UUID are skipped without any file
                // access.
                if (AppUtils.isValidUuid(contentName)) {
                    String contentFileName = String.format(Locale.ENGLISH, "%s.eel", contentName);
                    File contentFile = AppUtils.getCachedFile(context, contentFileName);
                    // A missing file leaves the saved hashes untouched, so the module is checked
                    // again on the next run.
                    if (contentFile != null && contentFile.exists()) {
                        String latestProcessedEel = AppUtils.getStringPref(context, PrefKeys.eelKey(channelId, contentName));
                        String processedEditedContent = AppUtils.getStringPref(context, PrefKeys.edKey(channelId, contentName));
                        String contentFileHash = Md5Utils.fileMd5(contentFile);
                        String editedContentHash = Md5Utils.stringMd5(editedContent);
                        // A change in either hash triggers a rerun. For example, if the file hash
                        // matches the saved one but the edited content changed, the whole file is
                        // applied again along with the new deletes.
                        boolean isModifiedContent = !latestProcessedEel.equalsIgnoreCase(contentFileHash) || !processedEditedContent.equalsIgnoreCase(editedContentHash);
                        if (isModifiedContent) {
                            FileInputStream fs = new FileInputStream(contentFile);
                            // Use only available bytes to create the destination byte buffer
                            byte data[] = new byte[fs.available()];
                            fs.read(data);
                            fs.close();
                            // The file is decoded as UTF-8 and parsed as a JSON array. Each
                            // element is one SQL statement, kept in array order.
                            String json = new String(data, "UTF-8");
                            JSONArray jsonList = new JSONArray(json);
                            ArrayList<String> statements = new ArrayList<>();
                            for (int i = 0; i < jsonList.length(); i++) {
                                String sql = jsonList.getString(i);
                                statements.add(sql);
                            }

                            // Delete statements are appended after the file's statements, so they
                            // run last. A line such as "26,1043" adds the six deletes for template
                            // 26 and module 1043. A line that does not split into exactly two
                            // tokens is ignored, and so is " 26, 1043", because parseInt rejects
                            // the spaces.
                            if (!TextUtils.isEmpty(editedContent)) {
                                String[] lines = editedContent.split("\\r?\\n");
                                for (String line : lines) {
                                    String[] tokens = line.split(",");
                                    if (tokens.length == 2) {
                                        try {
                                            addDeleteStatements(statements, Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
                                        } catch (Exception ex) {
                                            //ignore any parsing exception caused by inconsistent input
                                        }
                                    }
                                }
                            }

                            // Hashes are saved only when the statement list succeeds, so a failed
                            // update is retried on the next run.
                            if (SqlUpdater.executeSqlList(context, statements)) {
                                try {
                                    //The base content has been updated to the latest successfully, Lets store the Hash of the latest
                                    //applied content against the project to SharedPref
                                    AppUtils.putStringPref(context, PrefKeys.eelKey(channelId, contentName), contentFileHash);
                                    AppUtils.putStringPref(context, PrefKeys.edKey(channelId, contentName), editedContentHash);
                                    Bugsnag.leaveBreadcrumb("Added store the Hash of the latest applied content against the project to SharedPref. ");
                                } catch (Exception ex) {
                                }
                                // Set even if saving the hashes threw, because the statements
                                // themselves were applied.
                                anythingApplied = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                //skip this module if reading, parsing or applying its content fails
            }
        }
        if (anythingApplied) {
            // Done once after all modules are processed, and only when at least one update was
            // applied.
            AppConfig.reset();
        }
        return null;
    }

    /**
     * Queues six deletes that remove one module's rows from res_string, res_module, res_image and
     * res_link. It also removes the module's res_multilink rows on both the parent side and the
     * child side. The ids are ints formatted with %d, so only numbers reach the SQL text.
     */
    protected void addDeleteStatements(ArrayList<String> statements, int templateId, int moduleId) {
        statements.add(String.format(Locale.ENGLISH, "DELETE FROM res_string WHERE module_template_id = %d AND module_id = %d", templateId, moduleId));
        statements.add(String.format(Locale.ENGLISH, "DELETE FROM res_module WHERE template_id = %d AND module_id = %d", templateId, moduleId));
        statements.add(String.format(Locale.ENGLISH, "DELETE FROM res_image WHERE template_id = %d AND module_id = %d", templateId, moduleId));
        statements.add(String.format(Locale.ENGLISH, "DELETE FROM res_link WHERE module_template_id = %d AND module_id = %d", templateId, moduleId));
        statements.add(String.format(Locale.ENGLISH, "DELETE FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d", templateId, moduleId));
        statements.add(String.format(Locale.ENGLISH, "DELETE FROM res_multilink WHERE child_template_id = %d AND child_module_id = %d", templateId, moduleId));
    }

    /**
     * Called on the UI thread after applyUpdates has finished, whether or not anything was
     * applied.
     */
    public abstract void onUpdateComplete();

    protected void onResult(Void results) {
        onUpdateComplete();
    }
}
