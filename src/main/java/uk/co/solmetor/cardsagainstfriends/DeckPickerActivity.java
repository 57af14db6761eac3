/*
 * Lets the player choose a deck from a list parsed out of the bundled decks.JSON asset or from a
 * server search, and hands the choice back to the launching activity through setResult and finish.
 * The "NAME" extra sets the mode. "GameActivity" runs a 60-second countdown that selects a fixed
 * deck when time runs out. "GameActivity_TUT" runs a showcase tour. Any other caller downloads the
 * chosen deck's cards with FetchCards before returning. The choice lives in the SelectedDeck
 * instance and the list in DeckSingleton, while the pickTimer Runnable, the finished flag and
 * killTimer together control when the countdown stops rescheduling itself.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class DeckPickerActivity extends AppCompatActivity implements View.OnClickListener {

    ListView listView;
    ArrayList<Deck> deckList;
    SelectedDeck selDeck;
    DeckArrayAdapter arrayAdapter;
    SharedPreferences sharedPrefs;
    Toast myToast;
    TextView timerView;
    String TAG = "DeckPickerActivity";
    Handler pickTimeoutHandler;
    /**
     * Set by the countdown reaching zero or by killTimer; once true, pickTimer no longer reposts
     * itself.
     */
    Boolean finished = false;
    String act;
    /**
     * Number of ticks that have run; the seconds shown are 60 minus this.
     */
    int timerCount = 0;
    DeckSingleton singleton;
    /**
     * The latest search task, kept so that a running search can be cancelled before a new one
     * starts or the local list is restored.
     */
    FetchDecks fetchSearch;
    FloatingActionButton fab;
    ProgressDialog dialog;

    /**
     * Runs once per second on pickTimeoutHandler, which is created on the UI thread, so it may
     * update timerView directly.
     */
    final Runnable pickTimer = new Runnable() {
        @Override
        public void run() {

            Log.v(TAG, "Start of deck picker timer now, timer value = " + timerCount);
            timerCount++;


            // Example: the first tick makes timerCount 1 and shows 59; the 40th tick shows 20 and
            // turns the text red; the 60th tick shows 0 and takes the timeout branch.
            int displayCount = 60 - timerCount;

            timerView.setText("Time remaining: " + String.valueOf(displayCount));
            if (displayCount <= 20) {
                timerView.setTextColor(Color.parseColor("#ff0000"));
            }
            if (displayCount == 0) {
                // With no vote in time, a fixed deck with name and code "S" and zero rating and
                // counts becomes the selection, and the activity returns RESULT_OK.
                Deck deck = new Deck();
                deck.setName("S");
                deck.setRating(0.0);
                deck.setCode("S");
                deck.setBlack_count(0);
                deck.setWhite_count(0);

                SelectedDeck selectedDeck = SelectedDeck.getInstance();
                selectedDeck.setDeck(deck);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

                // Setting finished after finish() stops the check below from posting another tick.
                finished = true;

            }
            // Each tick schedules the next one a second later, so the countdown is a chain of
            // delayed posts rather than a separate thread.
            if (!finished) {
                pickTimeoutHandler.postDelayed(pickTimer, 1000);
            }

        }
    };
    /**
     * True while the list shows search results and the button shows the back icon; onClick and
     * showNoDecks switch on it.
     */
    boolean searched = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deck_picker);
        // act is compared throughout onCreate, proceedAfterVote and the timer logic, so every
        // launch is expected to carry the NAME extra.
        act = getIntent().getStringExtra("NAME");

        // When offline and called from GameActivity or PassPlay, only the exit dialog is set up
        // and every view and handler field below stays null.
        if (!isConnectedToInternet(this) && (act.equals("GameActivity") | act.equals("PassPlay"))) {
            showExitDialog();
        } else {

            fab = findViewById(R.id.searchFAB);
            fab.setOnClickListener(this);
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_icon));
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            timerView = findViewById(R.id.deckTimerText);

            myToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

            singleton = DeckSingleton.getInstance();

            // Must run before displayDecks, which builds the adapter from the deckList this fills.
            setDecksFromFile();

            displayDecks();

            pickTimeoutHandler = new Handler();


            // The help dialog appears on each visit until its button stores showHelp as false; the
            // tutorial path never shows it.
            if (sharedPrefs.getBoolean("showHelp", true) && !act.equals("GameActivity_TUT")) {

                final Dialog dialog = new Dialog(this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.deck_picker_dialog_template);

                TextView titleView = dialog.findViewById(R.id.titleText);
                titleView.setText("Deck selection");


                TextView messageView = dialog.findViewById(R.id.messageText);
                messageView.setText("Please use the search function to find the deck you would like to vote for. If your vote is the most popular the deck you selected will be used.");


                Button yes = dialog.findViewById(R.id.yesButton);
                yes.setText("Dont show this again");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        sharedPrefs.edit().putBoolean("showHelp", false).apply();
                    }
                });

                dialog.show();
            }


            selDeck = SelectedDeck.getInstance();
            // Clears any earlier choice so that a vote always starts from an empty selection.
            selDeck.clearDeck();

            Log.v(TAG, "Activity name that called Deckpicker is: " + act);

            if (act.equals("GameActivity")) {
                // Only GameActivity starts the countdown; the tutorial shows a fixed remaining
                // time instead.
                pickTimeoutHandler.post(pickTimer);
            } else if (act.equals("GameActivity_TUT")) {
                startTut();
            }
        }

    }

    /**
     * Runs a two-step showcase tour. Dismissing the second step finishes the activity with result
     * RESULT_FIRST_USER.
     */
    private void startTut() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);

        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {

            // Counts dismissals: the first does nothing, the second returns RESULT_FIRST_USER, and
            // any other count reaches default and is reported by toast and Crashlytics.
            int position = 0;

            @Override
            public void onDismiss(MaterialShowcaseView materialShowcaseView, int i) {
                position++;

                try {

                    switch (position) {
                        case 1:


                            break;
                        case 2:
                            Intent intent = new Intent();
                            setResult(RESULT_FIRST_USER, intent);
                            finish();
                            break;
                        default:
                            throw new Exception("Undefined position in tutorial");

                    }
                } catch (Exception e) {
                    myToast.setText("An error has occurred please tell the developer");
                    myToast.show();
                    Crashlytics.logException(e);
                }

            }
        });


        // The timer never runs in the tutorial, so this static text stands in for the countdown
        // the second step points at.
        timerView.setText("Time remaining: 58");

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(fab)
                .setDismissText("GOT IT!")
                .setContentText("On this screen you can see top ten decks. You can search for other decks by name or deck code.\nIf your deck is the most popular then it will be used, if there is no popular deck it will be chosen at random.")
                .build()
        );

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(timerView)
                        .setDismissText("GOT IT!")
                        .withRectangleShape(false)
                        .setContentText("You only have 60 seconds to pick a deck, if you haven't voted once time is up a random deck will be chosen for you.")
                        .build()
        );
        sequence.start();
    }

    /**
     * Tells the player a search found nothing; Ok puts back the search icon and the asset deck
     * list and clears searched, like the back branch of onClick.
     */
    public void showNoDecks() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pp_start_round_dialog_template);

        Button yes = dialog.findViewById(R.id.startButton);
        yes.setText("Ok");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setImageDrawable(ContextCompat.getDrawable(DeckPickerActivity.this, R.drawable.search_icon));
                setDecksFromFile();

                arrayAdapter.setDisplayValues(deckList);
                arrayAdapter.notifyDataSetChanged();
                searched = false;
                dialog.dismiss();

            }
        });

        TextView titleView = dialog.findViewById(R.id.titleText);
        titleView.setText("Sorry, no decks found");


        TextView messageView = dialog.findViewById(R.id.messageText);
        messageView.setText("Please try again with a different search term");

        dialog.show();
    }

    /**
     * Returns true when an active network is connected or still connecting, and false when no
     * network is active.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    /**
     * Pressing Ok leaves with RESULT_CANCELED, so the caller can tell that no deck was chosen.
     */
    public void showExitDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pp_start_round_dialog_template);

        Button yes = dialog.findViewById(R.id.startButton);
        yes.setText("Ok");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v(TAG, "Left game due to no internet");
                // On this path pickTimeoutHandler was never created, so killTimer only logs the
                // caught exception and sets finished.
                killTimer();
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        TextView titleView = dialog.findViewById(R.id.titleText);
        titleView.setText("No Internet Connection");


        TextView messageView = dialog.findViewById(R.id.messageText);
        messageView.setText("You must be connected to the internet to download card packs. \nPlease connect to the internet and try again.");

        dialog.show();
    }

    /**
     * Reads the whole asset into one UTF-8 string, using a buffer sized by available() and filled
     * by a single read; returns null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("decks.JSON");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Parses results.data from the asset into Deck objects and stores the same list in both
     * DeckSingleton and deckList; on a JSONException both keep their previous values.
     */
    private void setDecksFromFile() {
        try {
            DeckJsonParser parser = new DeckJsonParser();

            JSONObject localDecks = new JSONObject(loadJSONFromAsset());

            JSONObject json = localDecks.getJSONObject("results");

            Log.v(TAG, localDecks.toString());
            JSONArray array = json.getJSONArray("data");

            // This replaces whatever list DeckSingleton held before, including one set by
            // FetchDecks.
            singleton.deckList = parser.parseDecks(array);

            deckList = singleton.deckList;

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the single adapter for the list; later changes go through setDisplayValues and
     * notifyDataSetChanged on this same adapter.
     */
    public void displayDecks() {

        listView = findViewById(R.id.deckCardArea);

        arrayAdapter = new DeckArrayAdapter(this, deckList);

        listView.setAdapter(arrayAdapter);
    }

    /**
     * Requires selDeck to hold a deck, since its code is read at once. Non-game callers wait on
     * the spinner while FetchCards downloads the cards and then calls proceedToPlay; GameActivity
     * callers return at once with RESULT_OK and the vote left in SelectedDeck.
     */
    public void proceedAfterVote() {

        // Kept in a field because proceedToPlay dismisses it, so proceedAfterVote must run before
        // proceedToPlay.
        dialog = new ProgressDialog(this);

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        String code = selDeck.getDeck().getCode();

        if (!act.equals("GameActivity")) {
            Log.v(TAG, "We werent called by game activity");
            // Example: deck code ABC12 gives api() followed by /decks/ABC12/cards.
            FetchCards fetch = new FetchCards(this, DeckSingleton.api() + "/decks/" + code + "/cards");
            fetch.execute();
        } else {
            Log.v(TAG, "Going back to game...");
            killTimer();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            finish();
        }


    }

    /**
     * Closes the spinner opened by proceedAfterVote, hides the keyboard when a view has focus,
     * stops the countdown and returns RESULT_OK.
     */
    public void proceedToPlay() {
        Log.v(TAG, "proceedToPlay");
        dialog.dismiss();
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        killTimer();

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back opens the leave dialog and is consumed there, so the picker stays until Yes is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final Dialog dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.app_exit_dialog_template);


            Button yes = dialog.findViewById(R.id.yesButton);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Log.v(TAG, "Left game button clicked");
                    killTimer();
                    Intent intent = new Intent();
                    // Leaving through Yes gives the same RESULT_CANCELED as the no-internet exit,
                    // so the caller sees both cases alike.
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });

            Button no = dialog.findViewById(R.id.noButton);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            return true;
        }

        return super.onKeyDown(keyCode, e);
    }

    /**
     * Can be called more than once; the try catches the failure when pickTimeoutHandler was never
     * created on the offline path.
     */
    public void killTimer() {
        finished = true;
        try {
            pickTimeoutHandler.removeCallbacks(pickTimer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // A destroyed picker's timer must not finish it or cast its vote later
    @Override
    protected void onDestroy() {
        killTimer();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The search button toggles between searching and showing the local decks again
        if (v.getId() == R.id.searchFAB) {

            if (!searched) {
                // Created before the dialog so that fetchSearch is never null when the search
                // button checks its status; this task is never run and is replaced there.
                fetchSearch = new FetchDecks(arrayAdapter);

                final Dialog dialog = new Dialog(this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.deck_search_dialog_template);
                final EditText searchTerm = dialog.findViewById(R.id.searchTerm);

                Button search = dialog.findViewById(R.id.searchButton);
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The term is stored before the new FetchDecks is built because that
                        // constructor reads it from the singleton.
                        singleton.setSearchTerm(searchTerm.getText().toString());


                        // Only an earlier search that is still running is cancelled; a finished or
                        // never-started one is just replaced.
                        if (fetchSearch.getStatus() == AsyncTask.Status.RUNNING) {
                            fetchSearch.cancel(true);
                        }
                        fetchSearch = new FetchDecks(arrayAdapter);
                        fetchSearch.execute();
                        searched = true;
                        fab.setImageDrawable(ContextCompat.getDrawable(DeckPickerActivity.this, R.drawable.back_icon));
                        dialog.dismiss();


                    }
                });

                dialog.show();
            } else {
                // A search still running must not replace the list that is restored here
                fetchSearch.cancel(true);
                fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_icon));
                // Parses the asset again, replacing deckList, and then points the adapter back at
                // it.
                setDecksFromFile();

                arrayAdapter.setDisplayValues(deckList);
                arrayAdapter.notifyDataSetChanged();
                searched = false;

            }


        }
    }


}
