/*
 * Checks whether a CMS signed-data message holds a valid signature from the holder of a given
 * X.509 certificate. The method finds the signer entry that names the certificate. It then
 * verifies that entry with a verifier built from the certificate's public key and the default
 * algorithm lookups.
 */
package com.zennonor.justpay.util.jscep.util;

import java.security.cert.X509Certificate;

import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.SignerInformationStore;
import org.spongycastle.cms.SignerInformationVerifier;
import org.spongycastle.cms.jcajce.JcaSignerId;
import org.spongycastle.operator.ContentVerifierProvider;
import org.spongycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.spongycastle.operator.DigestCalculatorProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public final class SignedDataUtil {
	private SignedDataUtil() {
	}

	/**
	 * Returns false when no signer matches the certificate or when verification throws a
	 * CMSException. A failure while building the verifier is wrapped in a RuntimeException and
	 * thrown to the caller.
	 */
	public static boolean isSignedBy(CMSSignedData data, X509Certificate c) {
		SignerInformationStore signers = data.getSignerInfos();
		// The signer id is taken from the certificate's issuer and serial number, so this lookup
		// finds only the SignerInfo that points at this certificate.
		SignerInformation signer = signers.get(new JcaSignerId(c));
		if (signer == null)
			return false;
		SignerInformationVerifier verifier = null;
		DefaultCMSSignatureAlgorithmNameGenerator sigAlgNameGen = new DefaultCMSSignatureAlgorithmNameGenerator();
		DefaultSignatureAlgorithmIdentifierFinder sigAlgIdFinder = new DefaultSignatureAlgorithmIdentifierFinder();
		ContentVerifierProvider verifierProvider;
		try {
			verifierProvider = new JcaContentVerifierProviderBuilder()
					.build(c);
		} catch (OperatorCreationException e) {
			// This shouldn't happen
			throw new RuntimeException(e);
		}
		DigestCalculatorProvider digestCalculatorProvider;
		try {
			digestCalculatorProvider = new JcaDigestCalculatorProviderBuilder()
					.build();
		} catch (OperatorCreationException e) {
			// This shouldn't happen
			throw new RuntimeException(e);
		}

		// The verifier combines the algorithm name and identifier lookups, a content verifier
		// keyed to the certificate's public key, and a digest provider; verify uses them to check
		// the content digest and the signature.
		verifier = new SignerInformationVerifier(sigAlgNameGen,
				sigAlgIdFinder, verifierProvider, digestCalculatorProvider);
		try {
			return signer.verify(verifier);
		} catch (CMSException e) {
			return false;
		}
	}
}
