/*
 * Holds one SectionBadge subtype per section as plain fields, each with a getter and a setter.
 * Device keeps it in its badges field, so a single Device object carries the whole record, counts
 * included.
 */
package com.alderen.badges;

/**
 * Every section's badge counts, written under the keys MainMenuFragment reads.
 */
public class Badges {

    /**
     * Each field stays null until its setter runs, so readers must handle a section with no
     * counts.
     */
    private Announcement announcements;
    private Events events;
    private ClassSchedule classSchedule;
    private StudentHandbook studentHandbook;
    private RequirementVideos requirementVideos;
    private ContactUs contactUs;

    public Announcement getAnnouncements() {
        return announcements;
    }

    public void setAnnouncement(Announcement announcements) {
        this.announcements = announcements;
    }

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public ClassSchedule getClassSchedule() {
        return classSchedule;
    }

    public void setClassSchedule(ClassSchedule classSchedule) {
        this.classSchedule = classSchedule;
    }

    public StudentHandbook getStudentHandbook() {
        return studentHandbook;
    }

    public void setStudentHandbook(StudentHandbook studentHandbook) {
        this.studentHandbook = studentHandbook;
    }

    public RequirementVideos getRequirementVideos() {
        return requirementVideos;
    }

    public void setRequirementVideos(RequirementVideos requirementVideos) {
        this.requirementVideos = requirementVideos;
    }

    public ContactUs getContactUs() {
        return contactUs;
    }

    public void setContactUs(ContactUs contactUs) {
        this.contactUs = contactUs;
    }
}
