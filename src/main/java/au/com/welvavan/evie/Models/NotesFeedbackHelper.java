/*
 * Keeps per-project flags that record whether feedback was submitted for a set of template and
 * module references. It also queues a plain-text note for sync and turns synced notes into a PDF
 * request payload. The flags live in boolean preferences under a key built from the current
 * project id and four ids, so isSubmitted and markSubmitted meet only when given the same four
 * ids. buildNotesPdf reads SyncManager items of types 2, 3 and 7 and takes a title and text from
 * each. When a note has no title of its own, the title falls back to a module title looked up
 * through AppConfig.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

public class NotesFeedbackHelper {

    private static String submittedKey(Context context, int templateId, int moduleId, int refTemplateId, int refModuleId) {
        // The project id is part of the key, so the same four ids under another project read as a
        // separate flag. Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "KEY_FEEDBACK_SUBMITTED_%s_%d_%d_%d_%d",
                AppConfig.getInstance(context).projectId, templateId, moduleId, refTemplateId, refModuleId);
    }

    public static boolean isSubmitted(Context context, int templateId, int moduleId, int refTemplateId, int refModuleId) {
        return AppUtils.getBooleanPref(context, submittedKey(context, templateId, moduleId, refTemplateId, refModuleId));
    }

    public static void markSubmitted(Context context, int templateId, int moduleId, int refTemplateId, int refModuleId) {
        AppUtils.putBooleanPref(context, submittedKey(context, templateId, moduleId, refTemplateId, refModuleId), true);
    }

    // a note from the old user database
    public static void saveNoteRecord(Context context, String notes, int templateId, int moduleId) {
        // Null or empty notes return before any SyncManager lookup.
        if (TextUtils.isEmpty(notes)) {
            return;
        }
        String key = SyncManager.formatKey(templateId, moduleId, 2);
        SyncItem existing = new SyncManager(context).findItem(key, 2);
        // The note is enqueued only when no type 2 item with this key exists or that item's data
        // is empty, so this method never replaces a note already stored for the module.
        if (existing == null || TextUtils.isEmpty(existing.data)) {
            SyncManager.enqueue(context, key, 2, notes, false);
        }
    }

    public static JSONObject buildNotesPdf(Context context, String email) {
        AppConfig config = AppConfig.getInstance(context);
        SyncManager syncManager = new SyncManager(context);
        ArrayList<SyncItem> notes = new ArrayList<>();
        // Items are appended by type, so all type 2 items come first, then type 3, then type 7,
        // each in the order SyncManager returns them.
        notes.addAll(syncManager.getItemsByType(2));
        notes.addAll(syncManager.getItemsByType(3));
        notes.addAll(syncManager.getItemsByType(7));
        try {
            PayloadBuilder pdf = new PayloadBuilder(context);
            pdf.setEmail(email);
            pdf.setFilename("notes.pdf");
            pdf.addData(config.getAppString(AppLog.code332) + " " + config.getStringValue(2, 1, 1), 0);
            pdf.addData("", 4);
            int count = 0;
            for (SyncItem note : notes) {
                String title = null;
                String text = note.data;
                // Type 2 data is used as raw text. Other types are parsed as JSON with title and
                // notes fields; if parsing fails, the raw data stays as the text and the title
                // stays null.
                if (note.type != 2) {
                    try {
                        JSONObject json = new JSONObject(note.data);
                        title = json.optString("title");
                        text = json.optString("notes");
                    } catch (Exception e) {
                        // plain text note
                    }
                }
                // Notes whose text ends up empty are skipped and not counted.
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                if (TextUtils.isEmpty(title)) {
                    // A missing title falls back to the module title derived from the item key, or
                    // to the key itself.
                    title = moduleTitle(config, note.key);
                }
                pdf.addData("", 3);
                pdf.addData(title, 2);
                pdf.addData(text, 8);
                count++;
            }
            // Null means either that no note reached the payload or that some step in the try
            // threw, so callers get null for both nothing-to-send and failure.
            return count == 0 ? null : pdf.toJson();
        } catch (Exception ex) {
            return null;
        }
    }

    // keys are "nn-<templateId>-<moduleId>"
    private static String moduleTitle(AppConfig config, String key) {
        // A key such as "nn-12-345" splits into three parts and looks up string 1 of template 12,
        // module 345. A key with another shape, with non-numeric ids or with an empty lookup
        // result is returned as is, and a null key returns null.
        String[] parts = key == null ? new String[0] : key.split("-");
        if (parts.length == 3) {
            try {
                String title = config.getStringValue(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 1);
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            } catch (Exception e) {
                // not a module key
            }
        }
        return key;
    }
}
