/*
 * A plain holder for the device record's three fields: badge counts, platform name and the chosen
 * school's key, each null until set.
 */
package com.alderen.badges;

/**
 * This device's record under devices/<org>/<token>.
 */
public class Device {

    private Badges badges;
    private String platform;
    private String school_id;

    public Badges getBadges() {
        return badges;
    }

    public void setBadges(Badges badges) {
        this.badges = badges;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }
}
