/*
 * Declares an empty class with no fields or methods.
 */
package lk.bhasha.helakuru.pay_module.activity;

public class PayMobileActivity {
}
