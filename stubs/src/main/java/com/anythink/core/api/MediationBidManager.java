// Stand-in for the mediation host SDK: a network's bid manager, handed to the host as a type only.
package com.anythink.core.api;

public abstract class MediationBidManager {
}
