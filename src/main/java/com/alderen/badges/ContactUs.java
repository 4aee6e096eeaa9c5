/*
 * Contact us section counts; adds nothing to SectionBadge.
 */
package com.alderen.badges;

public class ContactUs extends SectionBadge {

    public ContactUs(int byOrganization, int bySchool) {
        super(byOrganization, bySchool);
    }
}
