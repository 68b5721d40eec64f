/*
 * Grid adapter that turns each entry of the fragment's media JSON array into a square thumbnail
 * loaded by Picasso; it reads mediaList and galleryBaseUrl directly from GalleryFragment, so it
 * has data only once handleResponse has filled them.
 */
package au.com.welvavan.evie.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.util.Locale;

class GalleryAdapter extends BaseAdapter {

    final GalleryFragment owner;

    GalleryAdapter(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Zero until mediaList is set.
        return owner.mediaList == null ? 0 : owner.mediaList.length() ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView image;

        if (convertView == null) {
            // New cells are 110dp squares; recycled cells keep the size set here.
            int width = AppUtils.dpToPx(110, owner.getActivity());

            image = new ImageView(owner.getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xffeeeeee);
            image.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        }
        else {
            image = (ImageView) convertView;
        }

        // Reset to the blank image first so a recycled cell does not show the previous item's
        // picture while the new one loads.
        image.setImageResource(R.drawable.blank_thumbnail);
        String fullPath = String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl, AppConfig.getInstance(owner.getActivity()).projectId);
        try
        {
            // The thumbnail URL is the base plus a t_ prefix on the item's location; a missing
            // field or bad index leaves the blank image in place.
            Picasso.get()
                    .load(owner.galleryBaseUrl + "t_" + owner.mediaList.getJSONObject(position).getString("location"))
                    .placeholder(R.drawable.blank_thumbnail)
                    .into(image);
        }
        catch (Exception e)
        {
            //do nothing
        }
        return image;
    }
}
