// Stand-in for the BidMachine ads SDK: the media assets a native request asks for.
package io.bidmachine;

public enum MediaAssetType {
    All
}
