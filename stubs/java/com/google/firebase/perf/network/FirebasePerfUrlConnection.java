// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf, not served
// here): returns the connection as is, without measuring it.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
