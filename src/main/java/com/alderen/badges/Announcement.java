/*
 * Announcements section counts; adds nothing to SectionBadge.
 */
package com.alderen.badges;

public class Announcement extends SectionBadge {

    public Announcement(int byOrganization, int bySchool) {
        super(byOrganization, bySchool);
    }
}
