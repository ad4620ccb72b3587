/*
 * Callback pair telling a caller whether an image download succeeded or failed.
 */
package lk.bhasha.helakuru.classified_module.listener;

public interface OnImageDownloadListener {
    void imageDownloadSuccess();
    void imageDownloadFailed();
}
