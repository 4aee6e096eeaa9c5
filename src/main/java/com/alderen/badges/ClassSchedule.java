/*
 * Class schedule section counts; adds nothing to SectionBadge.
 */
package com.alderen.badges;

public class ClassSchedule extends SectionBadge {

    public ClassSchedule(int byOrganization, int bySchool) {
        super(byOrganization, bySchool);
    }
}
