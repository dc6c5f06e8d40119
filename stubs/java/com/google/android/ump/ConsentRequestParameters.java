// Stand-in for Google's User Messaging Platform (consent): ConsentRequestParameters and its
// Builder, the parameters of a consent-info update.
package com.google.android.ump;

/**
 * Unlike the User Messaging Platform SDK's class, this stub has no public
 * isTagForUnderAgeOfConsent() getter for the builder's under-age tag.
 */
public class ConsentRequestParameters {

    final boolean tagForUnderAgeOfConsent;
    final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        this.consentDebugSettings = builder.consentDebugSettings;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;
        private ConsentDebugSettings consentDebugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            this.tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            this.consentDebugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
