// Stand-in for Google Identity's com.google.android.gms.auth.api.identity.BeginSignInRequest (sign-in service).
package com.google.android.gms.auth.api.identity;

public final class BeginSignInRequest {
    final PasswordRequestOptions passwordRequestOptions;
    final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
    final boolean autoSelectEnabled;

    private BeginSignInRequest(Builder b) {
        passwordRequestOptions = b.passwordRequestOptions;
        googleIdTokenRequestOptions = b.googleIdTokenRequestOptions;
        autoSelectEnabled = b.autoSelectEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private PasswordRequestOptions passwordRequestOptions;
        private GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
        private boolean autoSelectEnabled;

        public Builder setPasswordRequestOptions(PasswordRequestOptions options) {
            passwordRequestOptions = options;
            return this;
        }

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            googleIdTokenRequestOptions = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            autoSelectEnabled = enabled;
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest(this);
        }
    }

    public static final class PasswordRequestOptions {
        final boolean supported;

        private PasswordRequestOptions(boolean supported) {
            this.supported = supported;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean supported;

            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public PasswordRequestOptions build() {
                return new PasswordRequestOptions(supported);
            }
        }
    }

    public static final class GoogleIdTokenRequestOptions {
        final boolean supported;
        final String serverClientId;
        final boolean filterByAuthorizedAccounts;

        private GoogleIdTokenRequestOptions(Builder b) {
            supported = b.supported;
            serverClientId = b.serverClientId;
            filterByAuthorizedAccounts = b.filterByAuthorizedAccounts;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean supported;
            private String serverClientId;
            private boolean filterByAuthorizedAccounts;

            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filter) {
                this.filterByAuthorizedAccounts = filter;
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(this);
            }
        }
    }
}
