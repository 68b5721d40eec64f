package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class CallClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    CallClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            LinkOpener.openTwitter(owner.getActivity(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
