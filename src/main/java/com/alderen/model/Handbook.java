/*
 * Holds one file entry's fields, set only through the constructor; HandbookAdapter shows the title
 * and update time.
 */
package com.alderen.model;

/**
 * One school materials file entry from files/handbook.
 */
public class Handbook {

    private String createdAt;
    private String fileUrl;
    private String fileName;
    private String organizationId;
    private String title;
    private String updatedAt;

    /**
     * Six String parameters in a row, so swapped arguments still compile; keep the order
     * createdAt, fileUrl, fileName, organizationId, title, updatedAt.
     */
    public Handbook(String createdAt, String fileUrl, String fileName, String organizationId,
                    String title, String updatedAt) {
        this.createdAt = createdAt;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.organizationId = organizationId;
        this.title = title;
        this.updatedAt = updatedAt;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
