/*
 * Maps SUCCESS, FAILURE and PENDING to their wire numbers. valueOf(int) searches them, so
 * valueOf(3) gives PENDING and valueOf(1) throws IllegalArgumentException.
 */
package com.zennonor.justpay.util.jscep.transaction;

/**
 * The pkiStatus of a SCEP CertRep, by its value on the wire.
 */
public enum PkiStatus {
	SUCCESS(0), FAILURE(2), PENDING(3);

	private final int value;

	PkiStatus(int value) {
		this.value = value;
	}

	public static PkiStatus valueOf(int value) {
		for (PkiStatus status : values()) {
			if (status.value == value) {
				return status;
			}
		}
		throw new IllegalArgumentException("Unknown pkiStatus " + value);
	}
}
