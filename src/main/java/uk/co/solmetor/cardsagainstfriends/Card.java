package uk.co.solmetor.cardsagainstfriends;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

//holds information about a single card, has methods for randomly selecting cards as well as keeping a holding of the cards to be dealt
public class Card {
    /**
     * Only the no-argument constructor sets this to -1; parsed cards take their position in the
     * server array, so white and black ids overlap.
     */
    public int cardId; //Unique ID for each card
    public String cardText; //Actual words on the card
    public boolean cardIsWhite; //determines if the card is a white card or a black card
    public int cardsToPlay;
    public int cardsToDraw;

    /**
     * A card moves from a draw list to its removed list only through removeCard; dealing alone
     * leaves it in the draw list, so it can be dealt again.
     */
    public static List<Card> whiteCardList = new ArrayList<>(); //Holds the white cards that can still be dealt
    //if whiteCardList is empty, add removedCards to it and then deal the card
    public static List<Card> removedWhiteCards = new ArrayList<>();
    public static ArrayList<Card> blackCardList = new ArrayList<>();
    public static List<Card> removedBlackCards = new ArrayList<>();

    public static Card dealWhiteCard() {
        Card returnCard;

        // Refill only when empty: the removed pile goes back into the draw pile and is then
        // cleared, so each card sits in exactly one of the two lists.
        if(whiteCardList.isEmpty()) {
            whiteCardList.addAll(removedWhiteCards);
            removedWhiteCards.clear();
        }

        //Get a random number between 0 and the length of the list (exclusive) to use as an array
        //index to return a random white card
        Random randomNum = new Random();
        try {
            // nextInt throws IllegalArgumentException for a size of zero, which happens when both
            // lists were empty; the catch turns that into the placeholder card.
            returnCard = whiteCardList.get(randomNum.nextInt(whiteCardList.size()));
        } catch (IllegalArgumentException e) {
            Log.e("CAF", "Error : Array too small?");
            returnCard = new Card();
        }

        return returnCard;
    }

    public static Card dealBlackCard() {
        Card returnCard;

        // Same refill rule as the white deck, using the black draw and removed lists.
        if(blackCardList.isEmpty()) {
            blackCardList.addAll(removedBlackCards);
            removedBlackCards.clear();
        }

        Random randomNum = new Random();
        try {
            returnCard = blackCardList.get(randomNum.nextInt(blackCardList.size()));
        } catch (IllegalArgumentException e) {
            Log.e("CAF", "Error : Array too small?");
            returnCard = new Card();
        }

        return returnCard;
    }

    /**
     * The card is added to the removed list even if it was not in the draw list, so calling this
     * twice leaves a duplicate there.
     */
    public static void removeCard(Card cardToRemove) {
        //remove the card from the draw list and add it to the removed card list
        if(cardToRemove.cardIsWhite) {
            // List.remove(Object) uses equals, which Card does not override here, so only this
            // exact instance is removed.
            whiteCardList.remove(cardToRemove);
            removedWhiteCards.add(cardToRemove);
        } else {
            blackCardList.remove(cardToRemove);
            removedBlackCards.add(cardToRemove);
        }
    }

    /**
     * Searches the draw list before the removed list and returns the first card with a matching
     * id.
     */
    public static Card cardFromID(int cardID, boolean isWhite) {
        //if card is white, look in the white lists, otherwise look in the black lists
        if(isWhite) {
            for(Card c : whiteCardList) {
                if(c.cardId == cardID) {
                    return c;
                }
            }
            for(Card c : removedWhiteCards) {
                if(c.cardId == cardID) {
                    return c;
                }
            }
        } else {
            for(Card c : blackCardList) {
                if(c.cardId == cardID) {
                    return c;
                }
            }
            for(Card c : removedBlackCards) {
                if(c.cardId == cardID) {
                    return c;
                }
            }
        }
        //return an error card if we've failed to find the card passed here
        return new Card();
    }

    /**
     * Used for white cards; cardsToPlay and cardsToDraw stay 0.
     */
    public Card(int id, String text) {
        cardId = id;
        cardText = text;
        cardIsWhite = true;
    }

    public Card(int id, String text, int toPlay, int toDraw) {
        this(id, text);

        cardIsWhite = false;
        cardsToPlay = toPlay;
        cardsToDraw = toDraw;
    }

    /**
     * Placeholder returned when dealing from an empty deck or when an id is not found; the id of
     * -1 marks it.
     */
    public Card() {
        cardId = -1;
        cardText = "ERROR ERROR ERRORO. Please let the dev. know this happened and what deck was being used";
        cardIsWhite = false;
        cardsToPlay = 1;
        cardsToDraw = 1;
    }

    @Override
    public String toString() {
        return(cardId + " - " + cardText + " - " + cardsToPlay + " - " + cardsToDraw + " - " + cardIsWhite);
    }
}
