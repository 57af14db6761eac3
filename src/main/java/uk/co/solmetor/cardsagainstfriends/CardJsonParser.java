package uk.co.solmetor.cardsagainstfriends;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Note this Parser parses the response given to us by the website/server
public class CardJsonParser {
    String TAG = "CardJsonParser";

    //Parser for white cards
    public ArrayList<Card> parseWhite(JSONObject obj) {
        JSONArray cards = new JSONArray();
        ArrayList <Card> whiteCardArray = new ArrayList<>();

        //Set all the data up from the white card deck
        try {
            // If "responses" is missing, the empty array made above is kept, so the result is an
            // empty list.
            cards = obj.getJSONArray("responses");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v(TAG, "Something went wrong with decomposing the JSON object");
        }

        if (cards.length() != 0) {
            //parse all of the data pulled from the cards
            for (int i = 0; i<cards.length(); i++) {
                String text;
                try {
                    //we need to get the substring of the text we get back
                    //as it is wrapped in two extra characters at each end
                    text = cards.getJSONObject(i).getString("text");
                    // Drops two characters from each end; text shorter than 4 characters throws
                    // StringIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    text = text.substring(2, text.length()-2);

                    Card c = new Card();
                    // The id is the index in the server array, which is the value cardFromID later
                    // looks up.
                    c.cardId = i;
                    c.cardIsWhite = true;
                    c.cardsToDraw = 0;
                    c.cardsToPlay = 0;
                    c.cardText = text;

                    Log.v(TAG, c.toString());

                    whiteCardArray.add(c);

                } catch (JSONException e) {
                    // A malformed entry is skipped, but i still moves on, so ids keep matching the
                    // server positions with gaps.
                    e.printStackTrace();
                }

            }
        }
        return whiteCardArray;
    }

    //Parser for black cards
    public ArrayList<Card> parseBlack(JSONObject obj) {

        JSONArray cards = new JSONArray();

        //Again set up black card deck from pulled data
        try {
            // A missing "calls" array gives an empty result.
            cards = obj.getJSONArray("calls");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList <Card> blackCardArray = new ArrayList<>();
        if (cards.length() != 0) {
            //parse the data
            for (int i = 0; i<cards.length(); i++) {
                String text;
                try {
                    text = cards.getJSONObject(i).getString("text");
                    text = text.substring(2, text.length()-2);

                    int toDraw;

                    // Calls without a "," separator are not added at all, so black ids can have
                    // gaps.
                    if (text.contains("\",\"")) {
                        //get the number of characters taken up by "," in the card
                        int numInstances = text.length() - text.replace("\",\"", "").length();

                        //each "," is 3 characters long, so this gives the number of blanks
                        toDraw = numInstances / 3;
                        //the number of cards to PLAY will be the same as the number of blanks
                        int cardToPlay = toDraw;

                        //replace each "," with a blank line for the card text
                        text = text.replace("\",\"", "_____");

                        Card c = new Card();
                        c.cardId = i;
                        c.cardIsWhite = false;
                        c.cardsToPlay = cardToPlay;
                        c.cardsToDraw = toDraw;
                        c.cardText = text;

                        Log.v(TAG, c.toString());

                        blackCardArray.add(c);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return blackCardArray;
    }
}
