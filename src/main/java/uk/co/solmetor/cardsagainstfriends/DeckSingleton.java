/*
 * Holds one lazily created instance with the current deck list, the search term, and what is
 * needed to call back into MainActivity after a download. getDecks and reGetDecks both start a
 * FetchDecks request for the full list, whose result reaches setDeckList. When reGetDecks has set
 * reDownloading, setDeckList then calls MainActivity.reCallGameMethod with the saved class name
 * and clears both fields.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds the fetched deck list and the current search term as a single shared instance.
 */
public class DeckSingleton {
    private static DeckSingleton ourInstance = null;
    MainActivity mainActivity;

    private String searchTerm = "";
    public ArrayList<Deck> deckList = new ArrayList<>();

    boolean reDownloading = false;
    String callingClass = "";
    String TAG = "DeckSingleton";

    private DeckSingleton() {
    }

    public static DeckSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new DeckSingleton();
        }
        return ourInstance;
    }

    /**
     * The deck server's address: the system property api.url when set, else the original server.
     */
    public static String api() {
        return System.getProperty("api.url", "https://api.cardcastgame.com/v1");
    }

    public void getDecks() {

        FetchDecks fetch = new FetchDecks(api() + "/decks?direction=asc");
        fetch.execute();

    }

    public void setSearchTerm(String term) {
        searchTerm = term;
    }

    public void reGetDecks(Activity activity, String callingClassName) {
        Log.v(TAG, "Re fetching deck data");
        // The cast means reGetDecks accepts only a MainActivity; the reference is held until the
        // download returns.
        mainActivity = (MainActivity) activity;
        callingClass = callingClassName;
        reDownloading = true;

        FetchDecks fetch = new FetchDecks(api() + "/decks?direction=asc");
        fetch.execute();
    }

    public void setDeckList(ArrayList<Deck> decks) {
        this.deckList = decks;
        Log.v(TAG, "Setting deck list now");

        // An empty list is still stored and still triggers the re-download callback below.
        if (decks.isEmpty()) {
            Log.v(TAG, "Something went wrong and there are no decks");
        } else {
            Log.v(TAG, "Decks fetched successfully");
        }


        if (reDownloading) {
            mainActivity.reCallGameMethod(callingClass);
            callingClass = "";
            reDownloading = false;
        }


    }

    public String getSearchContraint() {
        return this.searchTerm;
    }
}
