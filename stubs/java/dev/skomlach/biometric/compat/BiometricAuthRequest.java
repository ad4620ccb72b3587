// Stand-in for dev.skomlach.biometric.compat.BiometricAuthRequest in the older API the app was
// written for. The stand-in device has no sensor of any kind, so the request's details change nothing.
package dev.skomlach.biometric.compat;

public class BiometricAuthRequest {
    public BiometricAuthRequest(BiometricApi api, BiometricType type, BiometricConfirmation confirmation) {
    }
}
