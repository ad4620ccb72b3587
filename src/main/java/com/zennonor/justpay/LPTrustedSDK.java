package com.zennonor.justpay;

import android.content.Context;
import android.util.Log;

import com.zennonor.justpay.callbacks.CSRCallback;
import com.zennonor.justpay.callbacks.CertificateStatusCallback;
import com.zennonor.justpay.callbacks.CreateIdentityCallback;
import com.zennonor.justpay.callbacks.IdentityCallback;
import com.zennonor.justpay.callbacks.SignMessageCallback;
import com.zennonor.justpay.callbacks.UploadCertificateCallback;
import com.zennonor.justpay.classes.Identity;
import com.zennonor.justpay.classes.IdentityAttributes;
import com.zennonor.justpay.classes.PKCS7Data;
import com.zennonor.justpay.classes.PKCSUtil;
import com.zennonor.justpay.classes.SignedCSR;
import com.zennonor.justpay.util.ConfigManager;
import com.zennonor.justpay.util.Constants;
import com.zennonor.justpay.util.JustPay;
import com.zennonor.justpay.util.LPError;
import com.zennonor.justpay.webservices.CSRRenewService;
import com.zennonor.justpay.webservices.CSRService;
import com.zennonor.justpay.webservices.CertificateStatusService;
import com.zennonor.justpay.webservices.IdentityService;
import com.zennonor.justpay.webservices.UploadCertificateService;

import java.math.BigDecimal;
import java.security.cert.X509Certificate;

public class LPTrustedSDK {

    private static LPTrustedSDK lpTrustedSDK;
    private boolean isRunning = false;
    private boolean configStatus;

    private LPTrustedSDK() {
    }

    //Get SDK Instance
    public static  LPTrustedSDK getInstance(Context context) {

        // The instance is created lazily without synchronization. Only the application context is
        // handed to init, so no Activity is held.
        if (lpTrustedSDK == null) {
            lpTrustedSDK = new LPTrustedSDK();
            lpTrustedSDK.isRunning = false;
        }
        // init runs on every getInstance call, but once configStatus is true it skips
        // ConfigManager and returns true. A failed load is therefore retried on the next call.
        lpTrustedSDK.configStatus=lpTrustedSDK.init(context.getApplicationContext());
        return lpTrustedSDK;
    }

    //Make sure no multiple request is sent at time
    private boolean canServiceRun() {
        // This test-and-set is not atomic, so it guards only against calls made one after another
        // on the same thread. While the flag is up, a second request is logged and dropped without
        // its callback ever being invoked. Every path that ends a request has to clear the flag
        // through identityFailed, identitySuccess, signFailed or signSuccess.
        boolean status = !lpTrustedSDK.isRunning;
        lpTrustedSDK.isRunning = true;
        return status;
    }

    //Identity request failed, send message back to main application
    private void identityFailed(CreateIdentityCallback createIdentityCallback, LPError lpError) {
        lpTrustedSDK.isRunning = false;
        createIdentityCallback.onFailed(lpError.getErrorCode(), lpError.getErrorMessage());
    }

    //Identity request success, send message back to main application
    private void identitySuccess(CreateIdentityCallback createIdentityCallback) {
        lpTrustedSDK.isRunning = false;
        createIdentityCallback.onSuccess();
    }

    //Sign message failed, send message back to main application
    private void signFailed(SignMessageCallback signMessageCallback, LPError lpError) {
        lpTrustedSDK.isRunning = false;
        signMessageCallback.onFailed(lpError.getErrorCode(), lpError.getErrorMessage());
    }

    //Sign message success, send message back to main application
    private void signSuccess(SignMessageCallback signMessageCallback, String signature, String status) {
        lpTrustedSDK.isRunning = false;
        signMessageCallback.onSuccess(signature, status);
    }

    //Renewal failed; a "VR" request has already been answered, so only the busy flag is cleared
    private void renewFailed(String status, SignMessageCallback signMessageCallback, LPError lpError) {
        if (status.equals("VR")) {
            lpTrustedSDK.isRunning = false;
        } else {
            signFailed(signMessageCallback, lpError);
        }
    }

    //Load SDK configuration
    private boolean init(Context context) {

        // If a load has already succeeded, the configuration is not read again.
        if (!lpTrustedSDK.configStatus) {
            if (!ConfigManager.getInstance().getStatus(context)) {
                Log.e("LPTrustedSDK", LPError.ERROR_JSON_FILE_MISSING_OR_INVALID_JSON.getErrorMessage());
                return false;
            }
        }
        return true;
    }

    //Turn on debug
    public void setDebugOn() {
        // This sets a global static flag that lasts for the life of the process. There is no
        // matching call to turn it off.
        Constants.DEBUG = true;
    }

    //Get Device ID
    public String getDeviceID() {
        return Constants.DEVICE_ID;
    }

    //Get SDK version
    public String getVersion() {
        return Constants.VERSION;
    }

    //Clear default identity
    public void clearIdentity() {
        clearIdentity(Constants.DEFAULT_JP_CODE);
    }

    //Clear all identities
    public void clearAllIdentity() {
        // This clears every code listed in JP_CODES. Codes that have no identity are skipped by
        // the existence check in clearIdentity.
        for (String code : Constants.JP_CODES) {
            clearIdentity(code);
        }
    }

    //Clear specific identity
    public void clearIdentity(String jpCode) {
        // Removal only happens when the identity exists, so clearing a missing code does nothing.
        if (JustPay.getInstance().isIdentityExist(jpCode)) {
            JustPay.getInstance().removeIdentity(jpCode);
        }
    }

    //Get all identity records
    public String getAllIdentities() {
        return JustPay.getInstance().getAllAliases();
    }

    //Check whether default identity record exists
    public boolean isIdentityExist() {
        return isIdentityExist(Constants.DEFAULT_JP_CODE);
    }

    //Check whether specific identity record exists
    public boolean isIdentityExist(String jpCode) {
        return JustPay.getInstance().isIdentityExist(jpCode);
    }

    //Create identity for default identity type
    public void createIdentity(String challenge, CreateIdentityCallback createIdentityCallback) {
        createIdentity(Constants.DEFAULT_JP_CODE, challenge, createIdentityCallback);
    }

    //Sign message using default identity type
    public void signMessage(String message, SignMessageCallback signMessageCallback) {
        signMessage(Constants.DEFAULT_JP_CODE, message, signMessageCallback);
    }

    //Create Identity for specific identity type
    public void createIdentity(final String jpCode, final String challenge, final CreateIdentityCallback createIdentityCallback) {

        // A rejected call returns before SELECTED_JP_CODE is written, so the code selected by the
        // request already in progress is left unchanged.
        if (!canServiceRun()) {
            Log.i(Constants.SERVICE_NAME, Constants.SERVICE_RUNNING);
            return;
        }

        // The selected code is stored globally before any validation runs. It keeps this value
        // even when the request fails below.
        Constants.SELECTED_JP_CODE = jpCode;

        //Check whether identity exists before creating identity
        if (isIdentityExist(jpCode)) {
            identityFailed(createIdentityCallback, LPError.ERROR_IDENTITY_ALREADY_EXISTS);
            return;
        }

        //Validate challenge
        if (challenge == null) {
            identityFailed(createIdentityCallback, LPError.ERROR_NULL_CHALLENGE);
            return;
        }

        if (challenge.length() == 0) {
            identityFailed(createIdentityCallback, LPError.ERROR_INVALID_CHALLENGE);
            return;
        }

        //Validate JSON File
        if (!configStatus) {
            identityFailed(createIdentityCallback, LPError.ERROR_JSON_FILE_MISSING_OR_INVALID_JSON);
            return;
        }

        //Check whether application package name matches JSON configurations
        if (!Constants.DEVICE_PACKAGE.equals(Constants.PACKAGE)) {
            identityFailed(createIdentityCallback, LPError.ERROR_INVALID_PACKAGE);
            return;
        }

        //Check whether JustPay Code is valid in JSON configurations
        if (!ConfigManager.getInstance().isJPCodeValid(jpCode)) {
            identityFailed(createIdentityCallback, LPError.ERROR_INVALID_JUSTPAY_CODE);
            return;
        }

        //Get identity details from Identity service
        getIdentityAttributes(challenge, createIdentityCallback);
    }

    //Sign message with specific identity type
    public void signMessage(String jpCode, final String message, final SignMessageCallback signMessageCallback) {

        if (!canServiceRun()) {
            Log.i(Constants.SERVICE_NAME, Constants.SERVICE_RUNNING);
            return;
        }

        Constants.SELECTED_JP_CODE = jpCode;

        //Check whether identity exists
        if (!isIdentityExist(jpCode)) {
            signFailed(signMessageCallback, LPError.ERROR_IDENTITY_NOT_FOUND);
            return;
        }

        //Check whether message is empty
        if (message.length() == 0) {
            signFailed(signMessageCallback, LPError.ERROR_EMPTY_MESSAGE);
            return;
        }

        //Get identity record
        final IdentityAttributes identityAttributes = JustPay.getInstance().getIdentity(jpCode);

        //Check whether identity is null
        if (identityAttributes == null) {
            signFailed(signMessageCallback, LPError.ERROR_IDENTITY_NOT_FOUND);
            return;
        }

        // Signing never happens locally without first checking the certificate's status with the
        // service.
        validateIdentityAndSign(message, identityAttributes, signMessageCallback);
    }

    //Get Identity details from Identity service
    private void getIdentityAttributes(final String challenge, final CreateIdentityCallback createIdentityCallback) {

        new IdentityService().execute(challenge, new IdentityCallback() {

            //Callback method on success from identity service
            @Override
            public void onSuccess(Identity identity) {
                csr(identity, challenge, createIdentityCallback);
            }

            //Callback method on failed from identity service
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // ERROR_CUSTOM is a shared constant that is updated with the service's code and
                // message. The value is read right away by identityFailed.
                identityFailed(createIdentityCallback, LPError.ERROR_CUSTOM.setValue(errorCode, errorMessage));
            }
        });
    }

    //Generate PKCS#7 and get signed certificate from CSR Service
    private void csr(final Identity identity, final String challenge, final CreateIdentityCallback createIdentityCallback) {

        // Only exceptions thrown while building the CSR or starting the service are caught here.
        // Failures inside the service are reported through onFailed instead.
        try {

            //Generate PKCS#7 CSR
            final PKCS7Data pkcs7Data = PKCSUtil.getInstance().generatePKCS7CSR(identity);

            new CSRService().execute(challenge, pkcs7Data, new CSRCallback() {

                //Callback method on success from CSR Service
                @Override
                public void onSuccess(SignedCSR signedCSR, IdentityAttributes preIdentityAttributes) {

                    //Retrieve and extract signed certificate
                    X509Certificate certificate = PKCSUtil.getInstance().extractSignedCertificate(signedCSR.getSignedCSR(), preIdentityAttributes);

                    // A null certificate means the signed CSR response could not be turned into a
                    // certificate. This is reported as ERROR_SCEP and no upload is attempted.
                    if (certificate != null) {
                        preIdentityAttributes.setCertificate(certificate);
                        // The certificate is attached to the attributes before upload, so the
                        // record saved after a successful upload already contains it.
                        uploadCertificate(signedCSR.getCertificateId(), certificate, preIdentityAttributes, createIdentityCallback);
                    } else {
                        identityFailed(createIdentityCallback, LPError.ERROR_SCEP);
                    }
                }

                //Callback method on failed from CSR Service
                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    identityFailed(createIdentityCallback, LPError.ERROR_CUSTOM.setValue(errorCode, errorMessage));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            identityFailed(createIdentityCallback, LPError.ERROR_EXCEPTION);
        }
    }

    //Upload signed certificate to certificate upload service
    private void uploadCertificate(String certificateId, X509Certificate certificate, final IdentityAttributes identityAttributes, final CreateIdentityCallback createIdentityCallback) {


        String certificatePEM = PKCSUtil.getInstance().getPEM(certificate);

        new UploadCertificateService().execute(certificateId, certificatePEM, identityAttributes, new UploadCertificateCallback() {

            //Callback method on success from certificate upload service
            @Override
            public void onSuccess(IdentityAttributes identityAttributes) {
                // The identity is saved only after the upload succeeds. A failure at any earlier
                // step leaves no stored identity, so createIdentity can be retried. An identity
                // that could not be stored is reported as failed.
                if (JustPay.getInstance().saveIdentity(identityAttributes)) {
                    identitySuccess(createIdentityCallback);
                } else {
                    identityFailed(createIdentityCallback, LPError.ERROR_EXCEPTION);
                }
            }

            //Callback method on failed from certificate upload service
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                identityFailed(createIdentityCallback, LPError.ERROR_CUSTOM.setValue(errorCode, errorMessage));
            }
        });
    }

    //Renew Certificate
    private void csrRenew(final String status, final IdentityAttributes identityAttributes, final String message, final SignMessageCallback signMessageCallback) {

        try {

            //Generate pkcs7
            PKCS7Data pkcs7Data = PKCSUtil.getInstance().generatePKCS7CSR(identityAttributes);

            //Convert serial number to Hexadecimal
            BigDecimal bigDecimal = new BigDecimal(identityAttributes.getCertificate().getSerialNumber());
            // The string concatenation with "" leaves the value unchanged, because the result is
            // already a String.
            String serial = "" + bigDecimal.toBigInteger().toString(16).toUpperCase();

            new CSRRenewService().execute(serial, pkcs7Data, new CSRCallback() {

                //CSR Renew service success
                @Override
                public void onSuccess(SignedCSR signedCSR, IdentityAttributes preIdentityAttributes) {
                    X509Certificate certificate = PKCSUtil.getInstance().extractSignedCertificate(signedCSR.getSignedCSR(), preIdentityAttributes);

                    if (certificate != null) {

                        preIdentityAttributes.setCertificate(certificate);

                        uploadRenewedCertificate(status, message, signedCSR.getCertificateId(), certificate, preIdentityAttributes, signMessageCallback);

                    } else {
                        renewFailed(status, signMessageCallback, LPError.ERROR_SCEP);
                    }
                }

                //CSR Renew service failed
                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    renewFailed(status, signMessageCallback, LPError.ERROR_CUSTOM.setValue(errorCode, errorMessage));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            renewFailed(status, signMessageCallback, LPError.ERROR_EXCEPTION);
        }
    }

    //Upload renewal certificate to certificate upload service
    private void uploadRenewedCertificate(final String status, final String data, String certificateId, X509Certificate certificate, final IdentityAttributes identityAttributes, final SignMessageCallback signMessageCallback) {

        String certificatePEM = PKCSUtil.getInstance().getPEM(certificate);

        new UploadCertificateService().execute(certificateId, certificatePEM, identityAttributes, new UploadCertificateCallback() {

            //Upload Certificate service success
            @Override
            public void onSuccess(IdentityAttributes preIdentityAttributes) {

                // The renewed attributes replace the stored identity before signing, so the
                // signature uses the new certificate.
                JustPay.getInstance().updateIdentity(preIdentityAttributes);
                // Only a renewal started with status "ER" signs here, using the freshly stored
                // attributes. In the "VR" case the caller already received a signature before the
                // renewal began, so a successful upload sends no second result.
                if (status.equals("ER")) {
                    //Sign message and send signature in the response
                    signSuccess(signMessageCallback, JustPay.signMessage(data, preIdentityAttributes), "VERIFIED");
                } else {
                    lpTrustedSDK.isRunning = false;
                }
            }

            //Upload Certificate service failed
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                renewFailed(status, signMessageCallback, LPError.ERROR_CUSTOM.setValue(errorCode, errorMessage));
            }
        });
    }

    //Check validity of certificate with certificate status Service
    private void validateIdentityAndSign(final String message, final IdentityAttributes identityAttributes, final SignMessageCallback signMessageCallback) {

        //Retrieving serial number and converting to hexadecimal
        BigDecimal bigDecimal = new BigDecimal(identityAttributes.getCertificate().getSerialNumber());
        String serial = "" + bigDecimal.toBigInteger().toString(16).toUpperCase();

        new CertificateStatusService().execute(serial, new CertificateStatusCallback() {

            //Certificate status service success
            @Override
            public void onSuccess(String status) {
                switch (status) {
                    // Invalid, expired and revoked certificates all delete the stored identity
                    // under its alias before failing. After this, a later signMessage reports
                    // identity-not-found until the identity is created again.
                    case "I": // Certificate invalid
                        clearIdentity(identityAttributes.getIdentityAlias());
                        signFailed(signMessageCallback, LPError.ERROR_CERTIFICATE_INVALID);
                        break;
                    case "E": // Certificate expired
                        clearIdentity(identityAttributes.getIdentityAlias());
                        signFailed(signMessageCallback, LPError.ERROR_CERTIFICATE_EXPIRED);
                        break;
                    case "R": // Certificate revoked
                        clearIdentity(identityAttributes.getIdentityAlias());
                        signFailed(signMessageCallback, LPError.ERROR_CERTIFICATE_REVOKED);
                        break;
                    case "V": // Certificate valid and ready for signing
                        signSuccess(signMessageCallback, JustPay.signMessage(message, identityAttributes), "VERIFIED");
                        break;
                    case "ER": // Renew certificate, then sign with the renewed one
                        // Nothing is sent to the caller at this point. The signature is produced
                        // only after the renewed certificate has been uploaded and stored, in
                        // uploadRenewedCertificate.
                        csrRenew("ER", identityAttributes, message, signMessageCallback);
                        break;
                    case "VR": // Sign with current certificate, then renew it
                        // The caller is answered here directly rather than through signSuccess, so
                        // the busy flag set by canServiceRun stays raised while the renewal below
                        // runs. The renewal's own success or failure path decides what happens to
                        // the flag next.
                        signMessageCallback.onSuccess(JustPay.signMessage(message, identityAttributes), "VERIFIED");
                        csrRenew("VR", identityAttributes, message, signMessageCallback);
                        break;
                    // Any status code not listed above is reported as identity-not-found, not as a
                    // service error.
                    default:
                        signFailed(signMessageCallback, LPError.ERROR_IDENTITY_NOT_FOUND);
                        break;
                }
            }

            //Certificate status service failed
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                signFailed(signMessageCallback, LPError.ERROR_CUSTOM.setValue(errorCode, errorMessage));
            }
        });
    }
}
