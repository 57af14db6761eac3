/*
 * Robolectric tests that run DeckPickerActivity against a local deck server, which is started
 * before each test and stopped after it. They check voting for a deck, downloading its cards and
 * starting pass and play with the entered players. They also check that search narrows the shown
 * list, that a deck with too few cards cannot be voted for, and that the help dialog is shown only
 * until it is dismissed. The last test covers leaving without a connection or on back, and a
 * destroyed game picker whose time runs out. The helpers read rows straight from the list adapter
 * and poll background work through TestSupport.waitFor.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import deckserver.DeckServer;

@RunWith(RobolectricTestRunner.class)
public class DeckPickerActivityTest {
    DeckServer server;

    /**
     * Each test gets a fresh server, so no state carries over from one test to the next.
     */
    @Before
    public void startServer() throws Exception {
        server = TestSupport.startDeckServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static DeckPickerActivity open(Intent intent) {
        DeckPickerActivity picker = Robolectric.buildActivity(DeckPickerActivity.class, intent).setup().get();
        // Idling the main looper runs the posted tasks, so the deck list is filled in before the
        // caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    static View row(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.deckCardArea);
        // Asking the adapter for a view with no convertView builds a fresh row, so rows can be
        // read without the ListView laying anything out.
        return list.getAdapter().getView(position, null, list);
    }

    static String deckName(Activity picker, int position) {
        return ((TextView) row(picker, position).findViewById(R.id.deckName)).getText().toString();
    }

    static int shownDecks(Activity picker) {
        return ((ListView) picker.findViewById(R.id.deckCardArea)).getAdapter().getCount();
    }

    /** Votes for the deck in the row; the picker downloads its cards and finishes. */
    static void vote(final Activity picker, int position) throws Exception {
        row(picker, position).findViewById(R.id.deckVote).performClick();
        // The download runs in the background, so the test polls until the picker finishes rather
        // than asserting right after the click.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
    }

    @Test
    public void votingForTheBigDeckDownloadsItAndStartsPassAndPlay() throws Exception {
        PassPlayDetailEntry entry = PassPlayDetailEntryTest.open();
        // The score limit of 7 passed here is checked later on the PassAndPlay intent.
        Intent pickerIntent = PassPlayDetailEntryTest.startWithThreePlayers(entry, 7);
        DeckPickerActivity picker = open(pickerIntent);

        assertEquals("Party Starter", deckName(picker, 0));
        vote(picker, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("PRTY1", SelectedDeck.getInstance().getDeck().getCode());
        // 145 white and 55 black cards are more than the 140 and 50 that GameActivity.tally
        // requires of a fallback deck.
        assertEquals(145, SelectedDeck.getInstance().getWhiteCards().size());
        assertEquals(55, SelectedDeck.getInstance().getBlackCards().size());

        // Handing the picker's result back to the entry screen is what makes it start PassAndPlay
        // and finish.
        shadowOf(entry).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent());
        Intent game = shadowOf(entry).getNextStartedActivity();
        assertEquals(PassAndPlay.class.getName(), game.getComponent().getClassName());
        assertEquals("[Ann, Bob, Cat]", game.getStringArrayListExtra("players").toString());
        assertEquals(7, game.getIntExtra("scoreLimit", 0));
        assertTrue(entry.isFinishing());
    }

    private void search(final DeckPickerActivity picker, String term, final int expectedDecks) throws Exception {
        picker.findViewById(R.id.searchFAB).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchTerm)).setText(term);
        final int before = shownDecks(picker);
        dialog.findViewById(R.id.searchButton).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the search task has stopped running and the list shows
                // the expected number of decks.
                return !picker.fetchSearch.getStatus().equals(android.os.AsyncTask.Status.RUNNING)
                        && shownDecks(picker) == expectedDecks;
            }
        });
        // A final idle runs anything the search posted afterwards, such as the no-match dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchByNameOrCodeShowsTheDeckAndNoMatchBringsTheListBack() throws Exception {
        DeckPickerActivity picker = open(new Intent().putExtra("NAME", "PassPlay"));

        search(picker, "party", 1);
        assertEquals("Party Starter", deckName(picker, 0));
        // Search narrows only the shown list, and the singleton still holds both decks.
        assertEquals(2, DeckSingleton.getInstance().deckList.size());
        // Pressing the search button again after a search brings the full list of two decks back.
        picker.findViewById(R.id.searchFAB).performClick();
        assertEquals(2, shownDecks(picker));

        // "a" matches both deck names, and the row order puts Party Starter second.
        search(picker, "a", 2);
        assertEquals("Party Starter", deckName(picker, 1));
        picker.findViewById(R.id.searchFAB).performClick();

        search(picker, "snack", 1);
        assertEquals("Late Night Snacks", deckName(picker, 0));
        picker.findViewById(R.id.searchFAB).performClick();

        // A term with no match leaves the full list of two decks and shows a dialog instead.
        search(picker, "nothing like this", 2);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals("Sorry, no decks found", ((TextView) none.findViewById(R.id.titleText)).getText().toString());
        none.findViewById(R.id.startButton).performClick();
        assertEquals(2, shownDecks(picker));
        assertFalse(picker.searched);
    }

    @Test
    public void theSmallDeckCannotBeVotedFor() {
        DeckPickerActivity picker = open(new Intent().putExtra("NAME", "PassPlay"));
        Button vote = (Button) row(picker, 1).findViewById(R.id.deckVote);
        assertEquals("Late Night Snacks", deckName(picker, 1));
        // Late Night Snacks is listed but has too few cards, so its vote button is disabled and
        // relabelled.
        assertEquals("NOT ENOUGH CARDS", vote.getText().toString());
        assertFalse(vote.isEnabled());
    }

    @Test
    public void helpDialogIsRememberedOnceDismissed() {
        open(new Intent().putExtra("NAME", "PassPlay"));
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Deck selection", ((TextView) help.findViewById(R.id.titleText)).getText().toString());
        help.findViewById(R.id.yesButton).performClick();

        // Resetting the dialogs means the assertion below sees only a dialog that the second
        // picker shows. The dismissal is remembered between pickers.
        ShadowDialog.reset();
        open(new Intent().putExtra("NAME", "PassPlay"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAConnectionOrOnBackThePickerLeavesWithResultZero() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved, so it can be restored for the rest of the test.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DeckPickerActivity offline = open(new Intent().putExtra("NAME", "PassPlay"));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) exit.findViewById(R.id.titleText)).getText().toString());
        exit.findViewById(R.id.startButton).performClick();
        assertTrue(offline.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        DeckPickerActivity picker = open(new Intent().putExtra("NAME", "PassPlay"));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back alone does not finish the picker; only the yes button of the exit dialog does.
        assertFalse(picker.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // A game's picker that is destroyed, as on rotation, casts no vote when its time runs out
        Robolectric.buildActivity(DeckPickerActivity.class, new Intent().putExtra("NAME", "GameActivity"))
                .setup().destroy();
        // Advancing the main looper by 61 seconds lets the destroyed picker's pending timer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A null deck shows that no vote was recorded.
        assertNull(SelectedDeck.getInstance().getDeck());
    }
}
