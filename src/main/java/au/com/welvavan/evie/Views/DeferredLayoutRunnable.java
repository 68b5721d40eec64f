/*
 * Runnable that, when run, makes the given FancyImageView apply its constrainMatrix step.
 */
package au.com.welvavan.evie.Views;

class DeferredLayoutRunnable implements Runnable {

    final FancyImageView imageView;

    DeferredLayoutRunnable(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.constrainMatrix();
    }

}
