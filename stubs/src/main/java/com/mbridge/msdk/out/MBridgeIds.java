// Stand-in for the Mintegral ads SDK: the ids an ad event comes with.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
