/*
 * Runs SplashScreen against the local deck server with an empty deck list, waits for the deck
 * download, then moves the clock on and checks that the main menu is started with the default
 * extras while the splash finishes.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import deckserver.DeckServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashDownloadsDecksThenOpensMainMenuWithDefaults() throws Exception {
        DeckServer server = TestSupport.startDeckServer();
        DeckSingleton.getInstance().deckList = new ArrayList<>();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash is given window focus, as a shown window gets, before the test waits for the
        // download.
        controller.windowFocusChanged(true);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server holds two decks, so a list of size 2 means the download is complete.
                return DeckSingleton.getInstance().deckList.size() == 2;
            }
        });
        assertEquals("Late Night Snacks", DeckSingleton.getInstance().deckList.get(0).getName());
        // Finishing the download alone does not close the splash; its delay has not passed yet.
        assertFalse(controller.get().isFinishing());

        // Moving the clock on 3 seconds runs the splash's delayed step, which starts the main menu
        // and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Welcome! Pick a way to play.", main.getStringExtra("Welcome_Text"));
        // The welcome text and version are the defaults the splash supplies, which
        // MainActivityTest also uses.
        assertEquals("24", main.getStringExtra("Current_Version"));
        assertTrue(controller.get().isFinishing());
        server.stop();
    }
}
