package au.com.welvavan.evie.screens;

/**
 * Runnable that sets the fragment's loading view to 100, stops it, and then calls addImageToPage.
 */
class ProgressFinisher implements Runnable {

    final MappingFragment fragment;

    ProgressFinisher(MappingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingView.setCurrent(100);
        fragment.loadingView.setRunning(false);
        fragment.addImageToPage();
    }
}
