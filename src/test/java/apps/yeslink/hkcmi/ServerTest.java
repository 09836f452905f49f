package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.AppExitTrap;
import host.ProcessStart;
import stubserver.StubServer;

/**
 * Starts the server stand-in on a free loopback port, points the app's links at it, and keeps the
 * app's System.exit (its restart) from ending the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        ProcessStart.createProviders();
        server = new StubServer(0);
        AppManager.serverLink = server.baseUrl() + "api/";
        AppManager.imageLink = server.baseUrl() + "storage/";
        AppManager.webLink = server.baseUrl() + "app/articles/";
        // The user has granted the app's permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppManager.PERMISSIONS);
        AppManager.shopCartItemsArrayList.clear();
        AppManager.ItemCount = 0;
        AppManager.is_checkout = false;
        AppExitTrap.exited = false;
        AppExitTrap.install();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; requests answer on background threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper; when the app calls System.exit, the rest of that task is skipped, as in a new process. */
    protected static void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // The app restarted.
        }
    }

    /** Lets the requests in flight answer. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 400;
        waitFor("nothing", () -> System.currentTimeMillis() > end);
    }

    protected static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The launcher's start: splash, appChecking and loginByToken, then MainActivity. */
    protected MainActivity startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Logs in through LoginActivity; the app then restarts, which the test sees as an exit. */
    protected void logIn(String email, String password) {
        AppExitTrap.exited = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.show_login).performClick();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor("the login restart", () -> AppExitTrap.exited);
        AppExitTrap.exited = false;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next intent that the activity started for a result with the given action, or to the given screen. */
    protected static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity activity, String actionOrClass) {
        while (true) {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next == null) {
                throw new AssertionError("nothing was started for " + actionOrClass);
            }
            if (actionOrClass.equals(next.intent.getAction())
                    || (next.intent.getComponent() != null && actionOrClass.equals(next.intent.getComponent().getClassName()))) {
                return next;
            }
        }
    }

    /** A list laid out large enough to hold every row, as after scrolling to it. */
    protected static void layOutWhole(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100000, 100000);
    }

    protected static View row(RecyclerView list, int position) {
        layOutWhole(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The next activity started to the given screen. */
    protected static Intent started(Activity activity, Class<?> screen) {
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("nothing was started for " + screen.getSimpleName());
            }
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
    }

    /** Taps a row of MainActivity's drawer and gives the intent that it started for the screen. */
    protected static Intent fromDrawer(MainActivity main, int row, Class<?> screen) {
        main.findViewById(row).performClick();
        return started(main, screen);
    }

    /** A link to a port on this machine where nothing answers. */
    protected static String unreachable() {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
