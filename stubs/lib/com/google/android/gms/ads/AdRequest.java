package com.google.android.gms.ads;

/** Stand-in (stubs/) for the ad service: a request carries nothing the stand-in reads. */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
