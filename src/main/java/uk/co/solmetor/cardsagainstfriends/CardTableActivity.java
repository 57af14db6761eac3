package uk.co.solmetor.cardsagainstfriends;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The game screen that pass and play and the online game share: the black card, a player's hand
 * to choose from, the czar's choice of answers, the scores and the game's dialogs.
 */
public abstract class CardTableActivity extends AppCompatActivity {

    /**
     * Set by the subclass before showHand or showAnswers runs; both read the black card from it.
     */
    GameRules rules;
    TextView blackCardText, statusText, scoreText;
    LinearLayout cardArea;

    /**
     * Gets the chosen cards in the order they were tapped, which is the order they fill the black
     * card's blanks.
     */
    interface OnCardsChosen {
        void onChosen(ArrayList<Card> cards);
    }

    interface OnAnswerPicked {
        void onPicked(Player player);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        blackCardText = findViewById(R.id.blackCardText);
        statusText = findViewById(R.id.statusText);
        scoreText = findViewById(R.id.scoreText);
        cardArea = findViewById(R.id.cardArea);
    }

    /**
     * Shows the black card and the player's hand; once the black card's number of cards is
     * chosen, the listener gets them in the order chosen.
     */
    void showHand(Player player, final OnCardsChosen listener) {
        // Read once, so every button's listener compares against the same count.
        final int toPlay = rules.blackCard.cardsToPlay;
        blackCardText.setText(rules.blackCard.cardText);
        statusText.setText(player.name + ": choose " + toPlay + (toPlay == 1 ? " card" : " cards"));
        // Clears the previous player's cards or answers so they are not shown to this player.
        cardArea.removeAllViews();
        // Shared by all the hand's buttons, so taps on different cards build one answer.
        final ArrayList<Card> chosen = new ArrayList<>();
        for (final Card card : player.cards) {
            addButton(card.cardText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A disabled button cannot add the same card twice.
                    view.setEnabled(false);
                    chosen.add(card);
                    if (chosen.size() == toPlay) {
                        // Clearing the buttons before calling the listener stops any further tap
                        // from adding a card to a list already handed on.
                        cardArea.removeAllViews();
                        listener.onChosen(chosen);
                    }
                }
            });
        }
    }

    /**
     * Shows the czar the answers in a random order without the players' names.
     */
    void showAnswers(final OnAnswerPicked listener) {
        blackCardText.setText(rules.blackCard.cardText);
        statusText.setText(rules.czar().name + ": pick the best answer");
        cardArea.removeAllViews();
        // The czar has no answer, so the czar's own entry never appears.
        ArrayList<Player> answers = new ArrayList<>();
        for (Player player : rules.players) {
            if (!player.isCzar) {
                answers.add(player);
            }
        }
        // The shuffle stops the czar from telling whose answer is whose by its place, since the
        // buttons show only card texts.
        Collections.shuffle(answers);
        for (final Player player : answers) {
            addButton(GameRules.answerText(player), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removed first so a second tap cannot pick a second winner.
                    cardArea.removeAllViews();
                    listener.onPicked(player);
                }
            });
        }
    }

    void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        // Keeps the card text as written instead of the button's default capitals.
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        cardArea.addView(button);
    }

    /**
     * A dialog of the layout that, like the other screens' dialogs, draws its own background.
     */
    Dialog dialog(int layout, boolean cancelable) {
        Dialog dialog = new Dialog(this);
        // Transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Leaves the table behind the dialog undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(cancelable);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * A dialog from pp_start_round_dialog_template that runs onPress when its button is pressed.
     */
    void showDialog(String title, String message, String buttonText, final Runnable onPress) {
        // Not cancelable, so Back or a touch outside cannot close it without running onPress.
        final Dialog dialog = dialog(R.layout.pp_start_round_dialog_template, false);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(title);
        ((TextView) dialog.findViewById(R.id.messageText)).setText(message);
        Button button = dialog.findViewById(R.id.startButton);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before onPress runs, so onPress may open the next dialog at once.
                dialog.dismiss();
                onPress.run();
            }
        });
        dialog.show();
    }

    /**
     * Back asks whether to leave the game, as the other screens do.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is intercepted; other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        final Dialog dialog = dialog(R.layout.app_exit_dialog_template, true);
        dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Consumes Back, so the screen closes only through the Yes button.
        return true;
    }
}
