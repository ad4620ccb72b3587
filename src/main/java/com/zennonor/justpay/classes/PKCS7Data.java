/*
 * Pairs the Base64 CMS message built by PKCSUtil with the IdentityAttributes (private key and
 * certificate) used to sign it, so both can be kept for decoding the reply.
 */
package com.zennonor.justpay.classes;

public class PKCS7Data {

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    String content;

    public IdentityAttributes getIdentityAttributes() {
        return identityAttributes;
    }

    public void setIdentityAttributes(IdentityAttributes identityAttributes) {
        this.identityAttributes = identityAttributes;
    }

    IdentityAttributes identityAttributes;

    public PKCS7Data(String content, IdentityAttributes identityAttributes) {
        this.content = content;
        this.identityAttributes = identityAttributes;
    }
}
