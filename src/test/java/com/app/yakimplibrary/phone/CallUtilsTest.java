/*
 * Exercises CallUtils under Robolectric. callPhone must start an ACTION_CALL intent for a tel:
 * URI, and setSilentMode must put the ringer into silent mode. answerCall and endCall must show a
 * toast only while ANSWER_PHONE_CALLS is not granted.
 */
package com.app.yakimplibrary.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** CallUtils: dial, silence, and answering or ending a call only with ANSWER_PHONE_CALLS. */
@RunWith(RobolectricTestRunner.class)
public class CallUtilsTest {

    @Test
    public void callSilenceAnswerAndEnd() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CallUtils().callPhone(activity, "10086");
        // The started intent is read from the activity's shadow, so nothing is actually dialled.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        CallUtils.setSilentMode(app);
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());

        // without the permission each asks for it with a toast; with it, none
        CallUtils.answerCall(app);
        CallUtils.endCall(app);
        // One toast from each of the two calls made without the permission.
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        CallUtils.answerCall(app);
        CallUtils.endCall(app);
        // The count stays at 2 after granting, so neither call shows another toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
