// Stand-in for com.google.api.services.drive.model.FileList (google-api-services-drive): the files
// a list request found; see Drive.
package com.google.api.services.drive.model;

import java.util.List;

/**
 * No nextPageToken here, unlike the real FileList.
 */
public class FileList {
    private List<File> files;

    public List<File> getFiles() {
        return files;
    }

    public FileList setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
