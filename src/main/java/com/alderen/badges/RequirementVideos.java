/*
 * Requirement videos section counts; adds nothing to SectionBadge.
 */
package com.alderen.badges;

public class RequirementVideos extends SectionBadge {

    public RequirementVideos(int byOrganization, int bySchool) {
        super(byOrganization, bySchool);
    }
}
