/*
 * Drives a RecyclerView of player rows, each with a position label, a name field and a ready
 * button. onBindViewHolder labels each row from its adapter position and draws it through
 * showPlayer. A ready press sends the typed name to the owning PassPlayDetailEntry through
 * setPlayerData, stores it on the matching PassPlayPlayer, and redraws the row locked. The player
 * list is held by reference, so rows the activity adds appear once it notifies the adapter.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PassPlayArrayAdapter extends RecyclerView.Adapter<PassPlayArrayAdapter.PlayerViewHolder> {

    private ArrayList<PassPlayPlayer> players;
    private PassPlayDetailEntry passPlayDetailEntry;

    public PassPlayArrayAdapter(ArrayList<PassPlayPlayer> playerList, PassPlayDetailEntry act) {
        this.players = playerList;
        this.passPlayDetailEntry = act;
    }

    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        protected EditText playerName;
        protected TextView playerPosition;
        protected Button readyButton;
        /**
         * Read when the holder is built, before any ready state is drawn, so showPlayer can put
         * the original background back on a recycled row.
         */
        protected Drawable readyBackground;

        public PlayerViewHolder(View v) {
            super(v);
            playerName = v.findViewById(R.id.playerName);
            playerPosition = v.findViewById(R.id.playerPos);
            readyButton = v.findViewById(R.id.readyBtn);
            readyBackground = readyButton.getBackground();

        }
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_list_entry,
                viewGroup, false);
        return new PlayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, final int position) {

        // The label is rebuilt from the current adapter position on every bind, so position 0
        // always reads "Player 1", whatever label the player held before.
        PassPlayPlayer player = players.get(holder.getAdapterPosition());
        player.setPosition("Player " + (holder.getAdapterPosition() + 1));
        holder.playerPosition.setText(player.getPosition());
        showPlayer(holder.playerName, holder.readyButton, holder.readyBackground, player.getName());
        // Each bind sets a new listener, which replaces the one left from the holder's previous
        // row.
        holder.readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty name or a single space is rejected; any other text is accepted,
                // including longer runs of spaces.
                if (holder.playerName.getText().toString().equals("") | holder.playerName.getText().toString().equals(" ")) {
                    Toast.makeText(passPlayDetailEntry, "Please ensure the player has a name!", Toast.LENGTH_LONG).show();
                } else {
                    passPlayDetailEntry.setPlayerData(holder.playerName.getText().toString());
                    // The player is looked up again at click time, so the name lands on whichever
                    // row the holder shows now.
                    players.get(holder.getAdapterPosition()).setName(holder.playerName.getText().toString());
                    showPlayer(holder.playerName, holder.readyButton, holder.readyBackground, holder.playerName.getText().toString());
                }

            }
        });
    }

    /**
     * A recycled row shows its own player: the ready name, locked, or an empty open row.
     */
    static void showPlayer(EditText playerName, Button readyButton, Drawable readyBackground, String name) {
        // An empty name leaves the field and button enabled and restores the saved background; any
        // other name disables both and paints the button green.
        boolean ready = !name.equals("");
        playerName.setText(name);
        playerName.setEnabled(!ready);
        readyButton.setEnabled(!ready);
        if (ready) {
            readyButton.setBackgroundColor(Color.parseColor("#0BDC1E"));
        } else {
            readyButton.setBackground(readyBackground);
        }
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}
