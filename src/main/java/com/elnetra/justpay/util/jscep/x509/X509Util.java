/*
 * Adapts Spongy Castle types to standard Java security types: the RSA public key inside a PKCS#10
 * request becomes a JCA PublicKey, and an X500Principal becomes an X500Name. Both static methods
 * keep no state.
 */
package com.elnetra.justpay.util.jscep.x509;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.crypto.params.RSAKeyParameters;
import org.spongycastle.crypto.util.PublicKeyFactory;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

public final class X509Util {
	
	public static PublicKey getPublicKey(PKCS10CertificationRequest csr)
			throws InvalidKeySpecException, IOException {
		// Only RSA keys are handled; any other key type in the request fails this cast with
		// ClassCastException.
		final RSAKeyParameters rsa = (RSAKeyParameters) PublicKeyFactory .createKey(csr.getSubjectPublicKeyInfo());
        final RSAPublicKeySpec rsaSpec = new RSAPublicKeySpec(rsa.getModulus(), rsa.getExponent());

        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(rsaSpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
	}
	
	public static X500Name toX509Name(X500Principal principal) {
		// The conversion goes through the principal's DER encoding.
		return X500Name.getInstance(principal.getEncoded());
	}
}
