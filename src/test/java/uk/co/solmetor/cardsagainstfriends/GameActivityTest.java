/*
 * Drives GameActivity under Robolectric through three flows: an online game for three screens, the
 * tutorial, and the static deck tally. fromMenu and picker reach each screen the way the app does,
 * by replaying the intent the previous activity started, so every screen gets the same extras. The
 * three-player game uses the deck server from TestSupport. That game shares the DeckSingleton and
 * SelectedDeck singletons across all three screens, and it needs idle or waitFor between steps so
 * that queued main-looper work, including finished downloads, reaches every screen.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import deckserver.DeckServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** The screen that a menu button opens, as MainActivity starts it. */
    static ActivityController<GameActivity> fromMenu(int button) {
        // A non-empty deck list lets the menu button start the game at once, because with an empty
        // list MainActivity downloads decks first and starts nothing yet.
        DeckSingleton.getInstance().deckList = new ArrayList<>(Arrays.asList(new Deck()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // The game is built from the intent the menu tried to start, so it carries the same
        // extras, such as the tutorial flag.
        return Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The deck picker that the game opened, its help dialog already dismissed for good. */
    static DeckPickerActivity picker(GameActivity game, Intent[] intent) {
        // commit writes synchronously, so the picker built two lines later already reads showHelp
        // as false.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("showHelp", false).commit();
        // The intent goes back through a one-element array so callers can check its NAME extra and
        // later pass the same intent to receiveResult.
        intent[0] = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(DeckPickerActivity.class, intent[0]).setup().get();
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving the clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePlayersVoteDownloadTheDeckAndPlayARound() throws Exception {
        DeckServer server = TestSupport.startDeckServer();
        final ArrayList<ActivityController<GameActivity>> controllers = new ArrayList<>();
        final ArrayList<GameActivity> games = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            controllers.add(fromMenu(R.id.playOnlineButton));
            games.add(controllers.get(i).get());
        }
        // Lets the three games see one another, so each reports three players below.
        idle();

        Intent[] intent = new Intent[1];
        for (int i = 0; i < 3; i++) {
            GameActivity game = games.get(i);
            assertEquals(3, game.players.size());
            DeckPickerActivity picker = picker(game, intent);
            assertEquals("GameActivity", intent[0].getStringExtra("NAME"));
            // The first two screens vote for the first deck row. The third does not vote; it lets
            // 60 seconds pass so the picker finishes by itself, and the selected deck's code must
            // then be "S".
            if (i < 2) {
                DeckPickerActivityTest.row(picker, 0).findViewById(R.id.deckVote).performClick();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
                assertEquals("S", SelectedDeck.getInstance().getDeck().getCode());
            }
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // Hands the picker's result to the game as if the picker had returned, which starts
            // the game's part of the deck download.
            shadowOf(game).receiveResult(intent[0], Activity.RESULT_OK, new Intent());
            idle();
        }

        // The cards arrive from a background download. waitFor keeps idling the main looper until
        // every screen has rules and a black card.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (GameActivity game : games) {
                    if (game.rules == null || game.rules.blackCard == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertEquals(55, SelectedDeck.getInstance().getBlackCards().size());
        GameActivity czarGame = null;
        for (GameActivity game : games) {
            assertEquals(games.get(0).rules.blackCard, game.rules.blackCard);
            assertEquals(games.get(0).rules.czar().participantId, game.rules.czar().participantId);
            // Every screen must show the same black card and czar, and in the first round the czar
            // is the first player in the list.
            assertEquals(game.players.get(0), game.rules.czar());
            if (game.me.isCzar) {
                czarGame = game;
            } else {
                LinearLayout hand = (LinearLayout) game.findViewById(R.id.cardArea);
                assertEquals(10, hand.getChildCount());
                // Each player who is not czar plays exactly cardsToPlay cards, always the first
                // ones of a ten-card hand.
                for (int i = 0; i < game.rules.blackCard.cardsToPlay; i++) {
                    hand.getChildAt(i).performClick();
                }
            }
        }
        idle();

        LinearLayout answers = (LinearLayout) czarGame.findViewById(R.id.cardArea);
        // Two players who are not czar give the czar two answers, and the czar picks the first.
        assertEquals(2, answers.getChildCount());
        answers.getChildAt(0).performClick();
        idle();
        String winnerId = null;
        // The winner is found afterwards by its score of 1, because the first answer need not come
        // from the first player.
        for (Player player : czarGame.players) {
            if (player.score == 1) {
                winnerId = player.participantId;
            }
        }
        assertNotNull(winnerId);
        for (GameActivity game : games) {
            assertEquals(1, game.playerWithId(winnerId).score);
            // After the round, every screen moves the czar on to the second player.
            assertEquals(game.players.get(1), game.rules.czar());
        }

        // Destroying the third screen ends the game for the others: the game-over dialog appears,
        // and after its button is pressed the second screen is left with two players.
        controllers.get(2).pause().stop().destroy();
        idle();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText);
        assertEquals("Game over", title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.startButton).performClick();
        assertEquals(2, games.get(1).players.size());
        server.stop();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly. It
     * returns null when none matches, so a missing button makes the caller fail with a
     * NullPointerException.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTutorialTourReturnsToTheMenu() {
        // The tutorial is started from its own menu button, and the picker it opens is named
        // GameActivity_TUT instead of GameActivity.
        GameActivity game = fromMenu(R.id.tutorialButton).get();
        Intent[] intent = new Intent[1];
        DeckPickerActivity picker = picker(game, intent);
        assertEquals("GameActivity_TUT", intent[0].getStringExtra("NAME"));

        // Each of the two tour steps needs 500 ms on the clock before its "GOT IT!" button is
        // found.
        for (int step = 0; step < 2; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            button(picker.getWindow().getDecorView(), "GOT IT!").performClick();
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());
        // Passing 1, the value of RESULT_FIRST_USER, back to the game makes it finish, which
        // returns to the menu.
        shadowOf(game).receiveResult(intent[0], 1, new Intent());
        assertTrue(game.isFinishing());
    }

    @Test
    public void tallyPicksAmongTheLeadersOrAnyDeckWithEnoughCards() {
        Deck big = new Deck();
        big.setCode("BIG");
        big.setBlack_count(50);
        big.setWhite_count(140);
        Deck small = new Deck();
        small.setCode("SMALL");
        small.setBlack_count(49);
        small.setWhite_count(200);
        java.util.List<Deck> decks = Arrays.asList(small, big);
        for (int seed = 0; seed < 10; seed++) {
            String tie = GameActivity.tally(Arrays.asList("A", "B", "S"), decks, new Random(seed));
            assertTrue(tie.equals("A") || tie.equals("B"));
            assertEquals("BIG", GameActivity.tally(Arrays.asList("S", "S", "S"), decks, new Random(seed)));
        }
    }
}
