/*
 * Builds one list row view for a module by element type. Seven types share a large image layout
 * with a title, an optional subtitle and a wide header image, and two types share a thumbnail
 * layout. Any other type returns null, so callers must handle that. Text comes from string values
 * 1 and 2, and the image path from image value 1, of the module's template and module id. Picasso
 * loads the remote images.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

public class ListCellFactory {

    /** Creates the list cell view for the given element type, or null if the type is not supported */
    public static View createView(Context context, LayoutInflater inflater, Module item, int elementType) {

        AppConfig appData = AppConfig.getInstance(context);

        switch (elementType) {
            case 251:
            case 207:
            case 104:
            case 103:
            case 250:
            case 203:
            case 200: {

                // Inflated with a null root, so the XML layout params of the row's root are not
                // applied until the caller adds it to a parent.
                View view = inflater.inflate(R.layout.list_large_image, null, false);

                TextView title = (TextView) view.findViewById(R.id.list_title);
                title.setText(appData.getStringValue(item.getTemplateId(), item.getModuleId(), 1));

                TextView subtitle = (TextView) view.findViewById(R.id.list_subtitle);
                subtitle.setText(appData.getStringValue(item.getTemplateId(), item.getModuleId(), 2));

                // With no subtitle the title is pinned to the parent bottom and its ABOVE rule is
                // cleared, since passing 0 as the anchor removes a rule; otherwise the title sits
                // above the subtitle and the bottom rule is cleared.
                if (subtitle.getText().length() == 0) {
                    subtitle.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
                    titleParams.addRule(RelativeLayout.ABOVE, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    title.setLayoutParams(titleParams);
                }
                else {
                    subtitle.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
                    titleParams.addRule(RelativeLayout.ABOVE, subtitle.getId());
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    title.setLayoutParams(titleParams);
                }

                String url = appData.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);

                ScalableImageView image = (ScalableImageView) view.findViewById(R.id.list_image);
                // The generic header is set first so the row has an image when the URL is empty or
                // while Picasso loads.
                image.setImageResource(R.drawable.header_generic);

                // Only type 251 gets the 0.55 aspect ratio; the other six types of this layout get
                // 0.35.
                if (elementType == 251) {
                    image.aspectRatio = 0.55f;
                }
                else {
                    image.aspectRatio = 0.35f;
                }

                if (url != null && url.length() > 0) {
                    // The image path is appended to the shared images base URL, and the
                    // placeholder keeps the generic header visible until the download finishes.
                    Picasso.get().load(ApiUrls.imagesUrl + url).placeholder(R.drawable.header_generic).into(image);
                }

                return view;
            }
            case 102:
            case 100: {

                View view = inflater.inflate(R.layout.list_t2l, null, false);

                TextView title = (TextView) view.findViewById(R.id.list_title);
                title.setText(appData.getStringValue(item.getTemplateId(), item.getModuleId(), 1));

                TextView subtitle = (TextView) view.findViewById(R.id.list_subtitle);
                subtitle.setText(appData.getStringValue(item.getTemplateId(), item.getModuleId(), 2));

                String url = appData.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);

                ImageView image = (ImageView) view.findViewById(R.id.list_image);
                image.setImageResource(R.drawable.blank_thumbnail);

                if (url != null && url.length() > 0) {
                    // Thumbnails load the same path with a "t_" prefix, so "a.jpg" is fetched as
                    // the images URL plus "t_a.jpg".
                    Picasso.get().load(ApiUrls.imagesUrl + "t_" + url).into(image);
                }

                return view;
            }
        }

        return null;
    }
}
