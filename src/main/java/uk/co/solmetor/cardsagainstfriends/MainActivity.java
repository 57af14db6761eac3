package uk.co.solmetor.cardsagainstfriends;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Main menu: shows the remote config's welcome text, and its update text when a newer version
 * is out, and opens pass and play, online play or the tutorial.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    static final String PASS_PLAY = "PassPlay";
    static final String ONLINE = "GameActivity";
    static final String TUTORIAL = "Tutorial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.welcomeText)).setText(intent.getStringExtra("Welcome_Text"));
        TextView updateText = findViewById(R.id.updateText);
        updateText.setText(intent.getStringExtra("Update_Text"));
        // A missing or unreadable version counts as 0, which keeps the update text hidden.
        if (versionCode(intent.getStringExtra("Current_Version")) > BuildConfig.VERSION_CODE) {
            updateText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.passPlayButton).setOnClickListener(this);
        findViewById(R.id.playOnlineButton).setOnClickListener(this);
        findViewById(R.id.tutorialButton).setOnClickListener(this);
    }

    private static int versionCode(String value) {
        try {
            // Trim lets surrounding whitespace in the config value still parse.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than the first two buttons opens the tutorial.
        String name = view.getId() == R.id.passPlayButton ? PASS_PLAY
                : view.getId() == R.id.playOnlineButton ? ONLINE : TUTORIAL;
        DeckSingleton deckSingleton = DeckSingleton.getInstance();
        // Without a deck list the decks are downloaded again first; the singleton then calls
        // reCallGameMethod.
        if (deckSingleton.deckList.isEmpty()) {
            deckSingleton.reGetDecks(this, name);
        } else {
            reCallGameMethod(name);
        }
    }

    /**
     * Opens the screen that the named menu button stands for.
     */
    public void reCallGameMethod(String name) {
        Intent intent;
        if (name.equals(PASS_PLAY)) {
            intent = new Intent(this, PassPlayDetailEntry.class);
        } else {
            intent = new Intent(this, GameActivity.class);
            // The tutorial and the online game open the same screen; this flag tells GameActivity
            // which one to run.
            intent.putExtra(GameActivity.TUTORIAL, name.equals(TUTORIAL));
        }
        startActivity(intent);
    }
}
