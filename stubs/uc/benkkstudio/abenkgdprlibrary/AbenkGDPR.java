// Stand-in for the AbenkGDPR consent library, which no registry serves: it shows no consent form
// and answers at once, as for a location it cannot tell.
package uc.benkkstudio.abenkgdprlibrary;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AbenkGDPR {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public void checkConsent(ConsentCallback callback) {
        callback.onResult(true);
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        public Builder(Activity activity) {
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public AbenkGDPR build() {
            return new AbenkGDPR();
        }
    }
}
