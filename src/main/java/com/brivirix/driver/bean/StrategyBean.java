/*
 * Holds four route preferences that are fixed at construction and can only be read back through
 * their getters.
 */
package com.brivirix.driver.bean;

/**
 * Route planning preferences handed to AMapNavi.strategyConvert: avoid congestion, avoid tolls,
 * avoid highways, prefer highways.
 */
public class StrategyBean {

    private boolean congestion;
    private boolean cost;
    private boolean avoidhightspeed;
    private boolean hightspeed;

    /**
     * The arguments follow the field order. All four are booleans, so swapping two still compiles
     * but changes which preference is set.
     */
    public StrategyBean(boolean congestion, boolean cost, boolean avoidhightspeed, boolean hightspeed) {
        this.congestion = congestion;
        this.cost = cost;
        this.avoidhightspeed = avoidhightspeed;
        this.hightspeed = hightspeed;
    }

    public boolean isCongestion() {
        return congestion;
    }

    public boolean isCost() {
        return cost;
    }

    public boolean isAvoidhightspeed() {
        return avoidhightspeed;
    }

    public boolean isHightspeed() {
        return hightspeed;
    }
}
