package stubstart;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the dynamic-link lookup of Google Play services, which firebase-dynamic-links asks
 * (FirebaseDynamicLinks.getDynamicLink) for a link the app was opened with (there are no Play
 * services on this host): a link opened directly, not through the dynamic-link service, has no
 * pending dynamic-link data, so the app goes on with the intent's own link. Robolectric, the host,
 * applies it to every run (src/test/resources/robolectric.properties).
 */
@Implements(className = "com.google.firebase.dynamiclinks.internal.zze")
public class ShadowDynamicLinks {

    @Implementation
    protected Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Null for every intent, even one carrying a dynamic link that Play services would
        // resolve.
        return Tasks.forResult(null);
    }
}
