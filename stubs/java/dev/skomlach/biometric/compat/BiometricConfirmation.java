// Stand-in for dev.skomlach.biometric.compat.BiometricConfirmation in the older API the app was
// written for.
package dev.skomlach.biometric.compat;

public enum BiometricConfirmation {
    ANY
}
