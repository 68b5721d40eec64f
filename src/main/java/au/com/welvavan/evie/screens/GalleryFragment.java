/*
 * Fetches a comment media gallery and shows it as a grid of thumbnails, or an empty-state image
 * and message when the fetch fails. onCreateView styles the header from AppConfig and calls
 * loadMedia, which shows the progress overlay and starts GalleryLoadTask; the task's callback
 * hides the overlay and passes the JSON to handleResponse. handleResponse stores the media array
 * in mediaList and only then attaches GalleryAdapter and GalleryItemClickListener, which both read
 * mediaList and galleryBaseUrl from this fragment. tapCount is shared with ThumbnailClickListener
 * on the empty-state image.
 */
package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryFragment extends Fragment implements ModuleIdentity
{
    private GridView gridView;
    private ProgressBar loadingBar;
    private int pageId;
    /**
     * Formatted once in onCreateView from the comment media URL and the project id; the adapter
     * appends thumbnail names to it.
     */
    String galleryBaseUrl;
    /**
     * Null until a 200 response arrives; indexed by grid position in the adapter and the click
     * listener.
     */
    JSONArray mediaList;
    /**
     * Counts taps on the empty-state image; ThumbnailClickListener resets it at 3.
     */
    int tapCount = 0;
    private View rootView;

    public void setPageId(int pageId)
    {
        this.pageId = pageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance)
    {
        AppConfig config = AppConfig.getInstance(getActivity());

        rootView = inflater.inflate(R.layout.gallery_fragment, null, false);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.page_loading);
        gridView = (GridView) rootView.findViewById(R.id.gallery_grid);
        galleryBaseUrl = String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl, AppConfig.getInstance(getActivity()).projectId);

        //Set page title and its color
        int txtColor = config.getColor(9);
        TextView category = (TextView) rootView.findViewById(R.id.page_name);
        category.setText(config.getModuleStringValue(this, 1));
        category.setTextColor(txtColor);

        //Set page background
        View details = rootView.findViewById(R.id.page_details);
        details.setBackgroundColor(config.getColor(8));

        // On KitKat and later the header gets extra top padding equal to the status bar height,
        // e.g. 10dp at 2x density is 20px, plus a 48px status bar gives 68px on top.
        if (AppUtils.isKitKatOrLater())
        {
            int padding = AppUtils.dpToPx(10, getActivity());
            int topp = padding + AppUtils.getStatusBarHeight(getActivity());
            details.setPadding(padding, topp, padding, padding);
        }

        loadMedia();

        return rootView;
    }

    private void loadMedia()
    {
        setLoading(true);
        new GalleryLoadTask(this, ApiUrls.getCommentGalleryUrl())
                .execute(AppConfig.createDefaultJson(getActivity()));
    }

    void handleResponse(JSONObject jsonObject)
    {
        try
        {
                int response = jsonObject.getInt("response");

                // Any status other than 200, a missing field or a non-array media value falls
                // through to the empty state.
                if (response != 200)
                    throw new Exception("Invalid Response");

                mediaList = jsonObject.getJSONArray("media");

                // The animation and adapter are set only after mediaList is filled, because the
                // adapter reads it on first layout.
                gridView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                gridView.setAdapter(new GalleryAdapter(this));
                gridView.setOnItemClickListener(new GalleryItemClickListener(this));

        } catch (Exception ex)
        {
            AppLog.logMessage(ex.getMessage());
            showEmptyState();
        }
    }

    protected void showEmptyState()
    {
        // Skips when detached, since every view below needs the activity as its context.
        if (getActivity() == null)
            return;

        RelativeLayout parent = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Positioned below the header so the empty state fills the area under it.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.page_details);

        parent.setLayoutParams(layoutParams);

        int imageSize = AppUtils.dpToPx(100, getActivity());
        ImageView image = new ImageView(getActivity());

        image.setImageResource(R.drawable.no_data);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(imgLayoutParams);

        parent.addView(image);
        // Taps on this image drive the tapCount counter through ThumbnailClickListener.
        image.setOnClickListener(new ThumbnailClickListener(this, image));

        TextView message = new TextView(getActivity());
        message.setText(AppConfig.getInstance(getActivity()).getAppString(6));
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.BELOW, image.getId());
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        message.setLayoutParams(textLayoutParams);
        message.setTextSize(15);
        message.setTextColor(0xffd2d2d2);

        parent.addView(message);

        parent.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));

        // Attaches to the grid's parent; if that fails the message is shown as a long toast
        // instead.
        try
        {
            ViewGroup parentView = (ViewGroup)gridView.getParent();
            parentView.addView(parent);
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getAppString(6), Toast.LENGTH_LONG).show();
        }

    }

    void showBrokenThumbnail(ImageView image) {
        // Shows the alternate image, then posts ThumbnailResetTask to restore the no_data image
        // after 300 ms on this thread's looper.
        image.setImageResource(R.drawable.no_dataw);
        final Handler handler = new Handler();
        handler.postDelayed(new ThumbnailResetTask(this, image), 300);
    }

    void setLoading(boolean loading)
    {
        // Only a BaseActivity host owns the progress overlay; detached fragments and other hosts
        // are left unchanged.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof BaseActivity)
        {
            if (loading)
                ((BaseActivity) getActivity()).showProgressBar((ViewGroup)rootView);
            else
                ((BaseActivity) getActivity()).hideProgressBar((ViewGroup)rootView);
        }
    }

    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public int getTemplateId() {
        return 221;
    }
}
