package com.alderen.badges;

/**
 * A section's unread counts, as stored under devices/<org>/<token>/badges/<section>: those sent to
 * the whole organization and those sent to the device's school.
 */
public class SectionBadge {

    private final int byOrganization;
    private final int bySchool;

    public SectionBadge(int byOrganization, int bySchool) {
        this.byOrganization = byOrganization;
        this.bySchool = bySchool;
    }

    public int getByOrganization() {
        return byOrganization;
    }

    public int getBySchool() {
        return bySchool;
    }
}
