package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * Common supertype of the module records kept for the user (UserModule) and shown on the home
 * screen (DashboardModule).
 */
public class BaseModule implements Serializable {
}
