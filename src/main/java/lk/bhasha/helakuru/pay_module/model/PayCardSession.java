package lk.bhasha.helakuru.pay_module.model;

/**
 * The card gateway's session in its reply; nothing reads its fields.
 */
public class PayCardSession {
}
