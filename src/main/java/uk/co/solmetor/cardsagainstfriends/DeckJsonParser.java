package uk.co.solmetor.cardsagainstfriends;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Creates a list of decks from the response given to us by the server
public class DeckJsonParser {
    String TAG = "DeckJsonParser";

    /**
     * An entry that is missing name, code, rating, call_count or response_count is skipped; only
     * the description is optional.
     */
    public ArrayList<Deck> parseDecks(JSONArray decks) {

        JSONObject deckObj;
        ArrayList<Deck> deckArray = new ArrayList<>();

        //decompose the JSON object returned to us from the server and put the data into
        //the Deck deckArray (which should be passed to the DeckArrayAdapter)
        if(decks.length() != 0) {
            for(int i=0; i<decks.length(); i++) {
                try {
                    deckObj = decks.getJSONObject(i);

                    Deck deck = new Deck();

                    deck.setName(deckObj.getString("name"));

                    // has() is true even for a JSON null; getString would then throw and the deck
                    // is dropped.
                    if(deckObj.has("description")) {
                        deck.setDetails(deckObj.getString("description"));
                    } else {
                        deck.setDetails("No description provided for this deck.");
                    }

                    deck.setCode(deckObj.getString("code"));
                    deck.setRating(deckObj.getDouble("rating"));
                    // "call_count" becomes the black count and "response_count" the white count,
                    // matching the calls and responses keys in CardJsonParser.
                    deck.setBlack_count(deckObj.getInt("call_count"));
                    deck.setWhite_count(deckObj.getInt("response_count"));

                    deckArray.add(deck);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return deckArray;
    }
}
