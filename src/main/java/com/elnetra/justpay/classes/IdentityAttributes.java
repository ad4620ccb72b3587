package com.elnetra.justpay.classes;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * IdentityAttributes class to store the identity attributes
 *
 */

public class IdentityAttributes {

    public  PrivateKey privateKey;
    public  PublicKey publicKey;
    public  X509Certificate selfSignedCertificate;
    public  PKCS10CertificationRequest pkcs10CSR;

    /**
     * Shared holder for the key pair, certificate and CSR. It is public and can be assigned
     * directly.
     */
    public static IdentityAttributes instance;

    /**
     * The four values are stored as given; no check is made that the keys belong together or that
     * the certificate and CSR match them.
     */
    public IdentityAttributes(PrivateKey privateKey, PublicKey publicKey, X509Certificate selfSignedCertificate, PKCS10CertificationRequest pkcs10CSR) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.selfSignedCertificate = selfSignedCertificate;
        this.pkcs10CSR = pkcs10CSR;
    }

    public IdentityAttributes() {
    }

    /**
     *  will return the IdentityAttributes instance
     * @return IdentityAttributes object
     */
    public static IdentityAttributes getInstance() {
        // Lazy creation without synchronization, so concurrent first calls may produce separate
        // objects.
        if (instance == null) {
            // The empty instance holds null for all four attributes until the setters fill them.
            instance = new IdentityAttributes();
        }
        return instance;
    }

    /**
     *  will get the certificate signing request PKCS10CertificationRequest
     * @return PKCS10CertificationRequest for signing
     */
    public PKCS10CertificationRequest getPkcs10CSR() {
        return pkcs10CSR;
    }

    /**
     * Will return the private key
     * @return private key in PrivateKey object formate
     */
    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     *  will return the public key portion of the key pair related to identity
     * @return public key
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     *  will return the self sign certificate for the identity
     * @return X509Certificate self sign certificate
     */
    public X509Certificate getSelfSignedCertificate() {
        return selfSignedCertificate;
    }

    /**
     *  will set the CSR for the instance
     * @param pkcs10CSR CSR PKCS10CertificationRequest
     */
    public void setPkcs10CSR(PKCS10CertificationRequest pkcs10CSR) {
        this.pkcs10CSR = pkcs10CSR;
    }

    /**
     *  will set the private key for the instance
     * @param privateKey private key of the instance
     */
    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     *  will set the public key for the instance
     * @param publicKey public key of the instance
     */
    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     *  will set the self sign certificate for the instance
     * @param certificate self sign certificate
     */
    public void setSelfSignedCertificate(X509Certificate certificate) {
        this.selfSignedCertificate = certificate;
    }
}
