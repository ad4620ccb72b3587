/*
 * Initializes WorkManager with a default configuration when this content provider is created at
 * application start.
 */
package lk.bhasha.helakuru.util;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import unnamed.BaseContentProvider;

public class WorkManagerInitializer extends BaseContentProvider {
    @Override
    public boolean onCreate() {
        // Initialize WorkManager with the default configuration
        WorkManager.initialize(
                getContext(),
                new Configuration.Builder().build());
        // WorkManager.initialize may run only once per process; a second call throws.
        return true;
    }
}
