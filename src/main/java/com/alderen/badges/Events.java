/*
 * Events section counts; adds nothing to SectionBadge.
 */
package com.alderen.badges;

public class Events extends SectionBadge {

    public Events(int byOrganization, int bySchool) {
        super(byOrganization, bySchool);
    }
}
