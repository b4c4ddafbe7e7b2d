/*
 * Checks, under Robolectric, that the manifest declares the expected application class and a
 * single launcher screen, then drives the first screens of a launch through AppHost and tears it
 * down after each test.
 */
package com.gallania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.gallania.android.app.activities.LoginActivity;
import com.gallania.android.app.activities.SplashActivity;
import com.gallania.android.app.activities.WawaWelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void end() {
        AppHost.end();
    }

    @Test
    public void manifestNamesTheApplicationAndTheLauncher() {
        // The application instance comes from the manifest, so this fails if it names another
        // class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppInstanceStates);
        // Restricting the query to the app's own package keeps launcher entries from other
        // packages out of the count.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity: a second MAIN/LAUNCHER entry in the manifest makes this
        // fail.
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
    }

    /** The start command of the README: prints each screen reached and saves the last one. */
    @Test
    public void firstRunShowsTheWelcomeScreen() throws Exception {
        AppHost host = AppHost.launch(true);
        host.waitFor(WawaWelcomeActivity.class);
        // Lets 1000 ms pass so both buttons are laid out before the isShown checks.
        host.pass(1000);
        assertTrue(host.view(R.id.btn_sign_in).isShown());
        assertTrue(host.view(R.id.btn_register).isShown());
        // Prints whatever screenshot returns, so the run's output shows where the image was saved.
        System.out.println("saved " + host.screenshot("screen"));
    }

    @Test
    public void welcomeSignInLeadsToLogin() {
        AppHost host = AppHost.launch(false);
        host.waitFor(WawaWelcomeActivity.class);
        host.click(R.id.btn_sign_in);
        host.waitFor(LoginActivity.class);
    }
}
