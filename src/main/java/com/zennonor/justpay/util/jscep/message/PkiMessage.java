/*
 * Common base of PkcsReq and CertRep, holding the fields every message has. The encoder and
 * decoder share its attribute type identifiers and type numbers, and the package-private
 * constructor keeps subclasses in this package.
 */
package com.zennonor.justpay.util.jscep.message;

import com.zennonor.justpay.util.jscep.transaction.Nonce;
import com.zennonor.justpay.util.jscep.transaction.TransactionId;

import org.spongycastle.asn1.ASN1ObjectIdentifier;

/**
 * A SCEP pkiMessage: its type, transaction ID and sender nonce, carried as signed attributes of a
 * CMS SignedData whose content is the enveloped message data.
 */
public abstract class PkiMessage {
	/**
	 * The attribute types under which the encoder writes, and the decoder reads, the type, status,
	 * nonce and transaction ID.
	 */
	static final ASN1ObjectIdentifier MESSAGE_TYPE = new ASN1ObjectIdentifier("2.16.840.1.113733.1.9.2");
	static final ASN1ObjectIdentifier PKI_STATUS = new ASN1ObjectIdentifier("2.16.840.1.113733.1.9.3");
	static final ASN1ObjectIdentifier SENDER_NONCE = new ASN1ObjectIdentifier("2.16.840.1.113733.1.9.5");
	static final ASN1ObjectIdentifier TRANSACTION_ID = new ASN1ObjectIdentifier("2.16.840.1.113733.1.9.7");
	/**
	 * Carried as decimal text: a request sends "19", and the decoder accepts only type 3.
	 */
	static final int CERT_REP = 3;
	static final int PKCS_REQ = 19;

	private final int messageType;
	private final TransactionId transactionId;
	private final Nonce senderNonce;

	PkiMessage(int messageType, TransactionId transactionId, Nonce senderNonce) {
		this.messageType = messageType;
		this.transactionId = transactionId;
		this.senderNonce = senderNonce;
	}

	public int getMessageType() {
		return messageType;
	}

	public TransactionId getTransactionId() {
		return transactionId;
	}

	public Nonce getSenderNonce() {
		return senderNonce;
	}
}
