/*
 * Holds a transaction ID string exactly as given. createTransactionId digests the encoded public
 * key with the named algorithm and writes the result as upper-case hex, while the constructor also
 * takes an ID read from a reply.
 */
package com.zennonor.justpay.util.jscep.transaction;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import org.spongycastle.util.encoders.Hex;

/**
 * A SCEP transaction ID: the hex digest of the requester's public key, so every request made with
 * one key pair carries the same ID.
 */
public final class TransactionId {
	private final String id;

	public TransactionId(String id) {
		this.id = id;
	}

	public static TransactionId createTransactionId(PublicKey pubKey, String digestAlgorithm) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
		// An unknown algorithm name throws NoSuchAlgorithmException; a SHA-256 digest gives 64 hex
		// characters.
		return new TransactionId(Hex.toHexString(digest.digest(pubKey.getEncoded())).toUpperCase());
	}

	@Override
	public String toString() {
		return id;
	}
}
