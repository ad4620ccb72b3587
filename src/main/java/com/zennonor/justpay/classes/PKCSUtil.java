/*
 * Builds and reads SCEP-style enrolment messages with the jscep classes. generatePKCS7CSR signs a
 * PKCS#10 request with the identity's key and a self-signed certificate, and encrypts it to
 * Constants.KEY_ENCIPHER. It returns Base64 text plus the IdentityAttributes used. Those
 * attributes must be kept: extractSignedCertificate needs the same private key and certificate to
 * open the server's reply, and verifies its signer against Constants.KEY_SIGNER. getPEM and
 * convertToX509Cert turn certificates to and from Base64 DER. Every public method swallows
 * exceptions and returns null or an empty string instead.
 */
package com.zennonor.justpay.classes;

import com.zennonor.justpay.util.Constants;
import com.zennonor.justpay.util.jscep.message.CertRep;
import com.zennonor.justpay.util.jscep.message.PkcsPkiEnvelopeDecoder;
import com.zennonor.justpay.util.jscep.message.PkcsPkiEnvelopeEncoder;
import com.zennonor.justpay.util.jscep.message.PkcsReq;
import com.zennonor.justpay.util.jscep.message.PkiMessageDecoder;
import com.zennonor.justpay.util.jscep.message.PkiMessageEncoder;
import com.zennonor.justpay.util.jscep.transaction.Nonce;
import com.zennonor.justpay.util.jscep.transaction.PkiStatus;
import com.zennonor.justpay.util.jscep.transaction.TransactionId;
import com.zennonor.justpay.util.jscep.util.CertStoreUtils;
import com.zennonor.justpay.util.jscep.x509.X509Util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.spongycastle.util.encoders.Base64;

public class PKCSUtil {

    private static PKCSUtil pkcsUtil;
    /**
     * RSA modulus size in bits for key pairs made by the Identity overload.
     */
    private final int KEY_LENGTH = 2048;

    public PKCSUtil() {
    }

    public static PKCSUtil getInstance() {
        if (pkcsUtil == null) {
            pkcsUtil = new PKCSUtil();
        }
        return pkcsUtil;
    }

    /**
     * Makes a new key pair on every call. On any failure it returns null, including a null CSR or
     * certificate from the private helpers, which surfaces here as a caught exception.
     */
    public PKCS7Data generatePKCS7CSR(Identity identity) {
        PKCS7Data pkcs7Data = null;
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(KEY_LENGTH);
            KeyPair keyPairForSigning = keyPairGenerator.genKeyPair();
            X500Principal principal = createPrincipal(identity);

            X500Principal subjectDN = principal;
            // Subject and issuer are the same DN because the certificate is signed with its own
            // key.
            X500Principal issuerDN = subjectDN;


            X509Certificate caGenCertForCSR = generateSelfSignedCertificate(subjectDN, issuerDN, keyPairForSigning.getPrivate(), keyPairForSigning.getPublic());
            final PkcsPkiEnvelopeEncoder envelopeEncoder = new PkcsPkiEnvelopeEncoder(Constants.KEY_ENCIPHER);
            final PkiMessageEncoder encoder = new PkiMessageEncoder(keyPairForSigning.getPrivate(), caGenCertForCSR, envelopeEncoder);


            // The challenge-password attribute is always added, here with an empty value.
            final PKCS10CertificationRequest csr = generatePKCS10CSR(subjectDN, keyPairForSigning.getPrivate(), keyPairForSigning.getPublic(), "");
            // The transaction id is computed from the CSR's own public key with SHA-1, so requests
            // reusing one key get the same id.
            final TransactionId transactionId = TransactionId.createTransactionId(X509Util.getPublicKey(csr), "SHA-1");

            // Each request carries a fresh nonce from Nonce.nextNonce.
            CMSSignedData msg = encoder.encode(new PkcsReq(transactionId, Nonce.nextNonce(), csr));
            String signedCSR = new String(Base64.encode(msg.getEncoded()));
            IdentityAttributes identityAttributes = new IdentityAttributes(identity.getJustPayCode(), keyPairForSigning.getPrivate(), caGenCertForCSR);
            pkcs7Data = new PKCS7Data(signedCSR, identityAttributes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkcs7Data;
    }

    /**
     * Re-issues a request from stored attributes without generating a key. Subject and public key
     * come from the stored certificate, so the DN and transaction id match the earlier request.
     * Returns null on any failure.
     */
    public PKCS7Data generatePKCS7CSR(IdentityAttributes identityAttributes) {
        PKCS7Data pkcs7Data = null;
        try {


            final PkcsPkiEnvelopeEncoder envelopeEncoder = new PkcsPkiEnvelopeEncoder(Constants.KEY_ENCIPHER);
            final PkiMessageEncoder encoder = new PkiMessageEncoder(identityAttributes.getPrivateKey(), identityAttributes.getCertificate(), envelopeEncoder);

            X500Principal subjectDN = identityAttributes.getCertificate().getSubjectX500Principal();
            PublicKey pubKey = identityAttributes.getCertificate().getPublicKey();

            final PKCS10CertificationRequest csr = generatePKCS10CSR(subjectDN, identityAttributes.getPrivateKey(), pubKey, "");
            final TransactionId transactionId = TransactionId.createTransactionId(X509Util.getPublicKey(csr), "SHA-1");

            CMSSignedData msg = encoder.encode(new PkcsReq(transactionId, Nonce.nextNonce(), csr));
            String signedCSR = new String(Base64.encode(msg.getEncoded()));

            pkcs7Data = new PKCS7Data(signedCSR, identityAttributes);

        } catch (Exception e) {
        }

        return pkcs7Data;
    }


    /**
     * Signs the request with SHA256withRSA using the given private key, which must match pubKey.
     * Returns null if building fails.
     */
    private PKCS10CertificationRequest generatePKCS10CSR(X500Principal subjectDN, PrivateKey privateKey, PublicKey pubKey, String challengePassword) {
        PKCS10CertificationRequest csr = null;
        try {
            final PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(subjectDN, pubKey);
            ASN1Encodable testAttValue = new DERPrintableString(challengePassword);
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, testAttValue);
            csr = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey));
        } catch (Exception e) {

        }
        return csr;
    }


    /**
     * Builds the DN as CN, O, OU, C, emailaddress, L, then an attribute named by dotted OID. Only
     * the CN and email values are escaped. The others go in raw, so a DN special character in them
     * changes the parse or makes X500Principal throw. A null email becomes the literal text
     * "null".
     */
    private X500Principal createPrincipal(Identity identity) throws NoSuchAlgorithmException {
        X500Principal principal;

        String CN = "CN=" + escapeDNValue(identity.getUserId() + "-" + identity.getUserName());
        String OU = "OU=" + "Android-" + identity.getDeviceId();
        String O = "O=" + identity.getJustPayCode();
        String C = "C=" + "LK";
        String emailAddress = "emailaddress=" + escapeDNValue(String.valueOf(identity.getEmailId()));
        String L = "L=" + Constants.PACKAGE;
        String phoneNumber = "1.2.840.113549.1.9.8=" + identity.getMobileNo();
        String condinedValue = CN + "," + O + "," + OU + "," + C + "," + emailAddress + "," + L + "," + phoneNumber;

        principal = new X500Principal(condinedValue);
        return principal;
    }

    /**
     * Puts a backslash before each of , + " \ < > ; = # anywhere in the value, and before a space
     * only at either end. For example, " a,b " becomes "\ a\,b\ ".
     */
    private static String escapeDNValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (",+\"\\<>;=#".indexOf(c) >= 0 || (c == ' ' && (i == 0 || i == value.length() - 1))) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }


    /**
     * Fixed serial number 1, valid from now for 365 days. The long literal keeps the arithmetic in
     * long: 365*24*60*60*1000 = 31,536,000,000, which exceeds the int maximum of 2,147,483,647.
     * Returns null on failure.
     */
    private X509Certificate generateSelfSignedCertificate(X500Principal subjectDN, X500Principal issuerDN, PrivateKey privateKey, PublicKey publicKey) {
        X509Certificate generatedCert = null;
        try {

            JcaX509v3CertificateBuilder certGen = new JcaX509v3CertificateBuilder(
                    subjectDN, BigInteger.valueOf(1), new Date(System.currentTimeMillis()),
                    new Date(System.currentTimeMillis() + (365 * 24 * 60 * 60 * 1000l)),
                    issuerDN,
                    publicKey);

            X509CertificateHolder certificateHolder = certGen.build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey));
            JcaX509CertificateConverter certificateConverter = new JcaX509CertificateConverter();
            generatedCert = certificateConverter.getCertificate(certificateHolder);

        } catch (Exception e) {
        }
        return generatedCert;
    }


    /**
     * Returns null when the reply does not decode, is not a CertRep (the cast fails and is
     * caught), or has a status other than SUCCESS.
     */
    public X509Certificate extractSignedCertificate(String response, IdentityAttributes identityAttributes) {
        X509Certificate certificate = null;
        try {

            PkiMessageDecoder decoder = this.getDecoder(identityAttributes.getCertificate(), identityAttributes.getPrivateKey(), Constants.KEY_SIGNER);
            final CertRep rep = (CertRep) decoder.decode(new CMSSignedData(Base64.decode(response)));

            if (rep.getPkiStatus() == PkiStatus.SUCCESS) {
                final CertStore store = CertStoreUtils.fromSignedData(rep.getMessageData());
                // A null selector returns every certificate in the store. The loop keeps
                // overwriting, so when several are present the last one iterated is returned.
                final Collection<? extends Certificate> certificates = store.getCertificates(null);
                for (final Certificate cert : certificates) {
                    Certificate[] certsarry = new Certificate[]{cert};
                    certificate = (X509Certificate) certsarry[0];
                }
            }
        } catch (Exception e) {
        }
        return certificate;
    }

    /**
     * Produces only the Base64 of the DER encoding, with no BEGIN/END lines, which is the form
     * convertToX509Cert reads back. Returns "" on failure.
     */
    public String getPEM(X509Certificate certificate) {

        String pemFormat = "";

        try {

            byte[] der = certificate.getEncoded();
            der = Base64.encode(der);
            pemFormat = new String(der, "UTF-8");

        } catch (Exception e) {

        }
        return pemFormat;
    }

    /**
     * Expects Base64 DER such as getPEM output, and returns null if the bytes are not a valid
     * certificate.
     */
    public X509Certificate convertToX509Cert(String certificate) {
        X509Certificate x509Certificate = null;
        try {
            byte[] der = Base64.decode(certificate);
            ByteArrayInputStream bais = new ByteArrayInputStream(der);
            x509Certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(bais);

        } catch (CertificateException e) {
        }
        return x509Certificate;
    }

    /**
     * The envelope decoder opens the reply with the requester's own certificate and private key,
     * while signer is the certificate the reply's signature is checked against.
     */
    private PkiMessageDecoder getDecoder(final X509Certificate ca, final PrivateKey key, final X509Certificate signer) {
        final PkcsPkiEnvelopeDecoder envelopedDecoder = new PkcsPkiEnvelopeDecoder(ca, key);
        return new PkiMessageDecoder(envelopedDecoder, signer);
    }
}
