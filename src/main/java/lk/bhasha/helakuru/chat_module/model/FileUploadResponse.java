/*
 * Holds the reply to a file upload: the stored names of the original file and of the resized file,
 * plus the reference, status code, message and timestamp envelope.
 */
package lk.bhasha.helakuru.chat_module.model;

import java.io.Serializable;

public class FileUploadResponse implements Serializable {
    /**
     * Both file names are kept exactly as received, and this class builds no path or URL from
     * them.
     */
    private String originalFileName;
    private String reference;
    private String resizeFileName;
    /**
     * statusCode is a string, as in the other response classes, so no numeric parsing happens when
     * the reply is loaded.
     */
    private String statusCode;
    private String statusMessage;
    private String timestamp;

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getReference() {
        return reference;
    }

    public String getResizeFileName() {
        return resizeFileName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setResizeFileName(String resizeFileName) {
        this.resizeFileName = resizeFileName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
