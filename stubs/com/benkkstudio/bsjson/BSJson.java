// Small replacement for the BSJson request library, which no registry serves: it hands each request
// on to Volley, which reports on the main thread. The secret is kept and decodes nothing.
package com.benkkstudio.bsjson;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.benkkstudio.bsjson.Interface.BSJsonV2Listener;

public class BSJson {
    static String secret;
    static boolean logging;

    public static class initializing {

        public initializing withSecret(String secret) {
            BSJson.secret = secret;
            return this;
        }

        public initializing enableLogging(boolean logging) {
            BSJson.logging = logging;
            return this;
        }
    }

    public static class Builder {
        private final Context context;
        private String server;
        private int method;
        private BSJsonV2Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        // The method numbers are Volley's: 0 is GET, 1 is POST.
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setListener(BSJsonV2Listener listener) {
            this.listener = listener;
            return this;
        }

        public void load() {
            StringRequest request = new StringRequest(method, server, result -> {
                if (logging) {
                    Log.d("BSJson", result);
                }
                listener.onLoaded(result);
            }, error -> listener.onError(error.getMessage() != null ? error.getMessage() : error.toString()));
            Volley.newRequestQueue(context).add(request);
        }
    }
}
