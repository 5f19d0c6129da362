/*
 * Robolectric tests of the app-open ad manager, driven through ad classes whose loads complete at
 * once and whose shown ads are dismissed by a task posted to the main looper. They read the
 * manager's show decisions from its log, and its private appOpenAd and loadTime fields by
 * reflection, so renaming those fields breaks these tests.
 */
package com.welratia.barcodemaker.adManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.welratia.barcodemaker.App;
import com.welratia.barcodemaker.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * Gives the last "Will show ad." or "Can not show ad." message logged under the AppOpenManager
     * tag, or null when none was logged.
     */
    private String lastDecision() {
        String decision = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            if (item.msg.endsWith("show ad.")) {
                decision = item.msg;
            }
        }
        return decision;
    }

    private void leave(ActivityController<MainActivity> app, Duration away) {
        app.pause().stop();
        // Advances the main looper's clock, running anything due in that time, while the app is in
        // the background.
        shadowOf(Looper.getMainLooper()).idleFor(away);
        app.restart().resume();
    }

    @Test
    public void loadsAtFirstForegroundAndShowsAtALaterReturn() {
        // The system creates the manifest's startup provider before the app's activities run.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The first foreground only loads, so the first decision is not to show.
        assertEquals("Can not show ad.", lastDecision());

        leave(app, Duration.ofSeconds(1));
        assertEquals("Will show ad.", lastDecision());
        shadowOf(Looper.getMainLooper()).idle(); // dismissed
    }

    @Test
    public void aShownAdIsShownOnceAndReplacedWhenDismissed() throws Exception {
        AppOpenManager manager = new AppOpenManager((App) RuntimeEnvironment.getApplication());
        manager.loadAd();
        Field appOpenAd = AppOpenManager.class.getDeclaredField("appOpenAd");
        appOpenAd.setAccessible(true);
        Object shown = appOpenAd.get(manager);

        manager.showAdIfAvailable();
        assertEquals("Will show ad.", lastDecision());
        // The first ad's dismissal is still queued on the looper, so that ad counts as showing and
        // a second show is refused.
        manager.showAdIfAvailable(); // still showing
        assertEquals("Can not show ad.", lastDecision());

        shadowOf(Looper.getMainLooper()).idle(); // dismissed
        assertTrue(manager.isAdAvailable());
        // Dismissal loads a new ad object in place of the shown one.
        assertNotSame(shown, appOpenAd.get(manager));
    }

    @Test
    public void anAdOlderThanFourHoursIsReplaced() throws Exception {
        AppOpenManager manager = new AppOpenManager((App) RuntimeEnvironment.getApplication());
        manager.loadAd();
        assertTrue(manager.isAdAvailable());

        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // Moves the load time four hours and one second back, which is enough for the ad to count
        // as stale.
        loadTime.setLong(manager, System.currentTimeMillis() - Duration.ofHours(4).toMillis() - 1000);
        assertFalse(manager.isAdAvailable());
        manager.loadAd();
        assertTrue(manager.isAdAvailable());
    }
}
