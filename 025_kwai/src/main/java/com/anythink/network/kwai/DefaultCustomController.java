/*
 * Default Kwai custom controller used when none is set, holding the init manager that created it.
 */
package com.anythink.network.kwai;

import com.kwai.network.sdk.core.KwaiCustomController;

class DefaultCustomController extends KwaiCustomController {

    final KwaiATInitManager initManager;

    DefaultCustomController(KwaiATInitManager initManager) {
        this.initManager = initManager;
    }

}
