/*
 * Runnable that, when run, adds the image to the contact page through its addImageToPage method.
 */
package au.com.welvavan.evie.screens;

class AddImageRunnable implements Runnable {
    final ContactFragment page;
    AddImageRunnable(ContactFragment contactPage)
    {
        page = contactPage;
    }
    @Override
    public void run() {
        page.addImageToPage();

    }
}
