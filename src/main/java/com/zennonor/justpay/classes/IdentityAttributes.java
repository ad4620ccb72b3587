/*
 * A mutable holder for an alias, a private key and a certificate. Each field can be set through
 * the constructor or replaced through its setter, and no value is checked.
 */
package com.zennonor.justpay.classes;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * An identity as the key store holds it: the alias it is stored under (the JustPay code), its
 * private key and its certificate (self-signed until the CSR service's signed one replaces it).
 */
public class IdentityAttributes {

    private String identityAlias;
    private PrivateKey privateKey;
    private X509Certificate certificate;

    /**
     * Leaves all three fields null until their setters run.
     */
    public IdentityAttributes() {
    }

    public IdentityAttributes(String identityAlias, PrivateKey privateKey, X509Certificate certificate) {
        this.identityAlias = identityAlias;
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        // Replacing the certificate leaves the key and alias unchanged, so one key pair can stay
        // while its certificate changes.
        this.certificate = certificate;
    }
}
