/*
 * Builds the CMS EnvelopedData that PkiMessageEncoder then signs, encrypting the message bytes for
 * the single recipient certificate given at construction.
 */
package com.zennonor.justpay.util.jscep.message;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

/**
 * Encrypts message data into the pkcsPKIEnvelope (CMS EnvelopedData) for the recipient's
 * certificate.
 */
public class PkcsPkiEnvelopeEncoder {
	private final X509Certificate recipient;

	public PkcsPkiEnvelopeEncoder(X509Certificate recipient) {
		this.recipient = recipient;
	}

	public CMSEnvelopedData encode(byte[] messageData) throws CMSException, CertificateEncodingException {
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient));
		// The content is encrypted with AES-128 in CBC mode under a content key that the builder
		// makes. That key is wrapped for the certificate's public key by key transport, and
		// reading the certificate's encoding can throw CertificateEncodingException.
		return generator.generate(new CMSProcessableByteArray(messageData),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build());
	}
}
