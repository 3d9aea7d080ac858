package com.selvotra.device_type;

public final class R {
    private R() { }
}
