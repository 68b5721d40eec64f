/*
 * Opens FullImageActivity for a tapped comment media thumbnail. The URL is built from the project
 * id and the media name in the view's tag, without the "t_" prefix that CommentAdapter adds for
 * thumbnails. Any exception, such as a tag that is not a String, is swallowed, so the tap does
 * nothing.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.SharedUI.FullImageActivity;

import java.util.Locale;

class CommentImageClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentImageClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the comment's mediaLocation, which CommentAdapter sets on the media view
            // while binding.
            String imageUrl = (String) view.getTag();
            Intent intent = new Intent(adapter.context, FullImageActivity.class);
            intent.putExtra("imageUrl", String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl + "%s",
                    AppConfig.getInstance(adapter.context).projectId, imageUrl));
            adapter.context.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
