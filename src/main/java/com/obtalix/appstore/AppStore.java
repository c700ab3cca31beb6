package com.obtalix.appstore;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class opens the store page of the running app.
 */
public class AppStore extends CordovaPlugin {
    @Override
    public boolean execute(final String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        if (action.equals("openStore")) {
            String package_name = args.getString(0);
            this.openStore(package_name, callbackContext);
            return true;
        }
        // Any other action returns false without using the callback.
        return false;
    }

    private void openStore(final String package_name,
            final CallbackContext callbackContext) {
        if (package_name != null && package_name.length() > 0) {
            try {
                // The link uses the application's own package name, not the argument; the argument
                // is only checked and echoed back on success.
                String packageName=cordova.getActivity().getApplicationContext().getPackageName();
                cordova.getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                + packageName)));
                callbackContext.success(package_name);
            } catch (ActivityNotFoundException e) {
                callbackContext.error(e.toString());
            }
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
