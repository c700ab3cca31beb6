/*
 * Checks the AppStore plug-in's openStore action end to end through AppStoreExample.exec,
 * comparing the bridge's encoded answer and any activity started. Each answer gives the length of
 * the rest, then a status, the callback id, and s with the text.
 */
package com.obtalix.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.LOG;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity with no intents left
     * from another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void opensTheStorePageOfTheRunningAppAndEchoesTheName() throws Exception {
        // 30 counts the rest: S01 and a space give 4, AppStore1 and a space reach 14, s plus the
        // 15-letter name reach 30.
        assertEquals("30 S01 AppStore1 scom.example.app",
                AppStoreExample.exec(activity, "openStore", "[\"com.example.app\"]"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The link uses the activity's own package, not the name passed in.
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void emptyNameIsAnError() throws Exception {
        assertEquals("54 F09 AppStore1 sExpected one non-empty string argument.",
                AppStoreExample.exec(activity, "openStore", "[\"\"]"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noAppForTheStoreLinkIsAnError() throws Exception {
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LOG.setLogLevel(Log.WARN);
        String answer = AppStoreExample.exec(activity, "openStore", "[\"com.example.app\"]");
        assertTrue(answer, answer.matches("\\d+ F09 AppStore1 sandroid.content.ActivityNotFoundException: .*"));
        // With Cordova's log level at WARN, this checks that nothing at WARN or above was logged
        // under CordovaPlugin.
        assertTrue(ShadowLog.getLogsForTag("CordovaPlugin").isEmpty());
    }

    @Test
    public void missingArgumentAndUnknownActionGetCordovasErrors() throws Exception {
        // An empty args array gets Cordova's JSON error, an unknown action its invalid-action
        // error.
        assertEquals("25 F08 AppStore1 sJSON error", AppStoreExample.exec(activity, "openStore", "[]"));
        assertEquals("29 F07 AppStore1 sInvalid action", AppStoreExample.exec(activity, "rateApp", "[\"x\"]"));
    }
}
