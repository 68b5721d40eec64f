package au.com.welvavan.evie.screens;

class PanelAnimatorListener implements com.d.a.b_2 {
	
	final VotingFragment fragment;
	
	PanelAnimatorListener(VotingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void c(com.d.a.a_2 animator) {
		fragment.animating = false;
	}
	
	@Override
	public void a(com.d.a.a_2 animator) {
		
	}

	@Override
	public void b(com.d.a.a_2 animator) {
		
	}

	@Override
	public void d(com.d.a.a_2 animator) {
		
	}

}
