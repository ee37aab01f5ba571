// Stand-in for the Mintegral ads SDK: the reward that a closed ad reports.
package com.mbridge.msdk.out;

public class RewardInfo {
}
