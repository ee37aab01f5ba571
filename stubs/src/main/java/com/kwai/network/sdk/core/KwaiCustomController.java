// Stand-in for the Kwai ads SDK: the app's privacy controller.
package com.kwai.network.sdk.core;

public abstract class KwaiCustomController {
    public boolean isCanUsePersonalInfo() {
        return true;
    }
}
