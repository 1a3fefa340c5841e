// Stand-in for the Facebook Audience Network SDK (not served by any registry here): an ad object.
package com.facebook.ads;

public interface Ad {
    /** What a load is asked with: the listener that its outcome goes to. */
    class LoadAdConfig<L> {
        L listener;

        public LoadAdConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return this;
        }
    }
}
