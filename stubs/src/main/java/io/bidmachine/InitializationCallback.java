// Stand-in for the BidMachine ads SDK: the answer to SDK init.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
