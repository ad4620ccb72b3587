/*
 * Wraps a PkcsReq for sending. Its PKCS#10 encoding is enveloped by PkcsPkiEnvelopeEncoder, and
 * the envelope's DER bytes become the encapsulated content of a SignedData. That SignedData is
 * signed with SHA256withRSA by the sender's key, with the type, transaction ID and nonce as signed
 * attributes and the sender's certificate included.
 */
package com.zennonor.justpay.util.jscep.message;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Hashtable;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.DefaultSignedAttributeTableGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Encodes a PKCSReq as a SCEP pkiMessage: the request is enveloped for the CA, then signed by the
 * sender with its type, transaction ID and nonce as signed attributes and its certificate attached.
 */
public class PkiMessageEncoder {
	private final PrivateKey signerKey;
	private final X509Certificate signerCert;
	private final PkcsPkiEnvelopeEncoder envelopeEncoder;

	public PkiMessageEncoder(PrivateKey signerKey, X509Certificate signerCert, PkcsPkiEnvelopeEncoder envelopeEncoder) {
		this.signerKey = signerKey;
		this.signerCert = signerCert;
		this.envelopeEncoder = envelopeEncoder;
	}

	public CMSSignedData encode(PkcsReq message) throws Exception {
		// Two encodings happen here: the request's DER goes into the envelope, and the envelope
		// itself is then DER-encoded to be signed.
		byte[] envelope = envelopeEncoder.encode(message.getMessageData().getEncoded()).getEncoded();

		Hashtable<Object, Attribute> attributes = new Hashtable<>();
		// The type and transaction ID are printable strings, e.g. "19" for a request, which the
		// decoder reads back with getString; the nonce is carried as raw octets.
		put(attributes, new Attribute(PkiMessage.MESSAGE_TYPE, new DERSet(new DERPrintableString(String.valueOf(message.getMessageType())))));
		put(attributes, new Attribute(PkiMessage.TRANSACTION_ID, new DERSet(new DERPrintableString(message.getTransactionId().toString()))));
		put(attributes, new Attribute(PkiMessage.SENDER_NONCE, new DERSet(new DEROctetString(message.getSenderNonce().getBytes()))));

		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// The table given here is the starting set of the signer's signed attributes. The digest
		// provider and the RSA signer are built anew on each call.
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(signerKey), signerCert));
		// The sender's certificate goes into the SignedData, so the receiver gets it along with
		// the message.
		generator.addCertificates(new JcaCertStore(Collections.singletonList(signerCert)));
		// true encapsulates the envelope inside the SignedData instead of leaving it detached.
		return generator.generate(new CMSProcessableByteArray(envelope), true);
	}

	private static void put(Hashtable<Object, Attribute> attributes, Attribute attribute) {
		// Keyed by attribute type, so a second attribute of the same type replaces the first.
		attributes.put(attribute.getAttrType(), attribute);
	}
}
