package goko.app;

import android.os.Looper;

import goko.app.rest.RetrofitManager;
import goko.catalog.CatalogServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test rule: runs the catalog stand-in in-process (once per JVM, on a free port) and points the
 * app (RetrofitManager and the icon address) at it. Before each test the server reloads its data
 * and forgets its users, and the next RetrofitManager.getInstance builds a new client for the
 * server's URL.
 * Use: {@code @Rule public CatalogServerRule catalog = new CatalogServerRule();}
 */
public class CatalogServerRule extends ExternalResource {

    private static CatalogServer server;

    /** The running server; server().data() changes what it answers until the next test. */
    public static synchronized CatalogServer server() throws IOException {
        if (server == null) {
            server = CatalogServer.start(0);
        }
        return server;
    }

    @Override
    protected void before() throws IOException {
        server().reset();
        System.setProperty("goko.catalog.url", server().getBaseUrl());
        System.setProperty("goko.icon.url", server().getBaseUrl().replace(CatalogServer.API_PATH, "/img/"));
        RetrofitManager.retrofitManager = null;
    }

    /** Waits until the app's requests are answered, then runs their callbacks. */
    public static void awaitAnswers() {
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) RetrofitManager.mRetrofit.callFactory()).dispatcher();
        await(() -> dispatcher.runningCallsCount() == 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
