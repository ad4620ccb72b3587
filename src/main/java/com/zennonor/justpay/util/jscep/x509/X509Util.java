/*
 * Converts between certificate formats. An X500Principal becomes a SpongyCastle X500Name through
 * its DER encoding, and a PKCS#10 request's subject public key becomes a JCA PublicKey.
 */
package com.zennonor.justpay.util.jscep.x509;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.crypto.params.RSAKeyParameters;
import org.spongycastle.crypto.util.PublicKeyFactory;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

public final class X509Util {

	private X509Util() {

	}

	public static X500Name toX509Name(X500Principal principal) {
		return X500Name.getInstance(principal.getEncoded());
	}

	public static PublicKey getPublicKey(PKCS10CertificationRequest p10) throws InvalidKeySpecException, IOException {
		// The cast expects an RSA key, so a request with any other key type fails here with a
		// ClassCastException; modulus and exponent then rebuild the key as an RSAPublicKeySpec.
		RSAKeyParameters params = (RSAKeyParameters) PublicKeyFactory.createKey(p10.getSubjectPublicKeyInfo());
		KeySpec keySpec = new RSAPublicKeySpec(params.getModulus(), params.getExponent());
		KeyFactory kf;
		try {
			kf = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			// This shouldn't happen
			throw new RuntimeException(e);
		}
		return kf.generatePublic(keySpec);
	}
}
