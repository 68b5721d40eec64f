package au.com.welvavan.evie.Core.callbacks;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.ScrollAwareScrollView;

/**
 * Fragment with a plain vertical scroll view, without pull-to-refresh. On newer platforms the
 * header moves as the user scrolls.
 */
public class ScrollablePage extends CoreLayoutFragment
{
    public ScrollAwareScrollView scrollView;
    public LinearLayout contentLayout2;

    @Override
    public void buildContentLayout(RelativeLayout layout)
    {
        buildContent(layout);
    }

    protected void buildContent(RelativeLayout layout)
    {
        scrollView = new ScrollAwareScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // The scroll view ends above the banner when one exists, otherwise at the parent's bottom.
        if (bannerViewId > 0)
        {
            layoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        }
        else
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        scrollView.setLayoutParams(layoutParams);

        contentLayout2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        contentLayout2.setLayoutParams(linearLayoutParams);
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.setBackgroundColor(Color.WHITE);
        // Placeholder bottom padding. The pre-draw listener replaces it once header heights are
        // known.
        contentLayout2.setPadding(0, 0, 0, AppUtils.dpToPx(50, getActivity()));

        scrollView.addView(contentLayout2);

        // Add our scroll view to the layout
        layout.addView(scrollView);

        // The scroll view was added last, so subheader and shadow are brought forward to stay
        // visible over the content.
        layout.bringChildToFront(subheaderLayout);
        if (shadowView != null)
        {
            layout.bringChildToFront(shadowView);
        }

        // Height of the overlay strip: the status bar height on KitKat and later when there is no
        // back stack, otherwise 0.
        int height = 0;
        // Without scroll support the header is simply kept in front, otherwise it is hidden once the user
        // scrolls a sufficient distance
        if (!au.com.welvavan.evie.Models.AppUtils.isIceCreamSandwichOrLater())
        {
            layout.bringChildToFront(headerView.getView());
        }
        else
        {
            if (AppUtils.isKitKatOrLater() && !getHostActivity().hasBackStack())
            {
                height += au.com.welvavan.evie.Models.AppUtils.getStatusBarHeight(getActivity());
            }

            View overlay = new View(getActivity());
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(MATCH_PARENT, height);
            overlay.setLayoutParams(vlp);
            overlay.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
            overlay.setAlpha(0);
            // With zero height the overlay is never attached, and the scroll listener also leaves
            // its alpha alone.
            if (height > 0)
                layout.addView(overlay);

            // This gives us a space between the headerView and the start of the scrollView, so that it can be scrolled up off the screen.
            contentLayout2.getViewTreeObserver().addOnPreDrawListener(new ScrollablePageDrawListener(this)
            );

            // This is where the actual scrolling and adjusting of translation for the subheader and the alpha for the overlay is done
            scrollView.setOnScrollListener(new ScrollablePageScrollListener(this, height, overlay));
        }
    }
}
