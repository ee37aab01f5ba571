// Stand-in for the Kwai ads SDK: loads ads for requests.
package com.kwai.network.sdk.loader.common.interf;

public interface IKwaiAdLoader<R> {
    void loadAd(R request);

    void release();
}
