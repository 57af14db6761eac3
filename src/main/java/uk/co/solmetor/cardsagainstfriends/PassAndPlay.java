/*
 * Plays a whole game on one device, with one GameRules shared by all players. After every hand is
 * filled, each round deals a black card and then repeats nextTurn: it shows a pass dialog, then
 * the hand of the first non-czar who has not played, and once everyone has played it shows the
 * czar the answers. The czar's pick goes to roundWon, which either ends the game or adds a "Next
 * round" button that starts the next round.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Pass and play: one device is passed round the players, and a dialog names who is to take it
 * before each turn.
 */
public class PassAndPlay extends CardTableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The names become players in list order. For example, [Ann, Bob, Cat] get the playerIds
        // 0, 1 and 2, and the score limit defaults to 5 when the extra is missing.
        ArrayList<String> names = getIntent().getStringArrayListExtra("players");
        ArrayList<Player> players = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Player player = new Player();
            player.name = names.get(i);
            player.playerId = i;
            players.add(player);
        }
        rules = new GameRules(players, getIntent().getIntExtra("scoreLimit", 5));
        for (Player player : players) {
            // Every hand is dealt from the same draw pile, and fillHand removes each card it
            // deals, so no card reaches two players.
            GameRules.fillHand(player);
        }
        newRound();
    }

    void newRound() {
        // In the first round czarIndex goes from -1 to 0, so the first name in the list is the
        // first czar.
        rules.startRound(Card.dealBlackCard());
        scoreText.setText(rules.scores());
        nextTurn();
    }

    /**
     * Hands the device to the next player still to play, or to the czar once all have played.
     */
    void nextTurn() {
        // The list is scanned again on every call. With Ann as czar, the first call hands the
        // device to Bob, the call after Bob plays finds Cat, and the call after Cat plays finds no
        // one, so control falls through to the czar.
        for (final Player player : rules.players) {
            if (!player.isCzar && !player.hasPlayed) {
                passDevice(player, "choose your answer to the black card.", new Runnable() {
                    @Override
                    public void run() {
                        showHand(player, new OnCardsChosen() {
                            @Override
                            public void onChosen(ArrayList<Card> cards) {
                                rules.play(player, cards);
                                GameRules.fillHand(player);
                                nextTurn();
                            }
                        });
                    }
                });
                // The return means each call shows only one dialog, and the next call comes from
                // the onChosen callback.
                return;
            }
        }
        passDevice(rules.czar(), "you are the czar: pick the best answer.", new Runnable() {
            @Override
            public void run() {
                showAnswers(new OnAnswerPicked() {
                    @Override
                    public void onPicked(Player winner) {
                        roundWon(winner);
                    }
                });
            }
        });
    }

    void passDevice(Player player, String task, Runnable start) {
        // The screen is cleared before the dialog, so the previous player's hand and the black
        // card are not shown to the next holder of the device.
        blackCardText.setText("");
        statusText.setText("");
        cardArea.removeAllViews();
        showDialog("Pass the device to " + player.name, player.name + ", " + task, "Start", start);
    }

    void roundWon(Player winner) {
        String answer = GameRules.answerText(winner);
        if (rules.pick(winner)) {
            showDialog(winner.name + " wins!", "The winning answer: " + answer + "\n" + rules.scores(), "Ok", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        scoreText.setText(rules.scores());
        statusText.setText(winner.name + " won the round with: " + answer);
        // The button goes into cardArea, which showAnswers emptied when the pick was made.
        // newRound then clears the answers through startRound.
        addButton("Next round", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newRound();
            }
        });
    }
}
