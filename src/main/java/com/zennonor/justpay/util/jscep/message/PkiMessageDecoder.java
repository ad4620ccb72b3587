/*
 * Turns a signed reply into a CertRep. The signature is checked against the expected signer first;
 * then the signed attributes give the type, transaction ID, nonce and status. Only a SUCCESS reply
 * has its content decrypted through PkcsPkiEnvelopeDecoder and parsed as a SignedData. A failed
 * check or a missing attribute ends in CMSException.
 */
package com.zennonor.justpay.util.jscep.message;

import com.zennonor.justpay.util.jscep.transaction.Nonce;
import com.zennonor.justpay.util.jscep.transaction.PkiStatus;
import com.zennonor.justpay.util.jscep.transaction.TransactionId;
import com.zennonor.justpay.util.jscep.util.SignedDataUtil;

import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1String;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;

/**
 * Decodes a CertRep pkiMessage: checks that the expected signer signed it, reads its signed
 * attributes and, on success, opens the enveloped certificates-only SignedData.
 */
public class PkiMessageDecoder {
	private final PkcsPkiEnvelopeDecoder envelopeDecoder;
	private final X509Certificate signer;

	public PkiMessageDecoder(PkcsPkiEnvelopeDecoder envelopeDecoder, X509Certificate signer) {
		this.envelopeDecoder = envelopeDecoder;
		this.signer = signer;
	}

	public PkiMessage decode(CMSSignedData signedData) throws CMSException {
		if (!SignedDataUtil.isSignedBy(signedData, signer)) {
			throw new CMSException("pkiMessage not signed by " + signer.getSubjectX500Principal());
		}
		// Reads the attributes of the first signer only.
		SignerInformation info = signedData.getSignerInfos().getSigners().iterator().next();
		AttributeTable attributes = info.getSignedAttributes();
		int messageType = Integer.parseInt(text(attributes, PkiMessage.MESSAGE_TYPE));
		// Only a CertRep is accepted; any other type number throws.
		if (messageType != PkiMessage.CERT_REP) {
			throw new CMSException("Unexpected messageType " + messageType);
		}
		TransactionId transactionId = new TransactionId(text(attributes, PkiMessage.TRANSACTION_ID));
		// The nonce is an octet string, not text, so it is read through value and not through
		// text.
		Nonce senderNonce = new Nonce(ASN1OctetString.getInstance(value(attributes, PkiMessage.SENDER_NONCE)).getOctets());
		// An unknown status number makes PkiStatus.valueOf throw IllegalArgumentException, and
		// non-numeric text makes parseInt throw NumberFormatException.
		PkiStatus status = PkiStatus.valueOf(Integer.parseInt(text(attributes, PkiMessage.PKI_STATUS)));
		CMSSignedData messageData = null;
		if (status == PkiStatus.SUCCESS) {
			// The encapsulated content is the envelope's DER bytes; once decrypted, they parse as
			// the SignedData that holds the certificates. FAILURE and PENDING replies keep
			// messageData null.
			byte[] envelope = (byte[]) signedData.getSignedContent().getContent();
			messageData = new CMSSignedData(envelopeDecoder.decode(new CMSEnvelopedData(envelope)));
		}
		return new CertRep(transactionId, senderNonce, status, messageData);
	}

	private static Object value(AttributeTable attributes, ASN1ObjectIdentifier type) throws CMSException {
		Attribute attribute = attributes.get(type);
		if (attribute == null) {
			throw new CMSException("Missing attribute " + type);
		}
		// Only the first value in the attribute's set is used.
		return attribute.getAttrValues().getObjectAt(0);
	}

	private static String text(AttributeTable attributes, ASN1ObjectIdentifier type) throws CMSException {
		// A value that isn't an ASN.1 string type fails the cast with ClassCastException.
		return ((ASN1String) value(attributes, type)).getString();
	}
}
