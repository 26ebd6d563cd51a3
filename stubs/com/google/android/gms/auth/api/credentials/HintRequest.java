// Stand-in for Smart Lock's HintRequest (which accounts the hint picker offers).
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
    public static class Builder {
        public Builder setHintPickerConfig(CredentialPickerConfig config) { return this; }
        public Builder setAccountTypes(String... types) { return this; }
        public HintRequest build() { return new HintRequest(); }
    }
}
