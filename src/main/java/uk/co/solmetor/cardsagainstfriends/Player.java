/*
 * Holds one player's game state: identity, score, hand and played cards, and per-round flags such
 * as czar and played.
 */
package uk.co.solmetor.cardsagainstfriends;

import java.util.ArrayList;
import java.util.Comparator;

public class Player {

    public String name;
    public int playerId;
    public String participantId;
    public byte lastStatus;

    public int score = 0;
    public ArrayList<Card> cards = new ArrayList<>();
    public ArrayList<Card> playedCards = new ArrayList<>();
    public boolean isCzar = false;
    public boolean hasSkipped = false;
    public boolean hasPlayed = false;
    public boolean beenCzar = false;
    public boolean hasCards = false;
    public Integer intermediateId;

    public Player(){
    }

    public void removeCard(Card c){
        // Removes the first card that is equal to c; a card not in the hand is ignored.
        if(cards.contains(c)){
            cards.remove(c);
        }
    }

    /**
     * Equal room id strings give equal ids, but two different strings can share a hashCode.
     */
    public static int createIntermediatePlayerId(String playerRoomId){
        return playerRoomId.hashCode();
    }

    public static Comparator<Player> COMPARE_BY_ID = new Comparator<Player>() {
        public int compare(Player one, Player other) {
            // Sorts ascending by intermediateId. Both players need it set, since compareTo on a
            // null Integer throws NullPointerException.
            return one.intermediateId.compareTo(other.intermediateId);
        }
    };

    @Override
    public String toString(){
        // lastStatus prints in binary: 5 shows as 101, while a negative byte is sign-extended to
        // 32 digits.
        return name+", "+playerId+", "+score+", "+isCzar+", "+Integer.toBinaryString(lastStatus);
    }

}
