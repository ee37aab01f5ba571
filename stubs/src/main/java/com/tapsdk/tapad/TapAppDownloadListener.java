// Stand-in for the Tap ads SDK: the download state callbacks of a feed ad.
package com.tapsdk.tapad;

public interface TapAppDownloadListener {
    void onIdle();

    void onDownloadStart();

    void onUpdateDownloadProgress(int progress);

    void onDownloadError();

    void onDownloadComplete();

    void onInstalled();
}
