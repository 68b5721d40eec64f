/*
 * Shares the note text from a NotesFragment. On each click it reads the fragment's notes editor,
 * wraps the text in a plain-text send intent and opens the system chooser with no title. The
 * editor is read at click time, so it must exist by then.
 */
package au.com.welvavan.evie.screens;

import android.content.Intent;
import android.view.View;

class ShareNoteListener implements View.OnClickListener {

    final NotesFragment fragment;

    ShareNoteListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, fragment.notesEditor.getText().toString());
        shareIntent.setType("text/plain");
        fragment.startActivity(Intent.createChooser(shareIntent, null));
    }
}
