/*
 * Starts the app through AppConsole and checks two things. First, every non-static method of each
 * Host interface nested in FlutterApi, plus the SyncActivityRecordsDataApi channel, must have a
 * handler in the Flutter engine's Dart executor. Second, two host calls made with no watch
 * connected must produce exactly the listed console lines.
 */
package com.melvivex.fitvibe;

import static org.junit.Assert.assertEquals;

import com.melvivex.fitvibe.sim.AppConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The launcher start registers every host method and the MethodChannel; Dart calls reach the impls and answers come back. */
    @Test
    public void startRegistersEveryHostApiAndDartCallsComeBack() throws Exception {
        AppConsole c = new AppConsole().start();
        Set<String> expected = new TreeSet<>();
        for (Class<?> api : FlutterApi.class.getClasses()) {
            if (api.isInterface() && api.getSimpleName().startsWith("Host")) {
                for (Method m : api.getDeclaredMethods()) {
                    if (!Modifier.isStatic(m.getModifiers())) {
                        // Builds names on the pattern dev.flutter.pigeon.<interface>.<method>,
                        // e.g. dev.flutter.pigeon.HostSettingReqApi.getBatteryValue.
                        expected.add("dev.flutter.pigeon." + api.getSimpleName() + "." + m.getName());
                    }
                }
            }
        }
        expected.add("com.melvivex.fitvibe.SyncActivityRecordsDataApi");
        // appHandlers is read by reflection; its keys are the channels registered on the executor.
        Map<String, ?> handlers = ReflectionHelpers.getField(c.activity().getFlutterEngine().getDartExecutor(), "appHandlers");
        // Whatever remains after removing the registered names is unregistered, and the assert
        // prints those names.
        expected.removeAll(handlers.keySet());
        assertEquals("not registered", Collections.emptySet(), expected);

        // Disconnected: the battery read sends nothing; the health sync reports an error to Dart.
        c.exec("call HostSettingReqApi.getBatteryValue []");
        c.exec("call HostDataReqApi.getHealthData [\"heart\"]");
        // The health request's error reaches Dart before the host reply, which is null.
        assertEquals(Arrays.asList(
                "> call HostSettingReqApi.getBatteryValue []",
                "reply <- HostSettingReqApi.getBatteryValue [null]",
                "> call HostDataReqApi.getHealthData [\"heart\"]",
                "dart <- FlutterCommonDataMsgApi.error [0]",
                "reply <- HostDataReqApi.getHealthData [null]"), c.output());
    }
}
