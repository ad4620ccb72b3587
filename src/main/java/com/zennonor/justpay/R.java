package com.zennonor.justpay;

public final class R {
    private R() {
    }
}
