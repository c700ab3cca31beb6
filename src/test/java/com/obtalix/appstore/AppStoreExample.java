/*
 * Drives the AppStore plug-in through Cordova's JavaScript prompt bridge inside Robolectric, with
 * no page loaded. exec builds a Cordova web view from plugin.xml, gets the bridge secret, sends
 * one exec call and returns the encoded reply. run prints that reply and any activity the plug-in
 * started.
 */
package com.obtalix.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.io.FileReader;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * Runs the plug-in in Cordova: mvn -q test -Dtest=AppStoreExample -Dargs='["com.example.app"]'
 * (-Daction=... names another action).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreExample {
    /**
     * Only reported as the URL of the page making each prompt.
     */
    static final String PAGE = "file:///android_asset/www/index.html";

    /** Does the host's part, then makes a page's cordova.exec call to AppStore and returns the bridge's answer. */
    static String exec(Activity activity, String action, String args) throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        // A relative path, so the test must run from the folder holding plugin.xml, whose plugin
        // entries must list AppStore.
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(
                CordovaWebViewImpl.createEngine(activity, config.getPreferences()));
        webView.init(new CordovaInterfaceImpl(activity), config.getPluginEntries(), config.getPreferences());
        WebView view = (WebView) webView.getView();
        // The gap_init prompt returns the bridge secret, which the next gap: call must carry
        // first; AppStore1 is the callback id echoed in the answer.
        String secret = prompt(view, "", "gap_init:0");
        return prompt(view, args, "gap:[" + secret + ",\"AppStore\",\"" + action + "\",\"AppStore1\"]");
    }

    private static String prompt(WebView view, String message, String defaultValue) {
        // The callback is a no-op; the handler's confirmed text is read back through
        // getStringResult.
        JsPromptResult result = new JsPromptResult(r -> { });
        view.getWebChromeClient().onJsPrompt(view, PAGE, message, defaultValue, result);
        return result.getStringResult();
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("answer: " + exec(activity, System.getProperty("action", "openStore"),
                System.getProperty("args", "[]")));
        // Null when the plug-in started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "nothing"
                : started.getAction() + " " + started.getData()));
    }
}
