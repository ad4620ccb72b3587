/*
 * Callbacks for a file download: percentage updates, then completion or failure.
 */
package lk.bhasha.helakuru.listener;

/**
 * Progress and result of a file download (util.EmojiDownloader): the percentage so far, then
 * downloaded or failed.
 */
public interface OnFileDownloadListener {

    void onFileDownloaded();

    void onFileDownloadFailed();

    void onFileDownloadUpdate(int percentage);
}
