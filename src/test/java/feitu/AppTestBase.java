/*
 * Base for Robolectric tests that talk to StubServer through the app's real API client. Before
 * each test the server is started and reset, the weak-password flag is cleared and the stored API
 * authority dropped, so no state carries over between tests. waitFor lets main-looper work run
 * while background network threads finish. login, waitForStarted and launch build on this to reach
 * a logged-in screen.
 */
package feitu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.quaderex.api.ApiClient;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import feitu.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server once and resets it before each test; helpers wait for the app's
 * network answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        server.reset();
        AppController.weakPassword = false;
        ApiAuthority.clearApiAuthority();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The 8-second deadline is in real time, because replies come from real threads that the
        // fake clock does not drive.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Advances the paused main looper by 10 ms so callbacks posted there, such as
            // delivered responses, run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop ends here.
                fail("condition not met in time");
            }
            try {
                // Gives background threads real time to progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in against the server and stores the user as the login screens do. */
    protected UserInfoBean login(String mobile, String password) throws Exception {
        // Runs the login call synchronously on the test thread and reads the whole body.
        String body = ApiClient.get().loginByPassword(mobile, password, "device", null).execute().body().string();
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // The user data sits under the JSON "result" member.
        UserInfoBean user = new Gson().fromJson(root.get("result"), UserInfoBean.class);
        UserShared.saveUserInfo(AppController.getInstance(), user);
        return user;
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForStarted(Activity activity) {
        // peek leaves the intent queued; get then removes it, so the next call sees the following
        // start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, as Intent(Context, Class) or setClassName do; setup
        // runs create, start and resume.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
