/*
 * Callback pair telling a caller whether an image download succeeded or failed.
 */
package lk.bhasha.helakuru.classified_module.listener;

public interface OnImageDoanloadListener {
     void imageDownloadSuccess();
     void imageDownloadFailed();
}
