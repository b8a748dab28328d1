/*
 * Tests the config fetch made while the app starts and how its fields set the static ad settings
 * in AdConfig and AdActivity. Statics keep their values between tests, so reset() restores the
 * defaults before each one. serve() stands up a local server that counts requests and points
 * RxHttp at it.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velrimex.neng.tpin.ad.AdActivity;
import com.velrimex.neng.tpin.ad.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import rxhttp.wrapper.param.RxHttp;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HttpServer config;
    /**
     * Incremented on the server's thread for each request received.
     */
    private int requests;

    @Before
    public void reset() {
        AdConfig.adDisable = false;
        AdConfig.vacation = 0;
        AdActivity.AdDelay = 60000;
    }

    @After
    public void stop() {
        // Only the server from the latest serve() is stopped here.
        if (config != null) config.stop(0);
    }

    /** A config server of the test's own that answers every request with status and body. */
    private void serve(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the base URL.
        config = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config.createContext("/", x -> {
            requests++;
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        config.start();
        RxHttp.setBaseUrl("http://127.0.0.1:" + config.getAddress().getPort() + "/");
    }

    @Test
    public void startFetchesConfigAndOpensMain() throws Exception {
        StubServer server = StubServer.start(8866);
        try {
            Launch.main();
        } finally {
            server.stop();
        }
        assertEquals("5000001", AdConfig.getAdAppId());
        assertEquals("887000001", AdConfig.getSplashCodeId());
        assertEquals("947000002", AdConfig.getVideoCodeId());
        // The stub config's delay comes out as 5 minutes in ms.
        assertEquals(5 * 60 * 1000, AdActivity.AdDelay);
        assertFalse(AdConfig.adDisable);
    }

    @Test
    public void serverDownIsTriedThreeTimesThenMainOpens() throws Exception {
        serve(500, "");
        Launch.main();
        // A 500 answer is requested three times in all, after which the main screen opens anyway.
        assertEquals(3, requests);
    }

    @Test
    public void configRules() throws Exception {
        serve(200, "{\"code\":200,\"closeAd\":1,\"vacation\":3,\"obj\":{\"huawei\":\"s\",\"status\":\"0\",\"adMode\":\"2\",\"adDelay\":\"2\"}}");
        Launch.main();
        assertTrue(AdConfig.adDisable);
        // vacation 3 is stored as 2 here, but as 0 below, where closeAd is 0 and adMode is absent.
        assertEquals(2, AdConfig.vacation);
        // adDelay "2" is read as minutes: 2 * 60 * 1000 ms.
        assertEquals(2 * 60 * 1000, AdActivity.AdDelay);
        // Stopped here because the next serve() overwrites the field, and stop() would only close
        // that newer server.
        config.stop(0);

        reset();
        serve(200, "{\"code\":200,\"closeAd\":0,\"vacation\":3,\"obj\":{\"huawei\":\"s\",\"status\":\"0\",\"adDelay\":\"x\"}}");
        Launch.main();
        assertFalse(AdConfig.adDisable);
        assertEquals(0, AdConfig.vacation);
        // An adDelay that is not a number leaves the default of 60000.
        assertEquals(60000, AdActivity.AdDelay);
    }
}
