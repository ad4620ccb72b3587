/*
 * Checks that AppServer.route sends every request to the ReplacementServer, whatever its host. The
 * call gets the stub's 404. server.last then shows that the path, the query value and the original
 * host "app.example" all arrived. The server is stopped in finally even when an assertion fails.
 */
package lk.bhasha.helakuru.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    @Test
    public void setServerReceivesRequestsWithPathQueryAndOriginalHost() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            OkHttpClient client = AppServer.route(new OkHttpClient.Builder()).build();
            try (Response response = client.newCall(new Request.Builder().url("https://app.example/api/1.0/x?a=1").build()).execute()) {
                assertEquals(404, response.code());
            }
            ReplacementServer.Request got = server.last("/api/1.0/x");
            assertEquals("app.example", got.host);
            assertEquals("1", got.query.get("a"));
        } finally {
            server.stop();
        }
    }
}
