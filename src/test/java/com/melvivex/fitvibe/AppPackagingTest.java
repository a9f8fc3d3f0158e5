/*
 * Checks that Robolectric builds the app from its real packaging. The application object must be a
 * YakApplication and the same one YakApplication.getInstance returns. The library's launcher icon
 * resource must resolve to the name ic_launcher, and the clock.jpg asset must open with at least
 * one byte.
 */
package com.melvivex.fitvibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** Robolectric runs the app from its own manifest, resources and assets. */
@RunWith(RobolectricTestRunner.class)
public class AppPackagingTest {
    @Test
    public void manifestApplicationAssetsAndPinnedIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YakApplication);
        assertEquals(app, YakApplication.getInstance());
        assertEquals("ic_launcher", app.getResources().getResourceEntryName(com.app.yakimplibrary.R.mipmap.ic_launcher));
        try (InputStream in = app.getAssets().open("clock.jpg")) {
            assertTrue(in.read() >= 0);
        }
    }
}
