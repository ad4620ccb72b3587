/*
 * Subtype of Data that adds nothing to what it inherits.
 */
package lk.bhasha.helakuru.model;

public class OtpResponse extends Data {

}
