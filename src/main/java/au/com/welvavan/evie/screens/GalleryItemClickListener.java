/*
 * Opens FullImageActivity for the tapped grid item, passing the full-size image URL in the
 * imageUrl extra.
 */
package au.com.welvavan.evie.screens;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.SharedUI.FullImageActivity;

import java.util.Locale;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryFragment owner;

    GalleryItemClickListener(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) // Sends the user to a full screen view when the gallery icon is pressed
    {
        // Any JSON or start failure is swallowed, so the tap then does nothing.
        try {
            Intent fullImageIntent = new Intent(owner.getActivity(), FullImageActivity.class);
            // Appending %s lets one format call fill the project id and then the item location,
            // giving the base URL plus the location without the t_ prefix the grid uses for
            // thumbnails.
            String fullImageUrl = String.format(Locale.ENGLISH,ApiUrls.commentMediaUrl + "%s", AppConfig.getInstance(owner.getActivity()).projectId, owner.mediaList.getJSONObject(position).getString("location"));
            fullImageIntent.putExtra("imageUrl", fullImageUrl);
            owner.getActivity().startActivity(fullImageIntent);
        }
        catch (Exception ex)
        {
            //do nothing
        }
    }
}
