package com.example.kheloindia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.Portal;

/**
 * What the tests share: the portal stand-in (started before the app reads its address), the
 * launcher's start, the prefs that a login leaves, and waiting for the portal's answers, which
 * reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
    static {
        Portal.start();
    }

    @Before
    public void resetPortal() {
        Portal.reset();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER, as a launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the activity that an intent names, as the system does after startActivity. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Idles until the stand-in has had no new request for a while, so the replies sent are handled. */
    static void settle() throws InterruptedException {
        int[] last = {-1, 0};
        waitUntil(() -> {
            int now = Portal.requests().size();
            last[1] = now == last[0] ? last[1] + 1 : 0;
            last[0] = now;
            return last[1] >= 10;
        });
    }

    /** Sets the active network as connected or not, as the system reports it. */
    static void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** The dashboard as it opens after a login of this type. */
    static DashboardActivity dashboard(String type, String id, String email) {
        app().getSharedPreferences("loginType", 0).edit().putString("type", type).apply();
        app().getSharedPreferences("loginStatus", 0).edit().putString("type", type)
                .putString("id", id).putString("emailID", email).apply();
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Picks a drawer menu entry as a tap on it does. */
    static void menu(DashboardActivity dashboard, int id) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
