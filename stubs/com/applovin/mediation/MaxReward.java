/*
 * Stand-in for AppLovin MAX's com.applovin.mediation.MaxReward: the reward a rewarded ad grants
 * (units without a configured reward grant label "" and amount 0, as the real one does).
 */
package com.applovin.mediation;

public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "MaxReward{label=" + label + ", amount=" + amount + "}";
    }
}
