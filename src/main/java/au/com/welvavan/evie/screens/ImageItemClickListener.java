/*
 * Opens FullImageActivity for the tapped image log row and passes the entry's file path and
 * description as extras.
 */
package au.com.welvavan.evie.screens;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

/**
* OnItemClickListener to view full screen image if user taps on a list item
*/
class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final ImageLogFragment host;

    ImageItemClickListener(ImageLogFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's items are ImageLogEntry objects, so the cast matches what
        // ImageLogAdapter.getItem returns.
        ImageLogEntry imgEntry = (ImageLogEntry) parent.getItemAtPosition(position);
        Intent intent = new Intent(host.getActivity(), FullImageActivity.class);
        intent.putExtra("imageUri", imgEntry.getPath());
        intent.putExtra("imageDesc", imgEntry.getDescription());
        host.startActivity(intent);
    }
}
