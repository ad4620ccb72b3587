/*
 * Stores, reads and removes identities, each a private key with a single-certificate chain, as
 * entries in the Android key store, and signs messages with them. Each key store method opens and
 * loads its own AndroidKeyStore instance, so the entries themselves, keyed by alias, are the only
 * shared state. Failures are printed and turned into null, false or an empty string rather than
 * thrown. The exception is removeAllIdentity, which needs Constants.JP_CODES to be set.
 */
package com.zennonor.justpay.util;

import android.util.Log;

import com.zennonor.justpay.classes.IdentityAttributes;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.CMSTypedData;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.util.Store;
import org.spongycastle.util.encoders.Base64;

public class JustPay {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static JustPay justPay;

    /**
     * Unlike saveIdentity, this does not delete the alias first and reports no outcome;
     * setKeyEntry overwrites an existing entry under the same alias.
     */
    public void updateIdentity(IdentityAttributes identityAttributes) {
        String alias = identityAttributes.getIdentityAlias();
        X509Certificate certificates[] = new X509Certificate[]{identityAttributes.getCertificate()};

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // AndroidKeyStore entries take no password, hence null.
            ks.setKeyEntry(alias, identityAttributes.getPrivateKey(), null, certificates);
        } catch (Exception e) {
            Log.e("Error","Error updating identity attributes when renewing" );
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the entry could not be stored, so the caller can report the failure.
     */
    public boolean saveIdentity(IdentityAttributes identityAttributes) {
        String alias = identityAttributes.getIdentityAlias();
        X509Certificate certificates[] = new X509Certificate[]{identityAttributes.getCertificate()};

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // Any existing entry under the alias is deleted before the new one is written.
            if(ks.containsAlias(alias))
                ks.deleteEntry(alias);
            ks.setKeyEntry(alias, identityAttributes.getPrivateKey(), null, certificates);
            return true;
        } catch (Exception e) {
            Log.e("Error","Error saving identity attributes" );
            e.printStackTrace();
            return false;
        }
    }

    public IdentityAttributes getIdentity(String identityAlias) {
        IdentityAttributes identityAttributes = null;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (ks.containsAlias(identityAlias)) {
                // The cast requires a private key entry; a certificate-only entry under this alias
                // throws ClassCastException, which is caught, and null is returned.
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) ks.getEntry(identityAlias, null);
                X509Certificate cert = (X509Certificate) ks.getCertificate(identityAlias);
                identityAttributes = new IdentityAttributes();
                identityAttributes.setPrivateKey(privateKeyEntry.getPrivateKey());
                identityAttributes.setCertificate(cert);
                identityAttributes.setIdentityAlias(identityAlias);
            }
        }catch (Exception e){
            Log.e("Error","Error retrieving identity attributes" );
            e.printStackTrace();
        }
        // null means either that the alias is absent or that reading failed; callers cannot tell
        // which.
        return identityAttributes;
    }

    public boolean isIdentityExist(String alias) {
        boolean exists = false;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // A key store failure yields false, the same as an absent alias.
            exists = ks.containsAlias(alias);
        } catch (Exception e) {
            Log.e("Error","Error checking identity exist" );
            e.printStackTrace();
        }
        return exists;
    }

    public void removeIdentity(String alias) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (ks.containsAlias(alias))
                ks.deleteEntry(alias);
        } catch (Exception e) {
            Log.e("Error","Error removing identity" );
            e.printStackTrace();
        }
    }

    public void removeAllIdentity() {
        // Only aliases equal to the configured codes are removed, so entries under other aliases
        // stay; a null JP_CODES throws NullPointerException here.
        for (String jpCode : Constants.JP_CODES) {
            removeIdentity(jpCode);
        }
    }

    public String getAllAliases() {
        String aliases = "";
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            Enumeration<String> aliasE = ks.aliases();
            while (aliasE.hasMoreElements()) {
                // Aliases are joined with single spaces and the leading space is trimmed: aliases
                // a and b give "a b", and an empty store gives "".
                aliases += " " + aliasE.nextElement();
            }
        }catch (Exception e){
            Log.e("Error","Error getting all identities" );
            e.printStackTrace();
        }
        return aliases.trim();
    }

    public Certificate getIdentityCertificate(String alias) {
        Certificate certificate = null;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // Returns null when the alias is absent or loading the key store fails.
            if (ks.containsAlias(alias)) {
                certificate = ks.getCertificate(alias);
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return certificate;
    }

    // Produces a Base64-encoded CMS SignedData with the message content and signer certificate attached.
    public static String signMessage(String message, IdentityAttributes identity) {
        String signedMessage = "";
        try {
            Signature signature = Signature.getInstance("SHA512withRSA");
            signature.initSign(identity.getPrivateKey());
            signature.update(message.getBytes());

            X509Certificate certificate = identity.getCertificate();
            List<X509Certificate> certList = new ArrayList<X509Certificate>();
            // getBytes uses the platform default charset, which on Android is UTF-8.
            CMSTypedData msg = new CMSProcessableByteArray(message.getBytes());
            certList.add(certificate);
            Store certs = new JcaCertStore(certList);

            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // The CMS signer uses SHA-512 with RSA under the identity's private key, and the
            // signer info names the identity's certificate.
            ContentSigner sha512Signer = new JcaContentSignerBuilder("SHA512WithRSA").build(identity.getPrivateKey());
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).build(sha512Signer, certificate));
            generator.addCertificates(certs);
            CMSSignedData cms = generator.generate(msg, true);
            // After any failure this stays the empty string, so callers must check for "" before
            // using the result.
            signedMessage = new String(Base64.encode(cms.getEncoded()));
        } catch (Exception e) {
            Log.e("Signing Error", e.getLocalizedMessage());
        }
        return signedMessage;
    }

    public static JustPay getInstance() {
        if (justPay == null) {
            justPay = new JustPay();
        }
        return justPay;
    }
}
