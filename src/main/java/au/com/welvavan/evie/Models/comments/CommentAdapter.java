/*
 * Binds a list of Comment objects to recycled rows of the list_comment_image layout. Each row
 * shows the author name, the text, the relative date and an avatar thumbnail, plus a media
 * thumbnail when the comment has media. Tapping the avatar goes to a per-row
 * CommentReplyClickListener. Tapping the media goes to one shared CommentImageClickListener, which
 * reads the media name from the tapped view's tag.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class CommentAdapter extends BaseAdapter {
    /**
     * Stays null until setComments is called. getCount then reports 0, so getView is not asked for
     * rows.
     */
    private ArrayList<Comment> comments;
    /**
     * One instance serves every row because the media name travels in each view's tag, not in the
     * listener.
     */
    private View.OnClickListener imageClickListener;
    /**
     * Package-private so that the click listeners in this package can start activities and read
     * the adapter's context.
     */
    Context context;
    private String imageBaseUrl;

    public CommentAdapter(Context context) {
        imageClickListener = new CommentImageClickListener(this);
        this.context = context;
        // Avatar URLs are this base followed by "t_" and the comment's displayImage name. The
        // project id is substituted into delegatesUrl once, here.
        imageBaseUrl = String.format(Locale.ENGLISH, ApiUrls.delegatesUrl, AppConfig.getInstance(this.context).projectId);
    }

    /**
     * Stores the given list reference itself, not a copy, then asks the list view to redraw.
     */
    public void setComments(ArrayList<Comment> news) {
        comments = news;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = comments.get(position);

        // A null convertView means no recycled row is available, so a new one is inflated.
        // Otherwise the old row is reused and every field below must be reset.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_comment_image, parent, false);
        }

        convertView.setTag(comment);
        TextView tv = (TextView) convertView.findViewById(R.id.list_title);
        tv.setText(comment.displayName);

        tv = (TextView) convertView.findViewById(R.id.list_subtitle);
        tv.setText(comment.text);
        // The subtitle is collapsed for comments with empty text, so name-only rows take less
        // space.
        tv.setVisibility(TextUtils.isEmpty(comment.text) ? View.GONE : View.VISIBLE);

        tv = (TextView) convertView.findViewById(R.id.list_right);
        tv.setText(comment.dateLabel);

        ImageView iv = (ImageView) convertView.findViewById(R.id.list_image);
        // The avatar is reset to the blank thumbnail first, because a recycled row would otherwise
        // keep the previous comment's avatar when this comment has none.
        iv.setImageResource(R.drawable.blank_thumbnail);
        // A new listener is made on each bind so that it captures this row's current position.
        iv.setOnClickListener(new CommentReplyClickListener(this, position));
        if (comment.displayImage != null && comment.displayImage.length() > 0) {
            Picasso.get().load(imageBaseUrl + "t_" + comment.displayImage)
                    .placeholder(R.drawable.blank_thumbnail).into(iv);
        }

        // A media thumbnail is shown only when mediaLocation is non-empty, and fromJson already
        // turns a JSON null into an empty string. The view's tag holds the bare media name for
        // CommentImageClickListener. commentMediaUrl takes the project id as its first format
        // argument and the "t_"-prefixed name as its second.
        if (!TextUtils.isEmpty(comment.mediaLocation)) {
            ScalableImageView siv = (ScalableImageView) convertView.findViewById(R.id.list_image_post);
            siv.setClickable(true);
            siv.setOnClickListener(imageClickListener);
            siv.setVisibility(View.VISIBLE);
            siv.aspectRatio = (float) 5 / 12;
            siv.setTag(comment.mediaLocation);
            Picasso.get().load(String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl + "t_%s", AppConfig.getInstance(context).projectId, comment.mediaLocation))
                    .placeholder(R.drawable.blank_thumbnail).into(siv);
        } else {
            // The media view is hidden explicitly because a recycled row may still have it visible
            // from an earlier comment.
            convertView.findViewById(R.id.list_image_post).setVisibility(View.GONE);
        }

        return convertView;
    }
}
