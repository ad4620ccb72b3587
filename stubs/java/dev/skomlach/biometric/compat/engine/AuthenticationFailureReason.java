// Stand-in for dev.skomlach.biometric.compat.engine.AuthenticationFailureReason in the older API the
// app was written for (2.2.5 moved it to the compat package).
package dev.skomlach.biometric.compat.engine;

public enum AuthenticationFailureReason {
    NO_HARDWARE
}
