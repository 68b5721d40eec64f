/*
 * Carries one finished download back to its DownloadQueue, which DownloadRequest.deliverResult
 * posts to the main looper so that the queue's bookkeeping is updated on that thread.
 */
package au.com.welvavan.evie.Models.network;

//Runs on UI thread
class DeliveryRunnable implements Runnable
{
    final DownloadRequest request;
    final boolean success;

    DeliveryRunnable(DownloadRequest request, boolean success)
    {
        this.request = request;
        this.success = success;
    }

    public void run()
    {
        request.queue.onDownloadComplete(request, success);
    }
}
