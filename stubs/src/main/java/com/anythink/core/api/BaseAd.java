// Stand-in for the mediation host SDK: the base of every ad object that a load hands to the host.
package com.anythink.core.api;

public abstract class BaseAd {
}
