package stubstart;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's networks, named as a device names them ("WIFI", "MOBILE"): its own network info
 * leaves the type name empty, which the app's network check reads. Robolectric, the host here,
 * applies it to every run (src/test/resources/robolectric.properties).
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

    @Implementation
    protected String getTypeName() {
        return ConnectivityManager.getNetworkTypeName(getType());
    }
}
