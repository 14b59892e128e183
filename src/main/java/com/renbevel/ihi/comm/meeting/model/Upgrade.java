/*
 * Serializable holder of two Strings, forceUpgrade and upgradePath, each stored and returned
 * unchanged and null until set.
 */
package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

public class Upgrade implements Serializable {

    private String forceUpgrade;
    private String upgradePath;

    public String getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(String forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getUpgradePath() {
        return upgradePath;
    }

    public void setUpgradePath(String upgradePath) {
        this.upgradePath = upgradePath;
    }
}
