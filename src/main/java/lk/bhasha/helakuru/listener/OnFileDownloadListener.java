package lk.bhasha.helakuru.listener;

/** Progress and end of a file download (util.EmojiDownloader's emoji font). */
public interface OnFileDownloadListener {
    void onFileDownloaded();

    void onFileDownloadFailed();

    /** Percent done, 0 to 100. */
    void onFileDownloadUpdate(int value);
}
