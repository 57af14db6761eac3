/*
 * Downloads a deck's cards as JSON on a background thread, stores the parsed white and black cards
 * in SelectedDeck, and then tells the launching activity. The constructor decides the caller from
 * getLocalClassName: "GameActivity" is kept as a GameActivity and any other name is cast to
 * DeckPickerActivity, so only these two may create it. onPostExecute calls notifyGotCards or
 * proceedToPlay only when that activity is not finishing.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to Fetch packs/cards
 */
public class FetchCards extends AsyncTask<Void, Void, JSONObject> {

    private GameActivity gameActivity;
    private DeckPickerActivity deckPickerActivity;

    private String className;

    private String mUrl;
    private String TAG = "FetchCards";

    public FetchCards(Activity activity, String url) {
        // getLocalClassName gives the name relative to the app package, so an activity in the
        // package root yields its plain class name.
        this.className = activity.getLocalClassName();
        Log.v(TAG, "calling class name is: " + className);

        if (className.equals("GameActivity")) {
            gameActivity = (GameActivity) activity;
        } else {
            deckPickerActivity = (DeckPickerActivity) activity;
        }

        mUrl = url;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        return readJsonFromUrl(mUrl);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);

        CardJsonParser jp = new CardJsonParser();
        SelectedDeck selDeck = SelectedDeck.getInstance();
        // Cards are stored before the finishing check, so they are kept even when no callback
        // follows.
        selDeck.setDownloadedDecks(jp.parseWhite(json), jp.parseBlack(json));

        if (className.equals("GameActivity")) {

            boolean isOkay;

            if (gameActivity != null) {
                isOkay = true;
            } else {
                isOkay = false;
            }

            isOkay = isOkay && !gameActivity.isFinishing();

            if (isOkay) {
                Log.v(TAG, "Activity is okay, notifying got cards");
                gameActivity.notifyGotCards(); // call back method here
            } else {
                Log.v(TAG, "Activity is dead, not informing ");
            }
        } else if (className.equals("DeckPickerActivity")) {
            boolean isOkay;

            if (deckPickerActivity != null) {
                isOkay = true;
            } else {
                isOkay = false;
            }

            isOkay = isOkay && !deckPickerActivity.isFinishing();

            if (isOkay) {
                Log.v(TAG, "Activity is okay, notifying got cards");
                deckPickerActivity.proceedToPlay(); // call back method here
            } else {
                Log.v(TAG, "Activity is dead, not informing ");
            }
        }
    }

    /**
     * Returns an empty JSONObject when the URL cannot be read or the body is not a JSON object, so
     * callers get an object in every case.
     */
    public static JSONObject readJsonFromUrl(String url) {
        JSONObject json = new JSONObject();

        // The stream is closed even when reading or parsing fails
        try (InputStream is = new URL(url).openStream()) {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);
            json = new JSONObject(jsonText);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reads one character at a time until -1 marks the end; the BufferedReader around the stream
     * keeps these calls from each reaching the network.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;

        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }

        return sb.toString();
    }

}
