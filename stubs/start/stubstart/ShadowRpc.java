package stubstart;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the push registration service of Google Play services, which firebase-messaging asks
 * for the app's push token through {@code com.google.android.gms.cloudmessaging.Rpc} (there are no
 * Play services on this host): the token is made from the app instance ("appid") and the sender, so
 * it stays the same for the same installation. Robolectric, the host, applies it to every run
 * (src/test/resources/robolectric.properties).
 */
@Implements(className = "com.google.android.gms.cloudmessaging.Rpc")
public class ShadowRpc {

    @Implementation
    protected Task<Bundle> send(Bundle request) {
        Bundle reply = new Bundle();
        // Always succeeds, with a token built locally from appid and a SHA-256 prefix of
        // sender/appid, where Play services returns one issued by Google's servers.
        reply.putString("registration_id", request.getString("appid", "") + ":" + digest(request.getString("sender", "") + "/" + request.getString("appid", "")));
        return Tasks.forResult(reply);
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.substring(0, 40);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
