/*
 * Builds the header for the standalone sessions screen by inflating a layout, colouring its
 * background with config colour 8 and its title and subtitle text with colour 9. It implements
 * ParallaxView but never moves. setParallaxOffset ignores its argument and getParallaxOffset
 * returns 0, while getHeight reports the inflated view's current height.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.ParallaxView;
import au.com.welvavan.kings0615.R;

public class SessionHeader implements ParallaxView
{
    private RelativeLayout headerView;
    private TextView titleView;
    private TextView subtitleView;

    public SessionHeader(Context host, RelativeLayout.LayoutParams viewparams)
    {
        AppConfig config = AppConfig.getInstance(host);
        LayoutInflater inflater = LayoutInflater.from(host);
        // Inflated with no parent, so the layout params passed in are applied explicitly on the
        // next lines.
        headerView = (RelativeLayout)inflater.inflate(R.layout.interactive_standalone_header, null);
        headerView.setBackgroundColor(config.getColor(8));
        headerView.setLayoutParams(viewparams);

        ScalableImageView iv = (ScalableImageView)headerView.findViewById(R.id.sh_blur);
        // 0.5625 equals 9 divided by 16.
        iv.aspectRatio = 0.5625f;

        titleView = (TextView)headerView.findViewById(R.id.sh_title);
        subtitleView = (TextView)headerView.findViewById(R.id.sh_subtitle);

        titleView.setTextColor(config.getColor(9));
        subtitleView.setTextColor(config.getColor(9));
    }

    public void setTitle(String title) { titleView.setText(title); }
    public void setSubtitle(String subtitle) { subtitleView.setText(subtitle); }

    @Override
    public View getView() { return headerView; }

    @Override
    public void setParallaxOffset(int offset) { }

    @Override
    public int getHeight()
    {
        // Returns zero until the view has been laid out.
        return headerView.getHeight();
    }

    @Override
    public int getParallaxOffset()
    {
        return 0;
    }
}
