package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * The device attestation sent with a bank account registration.
 */
public class SafeNetRequest implements Serializable {
}
