// Stand-in for dev.skomlach.biometric.compat.BiometricApi in the older API the app was written for.
package dev.skomlach.biometric.compat;

public enum BiometricApi {
    LEGACY_API
}
