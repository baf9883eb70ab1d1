// Stand-in for the AdColony SDK (not the real SDK): told when a video was watched.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
