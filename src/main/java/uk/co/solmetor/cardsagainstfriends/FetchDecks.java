/*
 * Downloads deck listings as a JSONArray on a background thread and passes the parsed Deck list
 * on. The URL constructor fetches the full list, whose result goes to DeckSingleton.setDeckList.
 * The adapter constructor builds two URLs from the singleton's search term, a search by text and a
 * direct lookup of /decks/ followed by the term, and sends its result to the adapter's
 * addDecksFromSearch instead. readJsonFromUrl takes results.data from the first response and, when
 * a second URL is set, appends that single object to the same array.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchDecks extends AsyncTask<Void, Void, JSONArray> {
    private String mUrl = "";
    /**
     * Left empty by the URL constructor, which readJsonFromUrl reads as no second request.
     */
    private String mUrl2 = "";
    private DeckArrayAdapter adapter;
    /**
     * True only for the adapter constructor; onPostExecute uses it to choose where the decks go.
     */
    boolean searchCall = false;

    String TAG = "FetchDecks";

    public FetchDecks(String url) {

        mUrl = url;
    }

    public FetchDecks(DeckArrayAdapter adapter) {
        Log.v(TAG, "Called fetch w search function");
        this.adapter = adapter;
        DeckSingleton deckSingleton = DeckSingleton.getInstance();
        // Example: the term red deck encodes to red+deck, giving /decks?search=red+deck and
        // /decks/red+deck after api().
        String term = encodeTerm(deckSingleton.getSearchContraint());
        mUrl = DeckSingleton.api() + "/decks?search=" + term;
        mUrl2 = DeckSingleton.api() + "/decks/" + term;

        searchCall = true;
    }

    // User input is encoded so it cannot alter the request URL
    private static String encodeTerm(String term) {
        // A null term stays null, so string concatenation then puts the text null into both URLs.
        if (term == null) {
            return null;
        }
        try {
            return URLEncoder.encode(term, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return term;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        return readJsonFromUrl(mUrl, mUrl2);
    }

    @Override
    protected void onPostExecute(JSONArray json) {
        super.onPostExecute(json);

        DeckJsonParser d = new DeckJsonParser();
        ArrayList<Deck> decks = d.parseDecks(json);

        if (!searchCall) {
            Log.v(TAG, "adding decks to singleton");
            DeckSingleton deckSingleton = DeckSingleton.getInstance();
            deckSingleton.setDeckList(decks);
        } else {
            Log.v(TAG, "Calling method in deckpicker activity");
            adapter.addDecksFromSearch(decks);

        }

    }

    public static JSONArray readJsonFromUrl(String url, String url2) {
        JSONObject json = new JSONObject();
        JSONArray ar = new JSONArray();
        JSONArray data;
        try {

            URL _url = new URL(url);
            HttpURLConnection urlc = (HttpURLConnection) _url.openConnection();
            // Connect and read each give up after 15 seconds, which surfaces as an IOException
            // handled below.
            urlc.setConnectTimeout(15000);
            urlc.setReadTimeout(15000);

            // The stream is closed even when reading or parsing fails
            try (InputStream is = urlc.getInputStream()) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String jsonText = readAll(rd);
                json = new JSONObject(jsonText);
            }

            // A response without results or data throws JSONException, and the method then returns
            // an empty array.
            JSONObject results = json.getJSONObject("results");

            data = results.getJSONArray("data");

            // The lookup has its own try, so a failed or non-JSON lookup leaves the search results
            // intact.
            if (!url2.equals("")) {

                try {

                    HttpURLConnection urlc2 = (HttpURLConnection) new URL(url2).openConnection();
                    urlc2.setConnectTimeout(15000);
                    urlc2.setReadTimeout(15000);

                    try (InputStream is2 = urlc2.getInputStream()) {
                        String jsonText2 = readAll(new BufferedReader(new InputStreamReader(is2, Charset.forName("UTF-8"))));

                        JSONObject j = new JSONObject(jsonText2);

                        // The looked-up deck goes after the search results, so a match by code
                        // appears last.
                        data.put(j);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Any failure of the first request yields an empty array, so onPostExecute never
            // receives null.
            data = ar;
        }

        return data;
    }

    /**
     * Same character-by-character read as in FetchCards, ending when read returns -1.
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
