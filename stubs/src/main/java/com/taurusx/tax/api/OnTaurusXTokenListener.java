// Stand-in for the TaurusX ads SDK: the answer to a bid token request.
package com.taurusx.tax.api;

public interface OnTaurusXTokenListener {
    void getToken(String bidToken);
}
