/*
 * Student handbook section counts; adds nothing to SectionBadge.
 */
package com.alderen.badges;

public class StudentHandbook extends SectionBadge {

    public StudentHandbook(int byOrganization, int bySchool) {
        super(byOrganization, bySchool);
    }
}
