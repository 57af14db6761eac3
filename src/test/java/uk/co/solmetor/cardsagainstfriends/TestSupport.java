package uk.co.solmetor.cardsagainstfriends;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import deckserver.DeckServer;

/**
 * Starts the deck server stand-in for the app, and waits for the app's downloads.
 */
class TestSupport {

    /** Serves the decks of stubs/decks on a free loopback port and points the app at it. */
    static DeckServer startDeckServer() throws Exception {
        // Port 0 lets the system pick a free port.
        DeckServer server = new DeckServer(new File("stubs/decks"), 0);
        // The app takes its base URL from this property, so it must be set before any download
        // starts.
        System.setProperty("api.url", server.getUrl());
        return server;
    }

    /** Runs the main looper until the condition holds: background downloads end on it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // The sleep lets the background thread progress; idle then runs what it posted to the
            // main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
