/*
 * PKCSReq message that PkiMessageEncoder consumes: the type is fixed to PKCS_REQ, and the PKCS#10
 * request's DER encoding becomes the enveloped content.
 */
package com.zennonor.justpay.util.jscep.message;

import com.zennonor.justpay.util.jscep.transaction.Nonce;
import com.zennonor.justpay.util.jscep.transaction.TransactionId;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * A SCEP PKCSReq: a PKCS#10 certificate request to be signed by the CA.
 */
public class PkcsReq extends PkiMessage {
	private final PKCS10CertificationRequest request;

	public PkcsReq(TransactionId transactionId, Nonce senderNonce, PKCS10CertificationRequest request) {
		super(PKCS_REQ, transactionId, senderNonce);
		this.request = request;
	}

	public PKCS10CertificationRequest getMessageData() {
		return request;
	}
}
