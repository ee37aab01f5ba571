// Stand-in for the BidMachine ads SDK: the answer to a bid token request.
package io.bidmachine;

public interface BidTokenCallback {
    void onCollected(String bidToken);
}
