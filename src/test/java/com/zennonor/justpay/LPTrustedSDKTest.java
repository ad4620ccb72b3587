/*
 * Exercises the SDK's identity and signing flow under Robolectric, against a replacement server
 * and a test key-store provider. Before each test the provider is installed, the server started
 * and any stored identity cleared; tests then seed an unused challenge and drive createIdentity
 * and signMessage through helpers that block on their callbacks. The checks are these: only the
 * seeded challenge is accepted, a signature verifies for its own user alone, a missing provider
 * fails creation and leaves no identity, and a certificate close to expiry is renewed before the
 * next signature.
 */
package com.zennonor.justpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.util.ReflectionHelpers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import stubserver.ReplacementServer;
import stubstart.DeviceKeyStore;

@RunWith(RobolectricTestRunner.class)
public class LPTrustedSDKTest {
    private ReplacementServer server;
    private LPTrustedSDK sdk;

    @Before
    public void setUp() {
        // The provider must be present before the SDK makes any key; the second test removes it
        // and installs it again.
        DeviceKeyStore.install();
        server = ReplacementServer.start();
        sdk = LPTrustedSDK.getInstance(RuntimeEnvironment.getApplication());
        // Runs before every test, so each one starts with no identity.
        sdk.clearAllIdentity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns the callback into a blocking result: "ok" on success, or the code and message joined
     * by a space, such as "1001 Invalid challenge". Waits up to 60 seconds and throws
     * TimeoutException if neither callback fires.
     */
    private String create(String challenge) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        sdk.createIdentity(challenge, new CreateIdentityCallback() {
            public void onFailed(int code, String message) { done.complete(code + " " + message); }
            public void onSuccess() { done.complete("ok"); }
        });
        return done.get(60, TimeUnit.SECONDS);
    }

    /**
     * Blocks like create, but yields the signature on success and null on any failure, dropping
     * the failure code.
     */
    private String sign(String message) throws Exception {
        CompletableFuture<String> signed = new CompletableFuture<>();
        sdk.signMessage(message, new SignMessageCallback() {
            public void onFailed(int code, String text) { signed.complete(null); }
            public void onSuccess(String signature, String status) { signed.complete(signature); }
        });
        return signed.get(60, TimeUnit.SECONDS);
    }

    /** Challenge c1 for user u1, unused, as the server issues it. */
    private void addChallenge() {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("challenge_id", "c1");
        challenge.addProperty("user_id", "u1");
        challenge.addProperty("used", false);
        server.store.add("justpay_challenges", challenge);
    }

    @Test
    public void identityIsCertifiedByTheServerAndSignsWhatItVerifies() throws Exception {
        addChallenge();

        // c2 was never seeded, so it is refused with code 1001; the seeded c1 then succeeds.
        assertEquals("1001 Invalid challenge", create("c2"));
        assertEquals("ok", create("c1"));
        assertTrue(sdk.isIdentityExist());

        String signature = sign("I agree to pay from 123456789");
        assertEquals("I agree to pay from 123456789", stubserver.PayPart.verifiedSigner(server, signature, "u1"));
        // The same signature checked against another user gives null, so it verifies only for the
        // user whose challenge made the identity.
        assertEquals(null, stubserver.PayPart.verifiedSigner(server, signature, "u2"));
    }

    /** A device key store that cannot take the new identity fails the request instead of reporting success. */
    @Test
    public void identityTheKeyStoreCannotHoldIsReportedAsFailed() throws Exception {
        addChallenge();
        // Without the provider, storing the new identity's key fails. The finally block restores
        // it so later steps and tests find it again.
        Security.removeProvider(DeviceKeyStore.NAME);
        try {
            assertEquals("402 Exception Error", create("c1"));
        } finally {
            DeviceKeyStore.install();
        }
        assertFalse(sdk.isIdentityExist());
    }

    /** A certificate in its last month signs at once and is renewed; the next request is then signed with the new one. */
    @Test
    public void certificateDueForRenewalIsRenewedAndTheNextRequestRuns() throws Exception {
        addChallenge();
        assertEquals("ok", create("c1"));
        // the issued certificate now ends in ten days, as the server keeps it
        JsonObject issued = server.store.find("justpay_certificates", "state", "V");
        // A fresh RSA key self-signs a certificate valid from now for ten days (10 × 24 × 3600 ×
        // 1000 = 864,000,000 ms). It replaces the certificate in the server's stored row.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=u1");
        byte[] ending = new X509v3CertificateBuilder(name, BigInteger.ONE, new Date(now), new Date(now + 10L * 24 * 3600 * 1000), name,
                SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded())).build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())).getEncoded();
        issued.addProperty("certificate", Base64.getEncoder().encodeToString(ending));

        // Signing still succeeds with the expiring certificate; the renewal runs after it.
        assertNotNull(sign("I agree"));
        // Polls every 20 ms, up to 3000 times (about 60 seconds), until the stored row's state is
        // R and the SDK's private isRunning flag reads false, so the next sign does not overlap
        // the renewal.
        for (int i = 0; i < 3000 && !("R".equals(issued.get("state").getAsString()) && !(boolean) ReflectionHelpers.getField(sdk, "isRunning")); i++) {
            Thread.sleep(20);
        }
        assertEquals("R", issued.get("state").getAsString());
        String second = sign("I agree again");
        assertEquals("I agree again", stubserver.PayPart.verifiedSigner(server, second, "u1"));
    }
}
