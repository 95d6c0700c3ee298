// Replacement for the BSJson request library, which no registry serves: what a request reports.
package com.benkkstudio.bsjson.Interface;

public interface BSJsonV2Listener {
    void onLoaded(String result);

    void onError(String error);
}
