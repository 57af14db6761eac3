package uk.co.solmetor.cardsagainstfriends;

import java.util.ArrayList;
import java.util.List;

/**
 * The round rules that pass and play and the online game share: the deck, the hands, the czar's
 * turn, the played answers and the score limit.
 */
public class GameRules {
    /**
     * Hands are kept at ten cards.
     */
    static final int HAND_SIZE = 10;

    final ArrayList<Player> players;
    final int scoreLimit;
    Card blackCard;
    /**
     * -1, so the first nextCzar is players.get(0).
     */
    private int czarIndex = -1;

    /**
     * Takes the cards of the selected deck into fresh draw piles with empty removed piles.
     */
    public GameRules(ArrayList<Player> players, int scoreLimit) {
        this.players = players;
        this.scoreLimit = scoreLimit;
        SelectedDeck selectedDeck = SelectedDeck.getInstance();
        // Copies, so dealing and removing cards leaves SelectedDeck's own lists whole for the next
        // game.
        Card.whiteCardList = new ArrayList<>(selectedDeck.getWhiteCards());
        Card.blackCardList = new ArrayList<>(selectedDeck.getBlackCards());
        Card.removedWhiteCards = new ArrayList<>();
        Card.removedBlackCards = new ArrayList<>();
    }

    /**
     * Deals white cards into the hand until it holds ten; each dealt card leaves the draw pile.
     */
    public static void fillHand(Player player) {
        while (player.cards.size() < HAND_SIZE) {
            Card card = Card.dealWhiteCard();
            Card.removeCard(card);
            player.cards.add(card);
        }
    }

    /**
     * The player after the current czar, in order.
     */
    public Player nextCzar() {
        // Wraps round: with three players and czarIndex 2, (2 + 1) % 3 gives player 0.
        return players.get((czarIndex + 1) % players.size());
    }

    /**
     * Starts a round: the next player becomes czar, the answers are cleared and the black card
     * leaves the draw pile.
     */
    public Player startRound(Card black) {
        Player czar = nextCzar();
        czarIndex = players.indexOf(czar);
        for (Player player : players) {
            player.isCzar = player == czar;
            player.hasPlayed = false;
            // A new list each round, so last round's answers never carry over.
            player.playedCards = new ArrayList<>();
        }
        czar.beenCzar = true;
        blackCard = black;
        Card.removeCard(black);
        return czar;
    }

    public Player czar() {
        // Valid only after startRound; before that czarIndex is -1 and get throws.
        return players.get(czarIndex);
    }

    /**
     * Moves the chosen cards from the player's hand to the answers.
     */
    public void play(Player player, List<Card> cards) {
        for (Card card : cards) {
            player.removeCard(card);
        }
        player.playedCards.addAll(cards);
        player.hasPlayed = true;
    }

    public boolean allPlayed() {
        for (Player player : players) {
            if (!player.isCzar && !player.hasPlayed) {
                return false;
            }
        }
        return true;
    }

    /**
     * The czar's pick scores a point; true when its player has reached the score limit.
     */
    public boolean pick(Player winner) {
        winner.score++;
        // Reaching the limit exactly ends the game: with a limit of 5, the fifth point returns
        // true.
        return winner.score >= scoreLimit;
    }

    public String scores() {
        StringBuilder text = new StringBuilder();
        for (Player player : players) {
            text.append(player.name).append(": ").append(player.score).append("   ");
        }
        // Trim drops the spaces after the last score.
        return text.toString().trim();
    }

    /**
     * The texts of a player's answer, in the order played.
     */
    public static String answerText(Player player) {
        StringBuilder text = new StringBuilder();
        for (Card card : player.playedCards) {
            // Cards are joined with " / ", e.g. "First / Second".
            text.append(text.length() == 0 ? "" : " / ").append(card.cardText);
        }
        return text.toString();
    }
}
