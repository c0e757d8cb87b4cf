// Stand-in for the ad service's AdRequest, which is not served here: it only carries the
// request agent that PlayerActivity sets. It fetches no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    final String requestAgent;

    private AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static final class Builder {

        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
