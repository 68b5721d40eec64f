/*
 * Attached to each panel toggle animation in VotingFragment; its only work is clearing the
 * fragment's animating flag when the set ends, which lets the buttons and further toggles run
 * again.
 */
package au.com.welvavan.evie.screens;

class PanelAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
	
	final VotingFragment fragment;
	
	PanelAnimatorListener(VotingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		fragment.animating = false;
	}
	
	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
		
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
		
	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
		
	}

}
