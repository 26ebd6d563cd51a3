// Stand-in for Smart Lock's CredentialPickerConfig.
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
    public static class Builder {
        /**
         * The flag is ignored here, while Smart Lock keeps it.
         */
        public Builder setShowCancelButton(boolean show) { return this; }
        public CredentialPickerConfig build() { return new CredentialPickerConfig(); }
    }
}
