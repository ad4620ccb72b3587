package lk.bhasha.helakuru.helapay.model;

import lk.bhasha.helakuru.model.ServerResponse;

/**
 * The wallet's reply to an OTP request: its reference names the OTP the user is sent.
 */
public class OtpResponse extends ServerResponse {
}
