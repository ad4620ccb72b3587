/*
 * Immutable nonce bytes. nextNonce draws 16 of them from one shared SecureRandom, and both the
 * constructor and getBytes copy the array, so callers can't change a nonce.
 */
package com.zennonor.justpay.util.jscep.transaction;

import java.security.SecureRandom;

/**
 * A SCEP nonce: 16 random bytes that tie a reply to its request.
 */
public final class Nonce {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final byte[] nonce;

	public Nonce(byte[] nonce) {
		this.nonce = nonce.clone();
	}

	public static Nonce nextNonce() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return new Nonce(bytes);
	}

	public byte[] getBytes() {
		return nonce.clone();
	}
}
