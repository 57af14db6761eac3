/*
 * Plays PassAndPlay rounds for three players, Ann, Bob and Cat, on one device. Before each test,
 * downloadDeck starts the deck server, fetches deck PRTY1's cards over HTTP, parses them and
 * stores them in SelectedDeck as the deck picker does; stopServer closes the server afterwards. A
 * turn always starts from the dialog naming the next player: its button reveals that player's
 * hand. When the czar's turn comes, the played answers show in the card area, and picking one
 * scores it.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import deckserver.DeckServer;

@RunWith(RobolectricTestRunner.class)
public class PassAndPlayTest {
    /**
     * JUnit creates a new instance for each test, so these fields hold only the current test's
     * server and cards.
     */
    DeckServer server;
    ArrayList<Card> white, black;

    /** The big deck's cards, as the deck picker's download leaves them in SelectedDeck. */
    @Before
    public void downloadDeck() throws Exception {
        server = TestSupport.startDeckServer();
        // The cards come from the server started on the line above, so this line must run after
        // it.
        JSONObject cards = FetchCards.readJsonFromUrl(DeckSingleton.api() + "/decks/PRTY1/cards");
        white = new CardJsonParser().parseWhite(cards);
        black = new CardJsonParser().parseBlack(cards);
        // PassAndPlay deals hands and black cards from these lists when it starts.
        SelectedDeck.getInstance().setDownloadedDecks(white, black);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String dialogTitle() {
        // Reads the title of whichever dialog was shown last, which is the hand-over dialog during
        // play.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString();
    }

    static void pressDialogButton() {
        ShadowDialog.getLatestDialog().findViewById(R.id.startButton).performClick();
    }

    /** Takes the device from the dialog and plays the first cards of the hand. */
    static void takeTurn(PassAndPlay game) {
        // Pressing the dialog's button shows the current player's hand beneath the round's black
        // card.
        pressDialogButton();
        assertEquals(game.rules.blackCard.cardText, ((TextView) game.findViewById(R.id.blackCardText)).getText().toString());
        LinearLayout cards = (LinearLayout) game.findViewById(R.id.cardArea);
        assertEquals(10, cards.getChildCount());
        // Playing the last card the black card asks for ends the turn and opens the dialog for the
        // next player.
        for (int i = 0; i < game.rules.blackCard.cardsToPlay; i++) {
            cards.getChildAt(i).performClick();
        }
    }

    static PassAndPlay start(int scoreLimit) {
        // scoreLimit is the score that ends the game; a limit of 1 ends it after the first round.
        Intent intent = new Intent().putExtra("players", new ArrayList<>(Arrays.asList("Ann", "Bob", "Cat")))
                .putExtra("scoreLimit", scoreLimit);
        PassAndPlay game = Robolectric.buildActivity(PassAndPlay.class, intent).setup().get();
        // Runs the work the activity queued while starting, so the first hand-over dialog exists
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void aFullRoundScoresThePickAndMovesTheCzarOn() {
        PassAndPlay game = start(5);
        // Three hands of ten take 30 cards from the deck's 145 white cards.
        assertEquals(145 - 30, Card.whiteCardList.size());
        assertEquals(54, Card.blackCardList.size());
        // Ann is first and so the czar, so the first dialog hands the device to Bob.
        assertEquals("Ann", game.rules.czar().name);

        assertEquals("Pass the device to Bob", dialogTitle());
        takeTurn(game);
        Player bob = game.rules.players.get(1);
        assertTrue(bob.hasPlayed);
        assertEquals(game.rules.blackCard.cardsToPlay, bob.playedCards.size());
        // Bob's hand is topped back up to ten after his cards are played.
        assertEquals(10, bob.cards.size());

        assertEquals("Pass the device to Cat", dialogTitle());
        takeTurn(game);

        // After Bob and Cat have played, the device goes back to Ann, the czar, who sees the two
        // answers.
        assertEquals("Pass the device to Ann", dialogTitle());
        pressDialogButton();
        LinearLayout answers = (LinearLayout) game.findViewById(R.id.cardArea);
        assertEquals(2, answers.getChildCount());
        String picked = ((TextView) answers.getChildAt(0)).getText().toString();
        answers.getChildAt(0).performClick();

        // The order of the answers need not match the order of the players, so the winner is found
        // by comparing Bob's answer text with the picked text.
        Player winner = GameRules.answerText(bob).equals(picked) ? bob : game.rules.players.get(2);
        assertEquals(1, winner.score);
        assertEquals(1, bob.score + game.rules.players.get(2).score);
        assertEquals(winner.name + " won the round with: " + picked,
                ((TextView) game.findViewById(R.id.statusText)).getText().toString());

        ((LinearLayout) game.findViewById(R.id.cardArea)).getChildAt(0).performClick();
        // Clicking the first item of the card area on the result screen starts the next round. Bob
        // is now czar, the next dialog names Ann, and the game keeps running because no one has
        // reached 5.
        assertEquals("Bob", game.rules.czar().name);
        assertEquals("Pass the device to Ann", dialogTitle());
        assertFalse(game.isFinishing());
    }

    @Test
    public void aBlackCardAskingForTwoTakesTwoAndTheScoreLimitEndsTheGame() {
        // Keeping only black cards with two blanks means every black card drawn asks each player
        // for two cards.
        ArrayList<Card> twoBlanks = new ArrayList<>();
        for (Card card : black) {
            if (card.cardsToPlay == 2) {
                twoBlanks.add(card);
            }
        }
        SelectedDeck.getInstance().setDownloadedDecks(white, twoBlanks);
        // A score limit of 1 makes the first round's winner win the game.
        PassAndPlay game = start(1);

        pressDialogButton();
        LinearLayout cards = (LinearLayout) game.findViewById(R.id.cardArea);
        // The first card alone does not end Bob's turn, so the latest dialog still names Bob. The
        // same card-area view is used again for his second card.
        cards.getChildAt(0).performClick();
        assertEquals("Pass the device to Bob", dialogTitle());
        cards.getChildAt(1).performClick();
        assertEquals(2, game.rules.players.get(1).playedCards.size());
        assertEquals("Pass the device to Cat", dialogTitle());
        takeTurn(game);

        pressDialogButton();
        ((LinearLayout) game.findViewById(R.id.cardArea)).getChildAt(0).performClick();
        // The end dialog is kept in a variable so its own button is the one pressed below.
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(dialogTitle().endsWith(" wins!"));
        // The game only finishes once the button of the " wins!" dialog is pressed.
        assertFalse(game.isFinishing());
        end.findViewById(R.id.startButton).performClick();
        assertTrue(game.isFinishing());
    }
}
