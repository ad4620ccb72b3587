package com.zennonor.justpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zennonor.justpay.callbacks.CreateIdentityCallback;
import com.zennonor.justpay.callbacks.SignMessageCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;
import stubstart.DeviceKeyStore;

@RunWith(RobolectricTestRunner.class)
public class LPTrustedSDKTest {
    private ReplacementServer server;
    private LPTrustedSDK sdk;

    @Before
    public void setUp() {
        DeviceKeyStore.install();
        server = ReplacementServer.start();
        sdk = LPTrustedSDK.getInstance(RuntimeEnvironment.getApplication());
        sdk.clearAllIdentity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String create(String challenge) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        sdk.createIdentity(challenge, new CreateIdentityCallback() {
            public void onFailed(int code, String message) { done.complete(code + " " + message); }
            public void onSuccess() { done.complete("ok"); }
        });
        return done.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void identityIsCertifiedByTheServerAndSignsWhatItVerifies() throws Exception {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("challenge_id", "c1");
        challenge.addProperty("user_id", "u1");
        challenge.addProperty("used", false);
        server.store.add("justpay_challenges", challenge);

        assertEquals("1001 Invalid challenge", create("c2"));
        assertEquals("ok", create("c1"));
        assertTrue(sdk.isIdentityExist());

        CompletableFuture<String> signed = new CompletableFuture<>();
        sdk.signMessage("I agree to pay from 123456789", new SignMessageCallback() {
            public void onFailed(int code, String message) { signed.complete(null); }
            public void onSuccess(String signature, String status) { signed.complete(signature); }
        });
        String signature = signed.get(60, TimeUnit.SECONDS);
        assertEquals("I agree to pay from 123456789", stubserver.PayPart.verifiedSigner(server, signature, "u1"));
        assertEquals(null, stubserver.PayPart.verifiedSigner(server, signature, "u2"));
    }
}
