/*
 * Holds one record for the sync_data table: a key, a numeric type, a data string, and a client UTC
 * update time that updateTimestamp refreshes.
 */
package au.com.welvavan.evie.Models.sync;

import au.com.welvavan.evie.Models.AppUtils;

public class SyncItem {

    public String key;
    public int type;
    public String data;
    public String clientUpdated;

    public void updateTimestamp() {
        clientUpdated = AppUtils.getUtcTimestamp();
    }

}
