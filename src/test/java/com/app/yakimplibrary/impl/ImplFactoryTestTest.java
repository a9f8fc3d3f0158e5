/*
 * Drives one factory test through ImplFactoryTest against a simulated watch. The console adds a
 * watch with one stored factory result and connects to it. The test takes the impl from ImplCache
 * and binds it with implInit to the shared BzlOperateManager and a response that collects data
 * answers and config answers into two lists. A read request and then a write request for the
 * vibration option follow, each followed by c.idle(0). The asserts check the read answer, the
 * write acknowledgement and the value the watch holds afterwards.
 */
package com.app.yakimplibrary.impl;

import static org.junit.Assert.assertEquals;

import com.app.bluetoothlibrary.BzlOperateManager;
import com.app.yakimplibrary.InFactoryTestResponse;
import com.app.yakimplibrary.beans.DataBeanBase;
import com.app.yakimplibrary.beans.EnFunctionType;
import com.app.yakimplibrary.beans.control.ConCommonResponse;
import com.app.yakimplibrary.beans.settings.SettingSetRespBean;
import com.app.yakimplibrary.beans.test.EnFactoryTestOption;
import com.melvivex.fitvibe.sim.AppConsole;
import com.melvivex.fitvibe.sim.SimPeripheral;
import com.melvivex.fitvibe.sim.SimWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A factory test run through the library: ImplCache's impl, set up by implInit, answers on InFactoryTestResponse. */
@RunWith(RobolectricTestRunner.class)
public class ImplFactoryTestTest {

    @Test
    public void factoryTestAnswersThroughResponse() throws Exception {
        AppConsole c = new AppConsole().start();
        // The watch starts with result 0 stored under key 1; the write later must turn it into 1.
        c.exec("device watch {\"name\":\"YAK-W58\",\"mac\":\"C0:11:22:33:44:55\",\"factoryResults\":{\"1\":0}}");
        c.exec("call HostBleReqApi.startConnect [\"C0:11:22:33:44:55\",\"YAK-W58\"]");
        // Waits so the connection is up before the impl is used.
        c.exec("wait 200");
        List<DataBeanBase> data = new ArrayList<>();
        List<DataBeanBase> acks = new ArrayList<>();
        ImplFactoryTest impl = (ImplFactoryTest) ImplCache.getImpl(EnFunctionType.FACTORY_TEST);
        impl.implInit(BzlOperateManager.getBzlOperateManagerInstance(), new InFactoryTestResponse() {
            @Override
            public void testDataResponse(DataBeanBase bean) {
                data.add(bean);
            }

            @Override
            public void testConfigResponse(DataBeanBase bean) {
                acks.add(bean);
            }

            @Override
            public void onSendResponse(Object o) {
            }
        });
        impl.factoryTestRequest(EnFactoryTestOption.VIBRATION, EnRequestMode.READ_DATA);
        c.idle(0);
        impl.factoryTestRequest(EnFactoryTestOption.VIBRATION, EnRequestMode.WRITE_DATA, 1);
        c.idle(0);
        c.exec("call HostBleReqApi.disconnect []");
        // The read arrives on testDataResponse as a ConCommonResponse with type 1 and response 0.
        // The write is acknowledged on testConfigResponse with code 0.
        ConCommonResponse result = (ConCommonResponse) data.get(0);
        assertEquals(1, result.getType());
        assertEquals(0, result.getResponse());
        assertEquals(0, ((SettingSetRespBean) acks.get(0)).getCode());
        // The written value 1 must reach the simulated watch's factoryResults under key 1.
        assertEquals(1, (int) ((SimWatch) SimPeripheral.ALL.get("C0:11:22:33:44:55")).factoryResults.get(1));
    }
}
