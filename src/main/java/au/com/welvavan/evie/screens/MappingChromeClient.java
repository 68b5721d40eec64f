package au.com.welvavan.evie.screens;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

/**
 * Chrome client that grants every resource a page's permission request asks for, by passing the
 * requested resources straight back to grant.
 */
class MappingChromeClient extends WebChromeClient {

    final MappingWebFragment owner;

    MappingChromeClient(MappingWebFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPermissionRequest(PermissionRequest permission) {
        permission.grant(permission.getResources());
    }
}
