/*
 * A single shared holder, reached through getInstance, for the chosen deck and for the downloaded
 * white and black card lists.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.util.Log;

import java.util.ArrayList;

public class SelectedDeck {
    private Deck selectedDeck;
    private static SelectedDeck ourInstance = new SelectedDeck();

    private ArrayList<Card> whiteCards = new ArrayList<>();
    private ArrayList<Card> blackCards = new ArrayList<>();
    String TAG = "SelectedDeck";

    public static SelectedDeck getInstance() {
        if (ourInstance == null){
            ourInstance = new SelectedDeck();
        }
        return ourInstance;

    }

    private SelectedDeck() {
    }

    /**
     * Only the deck is cleared; the card lists keep their contents.
     */
    public void clearDeck(){
        selectedDeck = null;
    }

    public void setDeck(Deck _deck){
        Log.v(TAG, "Deck set");
        this.selectedDeck = _deck;
    }

    public Deck getDeck(){
        Log.v(TAG, "Deck queried");
        return this.selectedDeck;
    }

    public void setDownloadedDecks(ArrayList<Card> white, ArrayList<Card> black){
        // The lists are cleared and refilled with the given cards, so later changes to the
        // caller's lists do not reach them. The getters, however, hand out these same lists.
        whiteCards.clear();
        blackCards.clear();
        this.whiteCards.addAll(white);
        this.blackCards.addAll(black);
    }
    public ArrayList<Card> getWhiteCards(){
        return this.whiteCards;
    }
    public ArrayList<Card> getBlackCards(){
        return this.blackCards;
    }

}
