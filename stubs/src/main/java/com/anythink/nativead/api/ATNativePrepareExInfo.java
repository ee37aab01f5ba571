// Stand-in for the mediation host SDK: prepare info with the creative, privacy and permission click views.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    private List<View> creativeClickViewList;
    private List<View> privacyClickViewList;
    private List<View> permissionClickViewList;

    public List<View> getCreativeClickViewList() { return creativeClickViewList; }
    public void setCreativeClickViewList(List<View> list) { this.creativeClickViewList = list; }
    public List<View> getPrivacyClickViewList() { return privacyClickViewList; }
    public void setPrivacyClickViewList(List<View> list) { this.privacyClickViewList = list; }
    public List<View> getPermissionClickViewList() { return permissionClickViewList; }
    public void setPermissionClickViewList(List<View> list) { this.permissionClickViewList = list; }
}
