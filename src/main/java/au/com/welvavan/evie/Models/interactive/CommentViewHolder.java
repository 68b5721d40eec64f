/*
 * Holds one comment row's views (root, container, icon, title, subtitle, right-hand text and
 * badge) so they can be reused.
 */
package au.com.welvavan.evie.Models.interactive;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentViewHolder {
    public View root;
    public LinearLayout container;
    public ImageView iconView;
    public TextView titleView, subtitleView, rightView;
    public ImageView badgeView;
}
