/*
 * Builds each TextView the voting screen's TextSwitcher swaps between: text size 22, opaque dark
 * grey, centred, created with the fragment's activity as context.
 */
package au.com.welvavan.evie.screens;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class MessageViewFactory implements ViewSwitcher.ViewFactory {
	
	final VotingFragment fragment;
	
	MessageViewFactory(VotingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View makeView() {
		TextView view = new TextView(fragment.getActivity());
        view.setTextSize(22);
        view.setTextColor(0xFF2D2D2D);
        view.setGravity(Gravity.CENTER);
		return view;
	}

}
