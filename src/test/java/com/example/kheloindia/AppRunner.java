package com.example.kheloindia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
