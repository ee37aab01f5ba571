// Stand-in for the Kwai ads SDK: tells the SDK how an ad's bid ended.
package com.kwai.network.sdk.loader.common.interf;

public interface IKwaiBidController {
    void sendBidWin();

    void sendBidLose();
}
