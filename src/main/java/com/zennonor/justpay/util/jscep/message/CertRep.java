/*
 * Immutable CertRep message that PkiMessageDecoder builds: the base class carries the CERT_REP
 * type, transaction ID and sender nonce, and this class adds the status and the decrypted
 * certificates SignedData.
 */
package com.zennonor.justpay.util.jscep.message;

import com.zennonor.justpay.util.jscep.transaction.Nonce;
import com.zennonor.justpay.util.jscep.transaction.PkiStatus;
import com.zennonor.justpay.util.jscep.transaction.TransactionId;

import org.spongycastle.cms.CMSSignedData;

/**
 * A SCEP CertRep: the CA's answer, with its status and, on success, a certificates-only SignedData
 * holding the issued certificate.
 */
public class CertRep extends PkiMessage {
	private final PkiStatus pkiStatus;
	private final CMSSignedData messageData;

	public CertRep(TransactionId transactionId, Nonce senderNonce, PkiStatus pkiStatus, CMSSignedData messageData) {
		super(CERT_REP, transactionId, senderNonce);
		this.pkiStatus = pkiStatus;
		this.messageData = messageData;
	}

	public PkiStatus getPkiStatus() {
		return pkiStatus;
	}

	/**
	 * Null unless the status is SUCCESS, because the decoder opens the envelope only in that case.
	 */
	public CMSSignedData getMessageData() {
		return messageData;
	}
}
