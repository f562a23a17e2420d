// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth), which Maven Central does not serve.
// A plain sign-in stand-in: build() gives an Intent (action ACTION_SIGN_IN) describing the requested flow; no
// screen answers it and nobody is signed in by it - the test harness delivers the activity result.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.stand_in.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.stand_in.PROVIDERS";
    public static final String EXTRA_DEFAULT_COUNTRY_ISO = "com.firebase.ui.auth.stand_in.DEFAULT_COUNTRY_ISO";
    public static final String EXTRA_LOGO = "com.firebase.ui.auth.stand_in.LOGO";
    public static final String EXTRA_SMART_LOCK = "com.firebase.ui.auth.stand_in.SMART_LOCK";

    private static AuthUI instance;

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        final String providerId;
        final String defaultCountryIso;

        private IdpConfig(String providerId, String defaultCountryIso) {
            this.providerId = providerId;
            this.defaultCountryIso = defaultCountryIso;
        }

        public static final class PhoneBuilder {
            private String defaultCountryIso;

            public PhoneBuilder setDefaultCountryIso(String iso) {
                defaultCountryIso = iso;
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("phone", defaultCountryIso);
            }
        }
    }

    public final class SignInIntentBuilder {
        private List<IdpConfig> providers = new ArrayList<>();
        private int logo;
        private boolean smartLockEnabled = true;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers = new ArrayList<>(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            smartLockEnabled = enabled;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(ACTION_SIGN_IN);
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig config : providers) {
                ids.add(config.providerId);
                if (config.defaultCountryIso != null) {
                    intent.putExtra(EXTRA_DEFAULT_COUNTRY_ISO, config.defaultCountryIso);
                }
            }
            intent.putStringArrayListExtra(EXTRA_PROVIDERS, ids);
            intent.putExtra(EXTRA_LOGO, logo);
            intent.putExtra(EXTRA_SMART_LOCK, smartLockEnabled);
            return intent;
        }
    }
}
