/*
 * Runs pass-and-play setup: players are named in a list, then a score limit is chosen, then a deck
 * is picked before the game starts. Rows live in players, which the adapter shares; localPlayers
 * collects names in the order their ready buttons are pressed, through setPlayerData. Next needs
 * at least three ready names and swaps in a second layout with the score picker. Start records the
 * score and opens the deck picker for a result; a successful pick hands the names and score to
 * PassAndPlay, and a cancelled one closes this screen.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;

public class PassPlayDetailEntry extends AppCompatActivity implements View.OnClickListener {

    Button nextButton, startButton;
    RecyclerView recyclerView;
    PassPlayArrayAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Names in the order they were readied, not in row order; this list, not players, is what the
     * game receives.
     */
    ArrayList<String> localPlayers;
    /**
     * One Toast is reused for short messages, with its text replaced before each show.
     */
    Toast myToast;
    TextView scoreLimit;

    ArrayList<PassPlayPlayer> players;
    ArrayList<Deck> deckList;
    NumberPicker numberPicker;
    int score;

    static final String TAG = "PassAndPlayDetailEntry";
    /**
     * Request code for the deck picker; onActivityResult acts only on results that carry it.
     */
    static int DECK_PICKER = 69;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_play_detail_entry);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        deckList = new ArrayList<>();
        myToast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);

        localPlayers = new ArrayList<>();
        players = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        adapter = new PassPlayArrayAdapter(players, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        // The "Player n" labels given here are rewritten from the row position each time a row is
        // bound.
        players.add(new PassPlayPlayer("", "Player 1"));
        players.add(new PassPlayPlayer("", "Player 2"));
        players.add(new PassPlayPlayer("", "Player 3"));
        adapter.notifyDataSetChanged();

        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.requestFocus();
                // At most eight rows. With three rows, c is 4, the new row is "Player 4", and
                // index 3 is reported as inserted.
                if (players.size() < 8) {
                    int c = players.size() + 1;
                    players.add(new PassPlayPlayer("", "Player " + c));
                    Log.v(TAG, "List looks like this before sending: " + players.toString());
                    adapter.notifyItemInserted(players.size() - 1);
                }else {
                    myToast.setText("You cannot add anymore players");
                    myToast.show();
                }
            }
        });
    }

   public void showDeckPicker(){
       //Bring up the deck list
       final Intent deckPickerIntent = new Intent(this, DeckPickerActivity.class);
       deckPickerIntent.putExtra("NAME", "PassPlay");
       startActivityForResult(deckPickerIntent, DECK_PICKER);

   }
    /**
     * Appends each name as given, so the size of localPlayers is the number of ready presses.
     */
    public void setPlayerData(String name) {
        Log.v(TAG, "THE NAME IS: " + name);
        localPlayers.add(name);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DECK_PICKER){
            if (resultCode == RESULT_OK){
                Log.v(TAG, "Deck returned successfully");
                // finish only marks this screen to close, so the game activity below still starts
                // and this one leaves the back stack.
                finish();
                final Intent gameIntent = new Intent(this, PassAndPlay.class);
                gameIntent.putExtra("players", localPlayers);
                gameIntent.putExtra("scoreLimit", score);
                // If PassAndPlay is already in the task, the activities above it are cleared.
                gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gameIntent);
            }else if(resultCode == RESULT_CANCELED){
                // A cancelled pick closes setup as well; any other result code leaves the screen
                // open.
                finish();
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back opens a confirm dialog instead of closing. Returning true consumes the key so the
        // default back handling does not run, and only the yes button finishes.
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
                    Log.v(TAG, "Leaving via a back button press");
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
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View view) {

        if ((view.getId() == R.id.nextButton)) {
            // This counts ready presses in localPlayers, not rows, so three rows that were never
            // readied do not pass.
            if (localPlayers.size() < 3) {
                myToast.setText("Please ensure 3 or more players are added and ready");
                myToast.show();
            } else {
                // The whole layout is replaced, so the list and add button are gone. numberPicker
                // and startButton exist only in this layout, so they are assigned before Start can
                // be clicked.
                setContentView(R.layout.detail_entry_2);
                scoreLimit = findViewById(R.id.scoreLimit);
                numberPicker = findViewById(R.id.number_picker);
                startButton = findViewById(R.id.startButton);
                startButton.setOnClickListener(this);
            }
        }if ((view.getId() == R.id.startButton)){
            // Kept in score and read when the deck picker returns OK.
            score = numberPicker.getValue();
            Log.v(TAG, "We are now showing deck picker activity");
            showDeckPicker();

        }
    }
}
