// Stand-in for the AdColony SDK (not the real SDK): the reward for a watched video.
package com.adcolony.sdk;

public class AdColonyReward {
    private final int rewardAmount;

    AdColonyReward(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
