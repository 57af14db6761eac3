/*
 * Checks the main menu built from the three extras it reads: which activity each button starts,
 * that an empty deck list makes a press wait for a deck download from the local server, and when
 * the update text shows. Each test sets DeckSingleton's deck list first, because the buttons act
 * on it.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import deckserver.DeckServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity menu(String currentVersion) {
        // Welcome_Text, Update_Text and Current_Version are the extras the splash screen hands on.
        // Only Current_Version changes from test to test.
        Intent intent = new Intent().putExtra("Welcome_Text", "Hello")
                .putExtra("Update_Text", "Update me").putExtra("Current_Version", currentVersion);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // One deck in the list is enough for each button to start its screen without a download.
        DeckSingleton.getInstance().deckList = new ArrayList<>();
        DeckSingleton.getInstance().deckList.add(new Deck());
        MainActivity main = menu("24");
        assertEquals("Hello", ((TextView) main.findViewById(R.id.welcomeText)).getText().toString());

        main.findViewById(R.id.passPlayButton).performClick();
        assertEquals(PassPlayDetailEntry.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.playOnlineButton).performClick();
        Intent online = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), online.getComponent().getClassName());
        // The default passed is the opposite of the expected value, so a missing TUTORIAL extra
        // fails the check.
        assertFalse(online.getBooleanExtra(GameActivity.TUTORIAL, true));

        main.findViewById(R.id.tutorialButton).performClick();
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra(GameActivity.TUTORIAL, false));
    }

    @Test
    public void pressWithNoDeckListDownloadsDecksFirst() throws Exception {
        DeckServer server = TestSupport.startDeckServer();
        DeckSingleton.getInstance().deckList = new ArrayList<>();
        final MainActivity main = menu("24");

        main.findViewById(R.id.passPlayButton).performClick();
        // Nothing has started yet: the press with an empty deck list begins a download instead.
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The started activity only shows up once the download finishes on the main looper. After
        // that, the deck list holds the server's two decks.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        assertEquals(2, DeckSingleton.getInstance().deckList.size());
        assertEquals(PassPlayDetailEntry.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    @Test
    public void updateTextShowsOnlyForANewerVersion() {
        // Version "24" keeps the update text hidden. "25" shows it, with the Update_Text extra as
        // its text.
        assertEquals(View.GONE, menu("24").findViewById(R.id.updateText).getVisibility());
        TextView update = (TextView) menu("25").findViewById(R.id.updateText);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals("Update me", update.getText().toString());
    }
}
