// Stand-in for the mediation host SDK: what an app hands to the host to init one network.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public abstract class ATInitConfig {
    protected Map<String, Object> paramMap = new HashMap<>();
    protected ATInitMediation initMediation;
}
