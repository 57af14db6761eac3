/*
 * Feeds a list of row labels to an adapter view; each row has a name field and a ready button,
 * like the rows of PassPlayArrayAdapter. getView inflates a row, or reuses one through the
 * ViewHolder kept in its tag, then draws it with PassPlayArrayAdapter.showPlayer using readyNames.
 * A ready press with a name sends it to the activity through setPlayerData, records it under the
 * row's position and redraws the row locked. Because of this, a recycled view shows its own row's
 * state rather than the last row it held.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class PlayerNameAdapter extends ArrayAdapter<String> {
    private PassPlayDetailEntry passPlayDetailEntry;
    /**
     * Keyed by row position; a row with no entry is drawn open.
     */
    private SparseArray<String> readyNames = new SparseArray<>(); //Names made ready, by row

    PlayerNameAdapter(PassPlayDetailEntry _passPlayDetailEntry, ArrayList<String> users) {
        super(_passPlayDetailEntry, R.layout.player_list_entry, users);
        this.passPlayDetailEntry = _passPlayDetailEntry;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        String playerPos = getItem(position);
        final ViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.player_list_entry, parent, false);
            holder.cardView = convertView.findViewById(R.id.cardContainer);
            holder.playerPos = holder.cardView.findViewById(R.id.playerPos);
            holder.playerPos.setText(playerPos);
            holder.playerName = holder.cardView.findViewById(R.id.playerName);
            holder.readyBtn = holder.cardView.findViewById(R.id.readyBtn);
            // Read once when the view is inflated, before it can turn green, so showPlayer can
            // restore it whenever this view is reused for an open row.
            holder.readyBackground = holder.readyBtn.getBackground();
            holder.readyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    passPlayDetailEntry.setPlayerData(holder.playerName.getText().toString());
                    holder.readyBtn.setBackgroundColor(Color.parseColor("#0BDC1E"));
                    holder.playerName.setEnabled(false);
                    holder.readyBtn.setEnabled(false);
                }
            });
            // The holder is stored in the view's tag and read back when the view is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        holder.playerPos = holder.cardView.findViewById(R.id.playerPos);
        holder.playerPos.setText(playerPos);
        holder.playerName = holder.cardView.findViewById(R.id.playerName);
        holder.readyBtn = holder.cardView.findViewById(R.id.readyBtn);
        // The default "" draws a row that was never readied as empty and editable, even if its
        // reused view last showed another row's locked name.
        PassPlayArrayAdapter.showPlayer(holder.playerName, holder.readyBtn, holder.readyBackground, readyNames.get(position, ""));
        // Set again on every call, so a click records under this call's position rather than the
        // position the view was first inflated for.
        holder.readyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as PassPlayArrayAdapter: an empty name or a single space is refused
                // with a toast.
                if (holder.playerName.getText().toString().equals("") | holder.playerName.getText().toString().equals(" ")){
                    Toast.makeText(passPlayDetailEntry, "Please ensure the player has a name!", Toast.LENGTH_LONG).show();
                }else {
                    passPlayDetailEntry.setPlayerData(holder.playerName.getText().toString());
                    readyNames.put(position, holder.playerName.getText().toString());
                    PassPlayArrayAdapter.showPlayer(holder.playerName, holder.readyBtn, holder.readyBackground, readyNames.get(position));
                }
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }

    private static class ViewHolder {
        CardView cardView;
        EditText playerName;
        TextView playerPos;
        Button readyBtn;
        Drawable readyBackground;
    }
}
