// Stand-in for the TaurusX ads SDK: the banner sizes.
package com.taurusx.tax.core;

public enum AdSize {
    Banner_300_250, Banner_320_50
}
