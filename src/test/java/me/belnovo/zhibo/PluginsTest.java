/*
 * Checks how PluginJarManager handles the jars offered through /m/params: the jars stored at
 * start-up and their parsers, an encrypted jar, an id that aborts, and offers that must leave the
 * stored jar in place when their version is lower, their download fails or they do not decrypt.
 * Before each test, waitForStartUpJars waits for kk_source_lib_key, which shows the start-up jars
 * have been stored. Tests that change the server's plugin data or responses put them back in
 * finally.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

import me.belnovo.zhibo.bean.LiveJarFullBean;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.PluginJarManager;
import me.belnovo.zhibo.utils.PreferenceHelper;

public class PluginsTest extends AppTestBase {
    private Context context;

    @Before
    public void waitForStartUpJars() {
        context = RuntimeEnvironment.getApplication();
        waitFor(() -> PreferenceHelper.getInstance().getString("kk_source_lib_key", null) != null);
    }

    private String demandUrl(String id, int sourceId) {
        // Returns the first url that fetchDemandUrls gives for the id; the source id is narrowed
        // to short.
        return PluginJarManager.fetchDemandUrls(context, id, (short) sourceId, null).get(0).getUrl();
    }

    @Test
    public void startUpStoresTheJarsAndTheirParsersAnswer() throws Exception {
        assertTrue(PreferenceHelper.getInstance().getString("kk_vendor_lib_key", null).contains("parser-vendor2.jar"));
        assertEquals(server.baseUrl() + "/media/source2/v101.m3u8", demandUrl("v101", 2));
        // The live parser of source 2 answers channel 1 from the vendor2 path.
        assertEquals(server.baseUrl() + "/media/vendor2/1.m3u8",
                PluginJarManager.fetchLiveUrls(context, "1", (short) 2, 0).get(0).getUrl());
    }

    @Test
    public void encryptedJarLoadsAndAMovedIdIsFollowedThere() {
        // Although source 2 is asked, v103 comes back with a source3 url.
        assertEquals(server.baseUrl() + "/media/source3/v101.m3u8", demandUrl("v103", 2));
    }

    @Test
    public void blockedIdAborts() {
        try {
            demandUrl("v199", 2);
            // fail throws an AssertionError, which is not an Exception, so it passes through the
            // catch and fails the test.
            fail("600 must abort");
        } catch (Exception e) {
            // Any other exception fails the test as well.
            assertTrue(e instanceof InterruptedIOException);
        }
    }

    /** Asks /m/params again, as the start does, and waits until its answer is handled. */
    private static void requestParamsAgain() {
        AtomicBoolean done = new AtomicBoolean();
        // The request only runs once start is called; done is set when its result is handled.
        new TvControl(null).requestLiveJarParams(true, new ResponseHandler<LiveJarFullBean>() {
            @Override
            public void onResult(ApiResult<LiveJarFullBean> result) {
                done.set(true);
            }
        }).start();
        waitFor(done::get);
    }

    private static void setSourceJarVersion(int index, int version) {
        // Changes the version the server offers for one sourceJar entry; index 0 is source2.jar
        // and index 1 is the entry served at source3.
        server.data().getAsJsonObject("plugins").getAsJsonArray("sourceJar").get(index).getAsJsonObject().addProperty("version", version);
    }

    @Test
    public void lowerVersionOfferedLaterKeepsTheStoredJar() {
        String stored = PreferenceHelper.getInstance().getString("kk_source_lib_key", null);
        int downloads = server.requests("/plugin/sourceJar/source2.jar").size();
        // Version 0 is below the stored one, so nothing may be downloaded or replaced.
        setSourceJarVersion(0, 0);
        try {
            requestParamsAgain();
            assertEquals(stored, PreferenceHelper.getInstance().getString("kk_source_lib_key", null));
            // The download count must not change, proving the lower version was never fetched.
            assertEquals(downloads, server.requests("/plugin/sourceJar/source2.jar").size());
            assertEquals(server.baseUrl() + "/media/source2/v101.m3u8", demandUrl("v101", 2));
        } finally {
            setSourceJarVersion(0, 1);
        }
    }

    @Test
    public void newerVersionWhoseDownloadFailsKeepsTheStoredJar() {
        String stored = PreferenceHelper.getInstance().getString("kk_source_lib_key", null);
        setSourceJarVersion(0, 2);
        // The newer jar's download answers 500; finally puts back 200.
        server.fail("/plugin/sourceJar/source2.jar", 500);
        try {
            requestParamsAgain();
            assertEquals(stored, PreferenceHelper.getInstance().getString("kk_source_lib_key", null));
            assertEquals(server.baseUrl() + "/media/source2/v101.m3u8", demandUrl("v101", 2));
        } finally {
            server.fail("/plugin/sourceJar/source2.jar", 200);
            setSourceJarVersion(0, 1);
        }
    }

    @Test
    public void newerEncryptedJarThatDoesNotDecryptKeepsTheStoredJar() {
        // The stored entry for source 3 holds a local file path, checked below with isFile.
        String stored = PluginJarManager.demandJars.get((short) 3).url;
        setSourceJarVersion(1, 2);
        // Serves bytes that are not an encrypted jar; null puts back the normal body.
        server.replace("/plugin/sourceJar/source3", "not an encrypted jar".getBytes());
        try {
            requestParamsAgain();
            assertEquals(stored, PluginJarManager.demandJars.get((short) 3).url);
            assertTrue(new File(stored).isFile());
        } finally {
            server.replace("/plugin/sourceJar/source3", null);
            setSourceJarVersion(1, 1);
        }
    }
}
