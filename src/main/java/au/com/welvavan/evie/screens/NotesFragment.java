/*
 * Edits the text of one synced note and queues any change for sync when the fragment pauses.
 * onCreateView looks up the item by key and type through SyncManager and extracts its text. That
 * text fills the editor and is also the baseline for change detection. saveNote compares the
 * editor text with that baseline and writes it back in the format chosen by the note type.
 * setNoteInfo must be called before the view is created.
 */
package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LinedEditText;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

public class NotesFragment extends Fragment {
    /**
     * Text as loaded; saveNote skips the write while the editor still matches it.
     */
    private String savedText = "";
    private SyncItem note;
    private String noteKey, noteTitle;
    private int noteType = 0;
    private TextView headingView;
    LinedEditText notesEditor;

    /**
     * Key and type select the sync item; a non-empty title replaces the default heading and is
     * stored with JSON notes.
     */
    public void setNoteInfo(String key, int type, String title) {
        noteKey = key;
        noteType = type;
        noteTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View main = inflater.inflate(R.layout.notes_main, null, false);
        notesEditor = (LinedEditText)main.findViewById(R.id.notes_edittext);
        SyncManager syncManager = new SyncManager(getContext());
        note = syncManager.findItem(noteKey,noteType);

        if(note != null) {
            // Type 2 items hold the note as plain text.
            if (note.type == 2) {
                savedText = note.data;
            } else if (note.type == 3 || note.type == 7) {
                // These item types store the note text inside JSON
                try {
                    JSONObject json = new JSONObject(note.data);
                    // A missing notes field or invalid JSON leaves savedText empty, so the editor
                    // starts blank.
                    savedText = json.getString("notes");
                } catch (Exception e) {
                }
            } else {
                // Other item types are written as JSON too, or as plain text by a page
                try {
                    JSONObject json = new JSONObject(note.data);
                    savedText = json.getString("notes");
                } catch (Exception e) {
                    savedText = note.data;
                }
            }
            notesEditor.setText(savedText);
        }
        ImageView shareButton = (ImageView)main.findViewById(R.id.notes_share);
        shareButton.setOnClickListener(new ShareNoteListener(this));
        View content = main.findViewById(R.id.notes_details);

        // From KitKat on, the content is padded below the status bar by an extra 8 dp, with 8 dp
        // at the bottom.
        if(AppUtils.isKitKatOrLater()) {
            int padding = AppUtils.dpToPx(8,getActivity());
            content.setPadding(0,AppUtils.getStatusBarHeight(getActivity())+padding,0,padding);
        }
        content.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
        headingView = (TextView)main.findViewById(R.id.notes_heading);
        // The default heading comes from the app strings; a non-empty title replaces it.
        headingView.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code332));
        if (!TextUtils.isEmpty(noteTitle))
            headingView.setText(noteTitle);
        headingView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        return main;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * The format follows the fragment's noteType, not the loaded item's type. Type 2 stays plain
     * text. Any other type becomes JSON, for example {"title":"New Note","notes":"text"} when no
     * title is set. If building the JSON throws, the plain text is returned.
     */
    private String toStoredFormat(String notesText) {
        if (noteType == 2) {
            return notesText;
        } else {
            try {
                JSONObject notesJson = new JSONObject();
                notesJson.put("title", TextUtils.isEmpty(noteTitle) ? "New Note" : noteTitle);
                notesJson.put("notes", notesText);
                return notesJson.toString();
            } catch (Exception e) {
                return notesText;
            }
        }
    }

    /**
     * An existing note is rewritten, timestamped and queued only when its text changed. A missing
     * note is created only for non-empty text. Any exception ends the save without further effect.
     */
    private void saveNote() {
        try {
            String notesText = notesEditor.getText().toString();
            if(note != null) {
                if (!savedText.equals(notesText)){
                    note.data = toStoredFormat(notesText);
                    note.updateTimestamp();
                    SyncManager.enqueueItem(getContext(), note, true);
                }
            } else {
                if (!TextUtils.isEmpty(notesText))
                    SyncManager.enqueue(getContext(), noteKey, noteType, toStoredFormat(notesText));
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onPause() {
        // Saving runs before super.onPause, while the editor still holds the text being left.
        saveNote();
        super.onPause();
    }
}
