/*
 * Callbacks for a module install: start, percentage progress, then finish or failure.
 */
package lk.bhasha.helakuru.listener;

/** Progress of installing a module that is not yet on the device (ModulesManager). */
public interface ModuleDownloadListener {

    void onStartDownload();

    void onProgressUpdate(int percentage);

    void onFinishDownload();

    void onDownloadFailed();
}
