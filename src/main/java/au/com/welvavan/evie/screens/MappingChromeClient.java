package au.com.welvavan.evie.screens;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

class MappingChromeClient extends WebChromeClient {

    final MappingFragment2 owner;

    MappingChromeClient(MappingFragment2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPermissionRequest(PermissionRequest permission) {
        permission.grant(permission.getResources());
    }
}
