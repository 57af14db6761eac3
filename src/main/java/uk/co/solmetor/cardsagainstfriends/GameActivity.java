/*
 * Runs a three-device game by sending one-letter typed messages, and each device applies every
 * message to its own GameRules copy so that all copies stay in step. After the room connects, each
 * player votes through the deck picker. The first player in sorted order tallies the votes and
 * sends the deck, and every device downloads it and reports ready. The next czar's device then
 * deals the black card, the other players send their plays, and the czar's device sends the
 * winner, after which dealIfCzar starts the next round. The players, votes, ready set and gameOver
 * flag are shared by the message handlers and the local callbacks.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import multiplayer.Room;

/**
 * The online game: three players in a room vote for a deck, download it and play rounds to five
 * points, each device showing only its own hand. In tutorial mode it only runs the deck picker's
 * tour and comes back to the menu.
 */
public class GameActivity extends CardTableActivity implements Room.Listener {

    static final String TUTORIAL = "tutorial";
    static final String TAG = "GameActivity";
    /**
     * onActivityResult uses this request code to tell the picker's result apart from any other
     * result.
     */
    static final int DECK_PICKER = 70;
    static final int SCORE_LIMIT = 5;

    // Message types: the first byte of each message, followed by its text.
    static final char VOTE = 'V', DECK = 'D', READY = 'R', BLACK = 'B', PLAYED = 'P', WINNER = 'W';

    Room room;
    Player me;
    /**
     * onRoomConnected sorts this list by participant id, so every device gives the same player the
     * same playerId, name and turn as czar.
     */
    ArrayList<Player> players = new ArrayList<>();
    /**
     * Votes are keyed by participant id, so a second vote from the same player replaces the first
     * one rather than counting twice.
     */
    HashMap<String, String> votes = new HashMap<>();
    /**
     * A set, so a repeated READY from the same player cannot push the count up to players.size()
     * early.
     */
    HashSet<String> ready = new HashSet<>();
    /**
     * gameOver stops onPeerLeft from opening a second end dialog once a win or an earlier leave
     * has ended the game.
     */
    boolean tutorial, gameOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In tutorial mode no room is joined and room stays null, which is why onDestroy checks it
        // before leaving.
        tutorial = getIntent().getBooleanExtra(TUTORIAL, false);
        if (tutorial) {
            showDeckPicker("GameActivity_TUT");
        } else {
            statusText.setText("Waiting for players to join...");
            room = Room.join(this);
        }
    }

    void showDeckPicker(String name) {
        Intent deckPickerIntent = new Intent(this, DeckPickerActivity.class);
        deckPickerIntent.putExtra("NAME", name);
        startActivityForResult(deckPickerIntent, DECK_PICKER);
    }

    @Override
    public void onRoomConnected(List<String> participantIds) {
        for (String id : participantIds) {
            Player player = new Player();
            player.participantId = id;
            player.intermediateId = Player.createIntermediatePlayerId(id);
            players.add(player);
        }
        // Sorting gives every device the same order whatever order its id list arrived in, and the
        // czar rotation and the tallying device both depend on that order.
        Collections.sort(players, Player.COMPARE_BY_ID);
        String myId = room.getParticipantId(this);
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            // For example, with sorted ids [a, b, c], b becomes playerId 1 named "Player 2", and
            // on b's own device the name becomes "Player 2 (you)".
            player.playerId = i;
            player.name = "Player " + (i + 1);
            if (player.participantId.equals(myId)) {
                me = player;
                player.name += " (you)";
            }
        }
        statusText.setText("Vote for a deck");
        showDeckPicker("GameActivity");
    }

    /**
     * The picker's result: the tutorial's end or a player leaving closes the screen; otherwise
     * the vote in SelectedDeck ("S" when time ran out) goes to everyone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != DECK_PICKER) {
            return;
        }
        if (tutorial || resultCode != RESULT_OK) {
            finish();
            return;
        }
        String code = SelectedDeck.getInstance().getDeck().getCode();
        statusText.setText("Waiting for the votes...");
        // The own vote is sent to the others and then recorded directly, because onMessageReceived
        // only handles messages that come from other players.
        send(VOTE, code);
        vote(me, code);
    }

    /**
     * Once every vote is in, the first player in order tallies them and sends the deck to all.
     */
    void vote(Player voter, String code) {
        votes.put(voter.participantId, code);
        // Only the device holding players.get(0) tallies, so exactly one DECK message goes out and
        // the random tie-break is decided in one place.
        if (votes.size() == players.size() && me == players.get(0)) {
            String chosen = tally(votes.values(), DeckSingleton.getInstance().deckList, new Random());
            send(DECK, chosen);
            downloadDeck(chosen);
        }
    }

    /**
     * The deck with the most votes; on a tie one of the leaders, and with no votes ("S") one of
     * the decks with enough cards, at random.
     */
    static String tally(Collection<String> votes, List<Deck> decks, Random random) {
        // Example: the votes [A, B, A] give A the count 1 with leaders [A], then B the count 1
        // with leaders [A, B], then A the count 2, which clears the list to [A]. A code joins the
        // leaders only when its count reaches the current maximum, so no code is listed twice.
        Map<String, Integer> counts = new HashMap<>();
        ArrayList<String> leaders = new ArrayList<>();
        int most = 0;
        for (String code : votes) {
            if (code.equals("S")) {
                continue;
            }
            Integer count = counts.get(code);
            count = count == null ? 1 : count + 1;
            counts.put(code, count);
            if (count > most) {
                most = count;
                leaders.clear();
            }
            if (count == most) {
                leaders.add(code);
            }
        }
        // When every vote is "S", the random choice is made among decks with at least 50 black and
        // 140 white cards. If no deck qualifies, leaders stays empty and random.nextInt(0) throws
        // IllegalArgumentException.
        if (leaders.isEmpty()) {
            for (Deck deck : decks) {
                if (deck.getBlack_count() >= 50 && deck.getWhite_count() >= 140) {
                    leaders.add(deck.getCode());
                }
            }
        }
        return leaders.get(random.nextInt(leaders.size()));
    }

    void downloadDeck(String code) {
        Log.v(TAG, "Downloading deck " + code);
        statusText.setText("Downloading the deck...");
        // For the code PRTY1 this fetches api + "/decks/PRTY1/cards". FetchCards then calls
        // notifyGotCards on this activity.
        new FetchCards(this, DeckSingleton.api() + "/decks/" + code + "/cards").execute();
    }

    /**
     * Called by FetchCards once the deck's cards are in SelectedDeck.
     */
    public void notifyGotCards() {
        // Each device builds its own draw piles from SelectedDeck and fills only its own hand.
        // Other players' cards reach it only as ids in PLAYED messages.
        rules = new GameRules(players, SCORE_LIMIT);
        GameRules.fillHand(me);
        scoreText.setText(rules.scores());
        statusText.setText("Waiting for the others to download the deck...");
        send(READY, "");
        ready(me);
    }

    void ready(Player player) {
        ready.add(player.participantId);
        // Only once every player's READY is in does a device check whether it is the next czar.
        if (ready.size() == players.size()) {
            dealIfCzar();
        }
    }

    /**
     * The next czar's device deals the black card and sends it to the others.
     */
    void dealIfCzar() {
        // czarIndex starts at -1, so the first round goes to players.get(0). With three players
        // the czar then moves 0, 1, 2, 0, and every device computes the same czar.
        if (rules.nextCzar() == me) {
            Card black = Card.dealBlackCard();
            // Only the card id is sent, and the other devices rebuild the card with
            // Card.cardFromID.
            send(BLACK, String.valueOf(black.cardId));
            beginRound(black);
        }
    }

    void beginRound(Card black) {
        // Every device calls startRound once per black card, so czarIndex moves forward in step on
        // all of them.
        Player czar = rules.startRound(black);
        blackCardText.setText(black.cardText);
        cardArea.removeAllViews();
        if (czar == me) {
            statusText.setText("You are the czar: wait for the answers");
            return;
        }
        showHand(me, new OnCardsChosen() {
            @Override
            public void onChosen(ArrayList<Card> cards) {
                rules.play(me, cards);
                // The played cards leave the hand first, so fillHand deals exactly as many new
                // cards as were played.
                GameRules.fillHand(me);
                StringBuilder ids = new StringBuilder();
                for (Card card : cards) {
                    // Two cards with ids 12 and 40 are sent as the text "12,40".
                    ids.append(ids.length() == 0 ? "" : ",").append(card.cardId);
                }
                send(PLAYED, ids.toString());
                statusText.setText("Waiting for " + rules.czar().name + " to pick");
            }
        });
    }

    void played(Player player, String ids) {
        ArrayList<Card> cards = new ArrayList<>();
        for (String id : ids.split(",")) {
            cards.add(Card.cardFromID(Integer.parseInt(id), true));
        }
        rules.play(player, cards);
        // Every device records each play, but only the czar's device shows the answers, and only
        // after every non-czar has played.
        if (me.isCzar && rules.allPlayed()) {
            showAnswers(new OnAnswerPicked() {
                @Override
                public void onPicked(Player winner) {
                    // The winner is sent to the others and applied locally, so every device runs
                    // roundWon with the same player.
                    send(WINNER, winner.participantId);
                    roundWon(winner);
                }
            });
        }
    }

    void roundWon(Player winner) {
        String answer = GameRules.answerText(winner);
        // pick adds the point, and true means the score has reached SCORE_LIMIT (5), which ends
        // the game for everyone.
        if (rules.pick(winner)) {
            gameOver = true;
            showDialog(winner.name + " wins!", "The winning answer: " + answer + "\n" + rules.scores(), "Ok", finishGame);
            return;
        }
        scoreText.setText(winner.name + " won the round with: " + answer + "\n" + rules.scores());
        // Every device runs this on a won round, but only the device of the next czar deals the
        // next black card.
        dealIfCzar();
    }

    final Runnable finishGame = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    void send(char type, String text) {
        // The message is the type character followed by the text, encoded as UTF-8. A vote for
        // PRTY1 becomes the bytes of "VPRTY1", and since each type is an ASCII letter its byte is
        // message[0].
        room.sendToOthers(this, (type + text).getBytes(Charset.forName("UTF-8")));
    }

    Player playerWithId(String participantId) {
        for (Player player : players) {
            if (player.participantId.equals(participantId)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public void onMessageReceived(String senderId, byte[] message) {
        Player sender = playerWithId(senderId);
        sender.lastStatus = message[0];
        // The text is everything after the type byte. READY carries an empty text, so the length
        // message.length - 1 is 0 and the decoded text is "".
        String text = new String(message, 1, message.length - 1, Charset.forName("UTF-8"));
        // A type byte that matches no case is ignored, since the switch has no default.
        switch ((char) message[0]) {
            case VOTE:
                vote(sender, text);
                break;
            case DECK:
                downloadDeck(text);
                break;
            case READY:
                ready(sender);
                break;
            case BLACK:
                beginRound(Card.cardFromID(Integer.parseInt(text), false));
                break;
            case PLAYED:
                played(sender, text);
                break;
            case WINNER:
                // A WINNER message carries the winner's participant id, not a playerId.
                roundWon(playerWithId(text));
                break;
        }
    }

    /**
     * A player who leaves is dropped; with fewer than three the game ends.
     */
    @Override
    public void onPeerLeft(String participantId) {
        // If the id is not found, remove(null) leaves the list unchanged.
        players.remove(playerWithId(participantId));
        if (players.size() < Room.SEATS && !gameOver) {
            gameOver = true;
            showDialog("Game over", "A player left, and three are needed to play.", "Ok", finishGame);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (room != null) {
            // room is null in tutorial mode, because no room was joined.
            room.leave(this);
        }
    }
}
