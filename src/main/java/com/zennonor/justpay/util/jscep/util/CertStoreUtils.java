/*
 * Turns the certificates and CRLs inside a CMS signed-data structure into a JCA CertStore, so that
 * the standard Java certificate APIs can search them. One X.509 CertificateFactory re-parses each
 * holder's DER encoding into a JCA object, and all results go into a single collection-backed
 * store.
 */
package com.zennonor.justpay.util.jscep.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongycastle.cert.X509CRLHolder;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.util.Store;

public final class CertStoreUtils {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CertStoreUtils.class);

	private CertStoreUtils() {

	}

	/**
	 * An entry whose encoding can't be read or parsed is left out and the loop goes on, so the
	 * store may hold fewer items than the signed data lists, or none at all.
	 */
	public static CertStore fromSignedData(CMSSignedData data) {
		CertificateFactory cf;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			// This shouldn't happen
			throw new RuntimeException(e);
		}
		Store s1 = data.getCertificates();
		Store s2 = data.getCRLs();
		// A null selector matches every entry, so each store gives up all of its certificates or
		// CRLs.
		Collection c1 = s1.getMatches(null);
		Collection c2 = s2.getMatches(null);
		// Certificates and CRLs share one untyped list, and the Collection CertStore serves each
		// kind through its own lookup.
		Collection objs = new ArrayList();
		for (Object obj : c1) {
			X509CertificateHolder h = (X509CertificateHolder) obj;
			try {

				InputStream is = new ByteArrayInputStream(h.getEncoded());
				objs.add(cf.generateCertificate(is));
			} catch (IOException e) {
				// ignore and continue
			} catch (CertificateException e) {
				// ignore and continue
			}
		}
		for (Object obj : c2) {
			X509CRLHolder h = (X509CRLHolder) obj;
			try {

				InputStream is = new ByteArrayInputStream(h.getEncoded());
				objs.add(cf.generateCRL(is));
			} catch (IOException e) {
				// ignore and continue
			} catch (CRLException e) {
				// ignore and continue
			}
		}
		try {
			return CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(objs));
		} catch (GeneralSecurityException e) {
			// This shouldn't happen
			throw new RuntimeException(e);
		}
	}

}
