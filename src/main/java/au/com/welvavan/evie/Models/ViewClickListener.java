/*
 * Click listener that adds an onViewClicked callback beside the platform's onClick.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

public interface ViewClickListener extends View.OnClickListener
{
    public void onViewClicked(View v);
}
