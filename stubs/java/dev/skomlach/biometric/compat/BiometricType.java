// Stand-in for dev.skomlach.biometric.compat.BiometricType in the older API the app was written for.
package dev.skomlach.biometric.compat;

public enum BiometricType {
    BIOMETRIC_FACE,
    BIOMETRIC_ANY
}
