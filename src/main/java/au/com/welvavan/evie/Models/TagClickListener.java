/*
 * Click listener that opens the module action for a fixed position and takes the second argument
 * from the clicked view's tag.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;

public class TagClickListener implements View.OnClickListener{

    private CoreLayoutFragment listener;
    private int position;

    public TagClickListener(CoreLayoutFragment listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer: a missing tag fails when null is unboxed, and any other type
        // fails the cast.
        listener.openModuleAction(position, (Integer) v.getTag(), null);
    }

}
