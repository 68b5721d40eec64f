/*
 * Posted from WebPage.onResume, this resolves any still-pending file request as cancelled.
 */
package au.com.welvavan.evie.Core.callbacks;

class WebPageDelayedTask implements Runnable
{
    final WebPage page;

    WebPageDelayedTask(WebPage webPage)
    {
        page = webPage;
    }

    @Override
    public void run()
    {
        page.onImagePickCancelled();
    }
}
