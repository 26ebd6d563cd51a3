// Stand-in for Smart Lock's CredentialRequest: the account types asked for.
package com.google.android.gms.auth.api.credentials;

import java.util.Arrays;
import java.util.List;

public class CredentialRequest {
    List<String> accountTypes;

    public static class Builder {
        private final CredentialRequest r = new CredentialRequest();
        public Builder setAccountTypes(String... types) { r.accountTypes = Arrays.asList(types); return this; }
        public CredentialRequest build() { return r; }
    }
}
