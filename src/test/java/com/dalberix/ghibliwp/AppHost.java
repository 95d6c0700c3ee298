/*
 * Each test creates one host and closes it, so the port and Glide's state are released before the
 * next test. The constructor binds the HTTPS mock server and installs a trust store for the whole
 * process. The static helpers drive Robolectric's main looper: nextStarted and openNext take the
 * next started intent from the application shadow, item and tap reach list rows, and waitFor
 * alternates looper idling with short real sleeps so background threads can finish. launch must
 * run while the host is open, because the splash fetches its config during start.
 */
package com.dalberix.ghibliwp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.dalberix.ghibliwp.activity.ActivitySplash;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Does the host's part for the start and the tests, as Android and the network would: serves the
 * config server's replacement, the files under stubs/config.example, over HTTPS on this machine (the
 * test JVM's hosts setting points config.example at 127.0.0.1), creates the manifest's permission
 * provider, answers the permission prompt and starts the activities that the app starts.
 */
public class AppHost implements Closeable {
    /** Answers that a test gives for a path instead of the file. */
    public final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * Bound to port 443 so the app's HTTPS URLs reach it unchanged; only one host can hold that
     * port at a time, so each test must close its host.
     */
    private final MockWebServer server = new MockWebServer();

    public AppHost() throws IOException {
        // Self-signed certificate that names the config host, so hostname checks on the app's
        // HTTPS connections pass.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("config.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Makes every later HttpsURLConnection in this JVM trust that certificate; the setting is
        // global, and close does not undo it.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the encoded path is used, so a query string has no effect on which file is
                // served; for example, /app/iklan.json reads that path under the stubs folder.
                String path = request.getRequestUrl().encodedPath();
                File file = new File("stubs/config.example" + path);
                try {
                    // A test's own answer takes priority over the file; a path with neither gets
                    // 404, and a failed read gets 500.
                    return answers.containsKey(path) ? answers.get(path) : file.isFile()
                            ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                            : new MockResponse().setResponseCode(404);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        // Listens on loopback only.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.dalberix.ghibliwp.tedpermissionprovider");
    }

    /** Starts the launcher activity and answers its permission prompt as a user tapping Allow or Deny. */
    public ActivitySplash launch(boolean allow) {
        // setup runs create, start and resume, so the splash has already started its permission
        // prompt when this returns.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The permission state is set before the prompt activity is created from its queued intent
        // below.
        if (allow) {
            app.grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        } else {
            app.denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        }
        // Takes the prompt's queued intent and creates that activity.
        Activity prompt = openNext();
        if (!allow) {
            // A denial also needs an explicit result, -1 (PERMISSION_DENIED) for both permissions,
            // sent under the request code the prompt used; no such call is made for Allow.
            prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode,
                    new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, new int[]{-1, -1});
        }
        return splash;
    }

    /** Waits for the app to start an activity and takes its intent. */
    public static Intent nextStarted() {
        // Polls until an intent is queued, so work that the app started on background threads has
        // time to finish.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Removes the intent from the queue, so each started activity is taken only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the activity that the app started next, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext() {
        Intent intent = nextStarted();
        try {
            // Loads the class named by the intent's component; an intent without an explicit
            // component throws here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the same intent, so the activity reads the extras the app put into it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list to an item, as a user would, and returns its view. */
    public static View item(RecyclerView list, int position) {
        // Scrolling first makes the row bound, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(position);
        // 100 ms of looper time lets the layout pass run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Still null for a position past the adapter's end, which throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a list item: its ripple layout hands the click listener on to the view that it holds. */
    public static void tap(RecyclerView list, int position) {
        ((MaterialRippleLayout) item(list, position).findViewById(R.id.ripple)).getChildView().performClick();
    }

    /** Lets the main looper's clock and the app's background work run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds of wall time without failing; the caller's assertion then
        // reports the failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the looper clock by 50 ms each round, so delayed posts fire while little
            // real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep lets other threads, such as network loads, make progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Clears Glide's singleton so the next test starts with a fresh one.
        Glide.tearDown();
        // Frees port 443 for the next host.
        server.shutdown();
    }
}
