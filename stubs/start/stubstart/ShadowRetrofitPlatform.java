package stubstart;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit hands asynchronous results to the main thread when it runs on Android, which it tells
 * by the VM's name; under Robolectric, the host here, it takes itself for plain Java and calls back
 * on OkHttp's threads. This gives it the main-thread executor it uses on a device. Robolectric applies
 * it to every run (src/test/resources/robolectric.properties).
 */
@Implements(className = "retrofit2.Platform")
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
