/*
 * Shows an item's image inside a WebView and, for most item types, pins markers on it at stored
 * coordinates. onCreateView configures the WebView, loads an inline HTML page that defines the
 * JavaScript helpers, and then works out which image file applies to the item. A cached image is
 * shown after a short delay; otherwise ImageSaveTask or ProgressLoadingTask obtains it first.
 * addImageToPage then injects the image and the markers by calling the page's JavaScript.
 * setItemIds must be called before the view is created, and onAttach must have stored the context
 * before addImageToPage runs.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

public class MappingFragment extends Fragment{
    private Context context;
    /**
     * Item identity read by onCreateView and addImageToPage; both stay 0 unless setItemIds is
     * called first.
     */
    private int itemId = 0;
    private int itemType = 0;
    WebView webView;
    /**
     * Image file name relative to the cache directory; stays null when no image can be found,
     * which leads to the toast in onCreateView.
     */
    String imageFile = null;
    /**
     * Progress view shown while the image is being fetched; addImageToPage detaches it.
     */
    ANProgressLoadingView loadingView;
    AppConfig appState;

    /**
     * Argument order is type first, then id; call before onCreateView, which reads both values.
     */
    public void setItemIds(int parsedType, int parsedId){
        this.itemId = parsedId;
        this.itemType = parsedType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the fragment itself is destroyed.
        webView.destroy();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Kept for addImageToPage, which needs it to locate the cache directory.
        context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appState = AppConfig.getInstance(getActivity());
        // Inflated without a parent and not attached; the returned view is attached by the
        // fragment framework.
        View layout = inflater.inflate(R.layout.mapping, null,false);
        webView = (WebView)layout.findViewById(R.id.map_holder);
        loadingView = (ANProgressLoadingView)layout.findViewById(R.id.map_loading_view);
        try{
            // Starts at 50% scale with a wide viewport and zoom enabled, so a large image can be
            // seen whole and then zoomed.
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom (true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
            if(Build.VERSION.SDK_INT >= 16){
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            }

            webView.getSettings().setBuiltInZoomControls(true);
            // In the inline page, the marker class is an absolutely positioned 50 by 100 pixel pin
            // image. setDot takes two '|'-separated coordinate lists and calls addMarker for each
            // pair. addMarker shifts each point 25 left and 100 up so the pin's bottom centre sits
            // on it: x '120|300' with y '80|40' places pins at (95,-20) and (275,-60). addImage
            // appends an img element with the given source.
            String baseString = "<html><head><title>Mapping</title><style>body,html{margin:0px;}.marker{width:50px;height:100px;position:absolute;background-image:url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAABkCAYAAADE6GNbAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0YzNDhBRDE2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0YzNDhBRDI2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozRjM0OEFDRjY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozRjM0OEFEMDY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pqcb4MUAAApvSURBVHja7Ft7UFTnFT8s7PJaQARRhEIQxBA1xiZqiymxTZqmSW1MpxjbJJ1Mm0mddNJ2WtPpOJm2sUmbjslM2uQPk7Vp46Oq4kRCOOFo2Yk/E3f3blMbJ7Yk0bmxsKxt72yVgLU8AEzc3NMgY1RLnYlPLUH4/fnpnfO75zznnOdcn/tbYQ8pBzNkYB8GAHJgeJrkGTLxxz5dqcDcS3I0xjPxFxXxb1fdVQXO/v7xMrM5uuRO5C/L85cN7dQoWwB+Pe3L3cGk6a6W8zYpNHrQKi4I3SdMFUnbG1ZdQ2cECt1MhFTs8ex6MJSP3LzH0jL3WRjwQKlLvA8R7bXbTlATYv0D0Ck0tKpmf4HFcGNTAmgoFiLRl6oHX9bM2TatEAfbw9i4lZIwo2wndsCsRh74gplmxbB3W2jDcb0MmzzeOt+WpbVr9YQpxjT2iWaJRSn99Ww6JgzFzvP6m1RzxOgxPzIvvhsN3nqQHfAgS3GXZxuz5dmhq6xjLz9MkrRrmlojbkXNoGPV5XkJJbwRtvhTDNRI6cNQdPlsqLbw7bsdHIIaSBubYxkmp67AYDvk7ItoH9CG6M3eMG1VUctQvZ2wzK94ZqObV3K0O+U7BXbIO6bAqbpvDpqXwiWa9j9vIjCLpGgjRuGaSoOGb3qkLudDhLUtkEr7ldK7xwbj3bn7oVvGcoGd0SXMpAKXNS7gLtxvHKjk0zvTFZpZbVsiyu4ZuGNvu7ij3RRFrukf7xaFpJ91iyqcHmU5CKmUHm8Wkov8HLRHL/zcR9XWvvXi6Wjzz6ThMiZpCVzpUrLHlXJzcL4WLvFPRJz1iTKyZlPI0FTiCVGFLnYt0O8I4OFNgXgX0g9zb0aX7MlvSemEoXXqrsQ7pwwUFHRoNWZdwcyrXoWRn1ELONA5oJl15IuM74Z+1pvSIPDHK/nS4FHdO2QlIJvIb7A32olMaEiJmiwk/HyahGOA8GlCdPDXGAM1ur1qaP2uf+n2qpCnjxZuHz2Lh4pqHfhuPqEitIj5dKfhaK5OuvBmDhmDD2lF4CKd4c8/9Vu6UEJbwwkUc/IYb0yAAHNSS9OVz9Ad1BcY1H4iQ9dkVbvDffTmLn/Yy9/9xi2JjNQ7tYkpcYlddMrLyzJ+OEp2IPVCSSRn6ZKP4lEZX3XgkLYfhkUOtsgTupYsxxbd8YN7xnB2UJX2x9bHk8D0UBNGlZEFmvSV5nZo2fkvM9dR+cJXI+PlLnSkLr2IvXNkDn6qsFJm46UjRFudAtKtF34k/zfcKWOjWHu7NWFdDnf4V9nE29GSVyuVUIEZgYu4sRm0IAZuAb1wjdM1x6/Ocfh99PjLjZK8RWxJbO7SOkMkYZE+7Uz8RJB1lGsX/Fg8jr09bLsHTRUBnJ0x73G30Fj3pM9EmtGTjdqPg2VplvG1d3DHZb7RbE9zcOSsr7mt7TexTx11JwBgYeabHSTSgb6YCqsNUlvPQQQ9Kz9E7IpWPSaOBcTkFXC7JlF3JuBZYvtt5jjkO1L9eyNTvEqeqbDPTSFs8rTx6PL2rDb+W9wNQDyaA4v3xS9RzLh/rbezUh6VuCiJYyjhSP0Tj7Fq9a3aI3dG5GLIyKtPD7NsSfPtRmCdQbbK0AM5rbL5sEXl4UCDJzwdNDR9oEMEmtR2ezF6gOHkmIWsCBYK3UkZ0HAAd5Te7g7uJ3mqvsxbKRFaVfMkNWWm7RpBWWjNGbwySPprmbQ8xPxOxL6ncpOL4b6XnmeR7KN/AmnJqbVyenm/ezBKfHzHGeMQv59mOZEEXHp+ToDNm4pxvq0NqrjKEp4MYtGvtMuI1Dv2EH7DZJEPVA3b7+sY5sOPgH0IE+6s2e0NbQ1i15PbxjyXtzc4b8rxtgtfe2ZqJl44l0lc1OVeVvBZWhb2ZtJ9Dv8EiYOifqYnxD0VdF7CDnG2uyx/4/OcJDR8MPpP1nFd76BoPS8WGHYnkCbz74GiqGwJUIBHHbAEHcROB4pFYpJ9zO/Sh8CHA1WpJhCK8zEiOVRPhAKb4gKcVSwQ9W+nNzTZrVhH2DvbbYHYy/ov3fHZ8XpC/w+N2RzakJi8Lok8QzJZv0M03t3ZKRVxJ3RdTzMa9D6n5NE6ygMnRIUbuqP4FpwXWJuyQP4OPAQDrPXyTxstVrjnn4K6M9FMZLKXW9QyA6ipj10lQYkq/hIvv4rMSWtq36LD4Cwf6QKTgYmsBuF4v9XWS1U8CHVO6M+xYtxF8q6x7oKjOYOvEiZMrssvb8RPS9nA9W+/R/p+UMVxrXHMAEF51/i3tcVvELJM50skWSE8xwHOrEcnwVnCnq1dOFuGFyCtbd6xo40U04Q4qDtBPm/l24zGqp0yXQbnm4f7iDxGB0xudU7YJ7owrl9gFHQbnfwqFgqmNKlwq41wKhN3i1I44xvL2Cw/p3xwK6DWQTqOn2MtVlvCLFN0p8GWdntNLuPqNmPV8V+ODQ9dJFS4/F0gWzSa3NdMsVdhl2Zk3SZu2a+9EsI4Dzo0ZnRJUvvyqGnP4cvGN3bqjtGd+r3lGsplS1iJp+r/iAxqJCS5z7tk2bbZXzG2Ol4gyd+6PWnMB/sSzqvOq9L00+i8KHbPzSAfZsYr3nm1fxqkdXVDdOP8HN31yzaj9UqEeGU8cSSitalVAWV7sfBNEUzcTKtijVH5YSLvBq9CMbk6C1bBsq2dj9t2v+VKhfjJZEufq90zW9HsQoePRKiDhmSQpO+DJcyyWFZxJyxcXmSL4wQq1eSqLnAm2bEMSo4NWGqRWi1FKN4PvQiBBl56DdTkyFcGvwt7Zu5KcY7Fn0J6vb5QwK9sLqIqm4hHqR5q2bpvddxQvdDcPWSCyJeiyt3XkSj9fXyzsj1Y4CwbIY0f4TKZr8t6dvHUbQr4d+UrtXr4QqTaWCD/N5fRTz4DWqXZ0FuUSlkL2z/NkPFjCrC2VLxiaWAptxlJxKeRQyoC8cZ4tlkfg3D0Gl+NC9XyVHrMkF2iCHLaPNJ5v+WL8jsLz2FcJHlPZBt1opwKWdXM8U+RFcfXPtw9jZUdr4rNNVLTbS1cHeeTqWcrYv3c8Qou7uTUBtuVaF1V9mBUtH1MM/i4PX2YxW21wrAVHRpPl2rG+zt3rnt4tv9a2ZdXK6ZQ0rTH2k8GO8hgm3R6KWJD6WUV07dxgPz68thH3j2CQTJmcp+6p4g2aTsFGvutvtn6VuyYXKb4OrdVDX+TuNgI5M7xiOVQMjt+D1uE5Nvft9k1OTJPh8+uGDNCF1QdMYNbIqymRaiqdDGJd9S4xBjbpZNGcN+E5Uu9+h9kbJOvTJozf9jxCYKq1dKGWGCvmb7rhjw2BMVgIz4Kq7D0EsyyV0/fXhzs17P2BcJy2Fp7HSZxIz7cTHVFMFJ1YUPDNAtHqX2Z6XxTXhDZhuZx9SM5eUuBlRxZlnUX+O4N36IZxNmaLyDtVVDoQ6c7K3iclPZbIOpV9Z9hWhJ7nvrGlxRjDhMPKlanMZfVd2Jgwe7CiljE7RUrsv1wpoeHl8D+Ru3MAFLW3Ks9k9Y2BDfUfI6O4cTRzLzcaQUhMOfXDd9QYNlTqsQMlzUCAZ+ADUVRCLFWT3mptp6h1vAvvwxTKNGJw8e+UpXA+3zGaWpcQfUf4CF+pvbe1Os6QCWIhrBSQLT8X+jtOM9ctT9OFm2kdR/ujRDZ/fpJDhAhHwb4P/Hxz4bBsTXs3HH5O+y3SR4AXWsWx0Eio+d3tQyXKPB7q1/PlPNhQK+PScPn/WEM8uU/WfUV0GKkx4Ni5KLhwRb2GUe7mOmfTYOZSbKzvkeoxJLf1OPwe/dfRH7O2ZO8y9h0HJwB42wUa5P9cx8Hcgr8SgLU+FuSGFkgAAAABJRU5ErkJggg==);z-index:999;}</style></head><body><script type=\"text/javascript\">function setDot(leftPos,topPos){if(leftPos.length > 0 && topPos.length > 0){var xArray=leftPos.split('|');var yArray=topPos.split('|');for(var i=0; i < xArray.length; i++){addMarker(xArray[i],yArray[i]);}}}function addMarker(x,y){var newX=x - 25;var newY=y - 100;var body=document.getElementsByTagName('body') [0];var newStyle=\"left:\" + newX + \"px; top:\" + newY + \"px;\"; var newMarker=document.createElement('div');newMarker.setAttribute('class','marker');newMarker.setAttribute('style',newStyle);body.appendChild(newMarker);}function addImage(imgFilename){var body=document.getElementsByTagName('body') [0];var newImg=document.createElement('img');newImg.setAttribute('class','mapImage');newImg.setAttribute('src',imgFilename);body.appendChild(newImg);}function SetValues(){var doc=document.documentElement, body=document.body;var left=(doc && doc.scrollLeft || body && body.scrollLeft || 0);var top=(doc && doc.scrollTop || body && body.scrollTop || 0);left +=window.event.clientX;top +=window.event.clientY;var s=\"X=\" + left + \" Y=\" + top;document.getElementById('divCoord').innerText=s;}</script></body></html>";
            // Empty base URL and no encoding given, so WebView applies its default encoding.
            webView.loadDataWithBaseURL("",baseString,
                    "text/html",null,"");
        }catch (Exception e){
            Log.i("MAP","Message: " + e.getMessage());
        }
        layout.findViewById(R.id.mapping_details).setBackgroundColor(appState.getColor(8));
        TextView nameView = (TextView)layout.findViewById(R.id.mapping_name);
        // The item's name comes from its string field 1.
        nameView.setText(appState.getStringValue(itemType,itemId, 1));
        nameView.setTextColor(appState.getColor(9));

        // The image is chosen by item type. A type 96 item uses its own image. A type 97 item uses
        // its parent's image only when that parent is of type 96. Any other item uses a linked
        // type 96 item, searching up through its parents if it has no link.
        if(itemType == 96){
            imageFile = appState.getImageUrl(itemType,itemId,1);
        } else if (itemType == 97){
            // If the parent is not of type 96, imageFile stays null and the toast below is shown.
            Module location = ModuleQueries.loadParentModule(getContext(), itemType, itemId);
            if (location.getTemplateId() == 96){
                imageFile = appState.getImageUrl(location.getTemplateId(),location.getModuleId(),1);
            }

        } else {
            // Link of template 96 for this item; a positive value is the id whose image is used.
            int mapID = appState.getLinkValue(itemType, itemId, 96);
            if (mapID <= 0){
                // Walk up the parent modules until one links to a map
                Module currentModule = new Module(itemId, itemType);
                // Each pass replaces currentModule with its parent and reads that parent's link.
                // The loop ends at a parent with template id 0 or at a nonzero link; a negative
                // link also ends it but fails the check below.
                do{
                    currentModule = ModuleQueries.loadParentModule(getActivity(),currentModule.getTemplateId(), currentModule.getModuleId());
                    mapID = appState.getLinkValue(currentModule.getTemplateId(), currentModule.getModuleId(),96);
                }while(currentModule.getTemplateId() != 0 && mapID == 0);
                // If no parent gives a positive link, imageFile stays null and the toast is shown.
                if (mapID > 0){
                    imageFile = appState.getImageUrl(96, mapID, 1);
                }
            } else {
                imageFile = appState.getImageUrl(96,mapID,1);

            }

        }

        if(imageFile != null && imageFile.length() != 0) {
            // Sources are tried in order: the cache, shown after a delay; a bundled asset, handed
            // to ImageSaveTask; otherwise ProgressLoadingTask fetches it behind the loading view.
            if (ImageLoader.existsInCache(imageFile, getActivity()))
                showImageDelayed();
            else {
                if (appState.hasAsset(imageFile)) {
                    new ImageSaveTask(this, getActivity(), imageFile, null).execute();
                } else
                    loadImage();
            }
        } else {
            // No image could be found; the message text is looked up in the app strings.
            Toast toast = Toast.makeText(getActivity(),appState.getAppString(AppLog.code513),Toast.LENGTH_SHORT);
            toast.show();
        }
        return layout;
    }


    /**
     * Hands this fragment, the activity and the loading view to ProgressLoadingTask, with
     * imageFile as its argument.
     */
    final void loadImage()
    {
        new ProgressLoadingTask(this,getActivity(),loadingView).execute(imageFile);
    }

    /**
     * Posts a ProgressFinisher for this fragment 500 ms later. new Handler() binds to the calling
     * thread's looper, so the caller must be on a thread that has one, such as the main thread.
     */
    public void showImageDelayed() {
        Handler handler = new Handler();
        Runnable imageAdder = new ProgressFinisher(this);
        handler.postDelayed(imageAdder, 500);
    }

    /**
     * Detaches the loading view, then drives the inline page's JavaScript through javascript:
     * URLs; the image must already be in the cache directory.
     */
    final void addImageToPage()
    {
        // The loading view may be absent from the layout; when present it is removed so the
        // WebView is visible.
        if (loadingView != null){
            ViewGroup parent = (ViewGroup)loadingView.getParent();
            parent.removeView(loadingView);
        }
        AppLog.logMessage("Adding Image: " + imageFile);
        String url = "file://" + AppUtils.getCacheDirectory(context).toString() + "/" + imageFile;
        AppLog.logMessage(url);
        webView.loadUrl("javascript:addImage('" + url + "');");
        // Type 96 items get no markers. Other types read their x and y lists from string fields
        // 150 and 151, or from 3 and 4 for type 97. setDot iterates over the x values, so y needs
        // at least as many entries.
        if (itemType != 96){
            int firstValue = 150;
            int secondValue = 151;
            if (itemType == 97) {
                firstValue = 3;
                secondValue = 4;
            }
            String xPos = appState.getStringValue(itemType,itemId, firstValue);
            String yPos = appState.getStringValue(itemType, itemId, secondValue);
            // setDot adds no markers if either string is empty.
            String dotCommand = "javascript:setDot('" + xPos + "','" + yPos + "');";
            webView.loadUrl(dotCommand);
        }
    }
}
