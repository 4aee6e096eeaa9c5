/*
 * A mutable holder for one class schedule file entry; ScheduleAdapter shows its title and
 * description.
 */
package com.alderen.model;

/**
 * One class schedule file entry from files/class_schedule.
 */
public class Schedule {

    private String createdAt;
    private String description;
    private String fileUrl;
    private String fileName;
    private String organizationId;
    private String title;
    private String updatedAt;

    /**
     * Firebase's getValue(Class) needs a no-argument constructor to create instances of a type.
     */
    public Schedule() {
    }

    /**
     * description comes second, right after createdAt, unlike Handbook's constructor; all seven
     * are Strings, so a misplaced argument still compiles.
     */
    public Schedule(String createdAt, String description, String fileUrl, String fileName,
                    String organizationId, String title, String updatedAt) {
        this.createdAt = createdAt;
        this.description = description;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.organizationId = organizationId;
        this.title = title;
        this.updatedAt = updatedAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
