/*
 * Opens the CMS EnvelopedData that PkiMessageDecoder pulls out of a successful reply. The
 * certificate is used to find this recipient's entry, and the private key to decrypt it.
 */
package com.zennonor.justpay.util.jscep.message;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.RecipientInformation;
import org.spongycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientId;

/**
 * Decrypts a pkcsPKIEnvelope addressed to this recipient's certificate with its private key.
 */
public class PkcsPkiEnvelopeDecoder {
	private final X509Certificate recipient;
	private final PrivateKey privateKey;

	public PkcsPkiEnvelopeDecoder(X509Certificate recipient, PrivateKey privateKey) {
		this.recipient = recipient;
		this.privateKey = privateKey;
	}

	public byte[] decode(CMSEnvelopedData envelope) throws CMSException {
		// The recipient entry is looked up by the certificate's identifier. An envelope with no
		// entry for it raises CMSException instead of returning null.
		RecipientInformation info = envelope.getRecipientInfos().get(new JceKeyTransRecipientId(recipient));
		if (info == null) {
			throw new CMSException("Envelope is not addressed to " + recipient.getSubjectX500Principal());
		}
		return info.getContent(new JceKeyTransEnvelopedRecipient(privateKey));
	}
}
