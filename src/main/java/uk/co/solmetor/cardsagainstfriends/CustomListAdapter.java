package uk.co.solmetor.cardsagainstfriends;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

//Adapter for creating and filling in positions on the player details screen
class CustomListAdapter extends RecyclerView.Adapter <CustomListAdapter.CustomViewHolder>{
    String TAG = "Adapter";
    private List<String> playerPositionList;
    private PassPlayDetailEntry passPlayDetailEntry;
    private SparseArray<String> readyNames = new SparseArray<>(); //Names made ready, by row

    //Adapter gets constructed with the list of player positions and the detail entry screen
    CustomListAdapter(List<String> _playerPositionList, PassPlayDetailEntry _passPlayDetailEntry) {
        // The list is stored by reference, so changes made by the caller appear after the data set
        // is refreshed.
        playerPositionList = _playerPositionList;
        passPlayDetailEntry = _passPlayDetailEntry;
    }

    //Construct the view holder from the constructed view
    @Override
    public CustomListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_list_entry, parent, false);

        return new CustomViewHolder(v);

    }

    //Bind the view to the view holder class and load in the data from the list we're passed from PassPlayDetailEntry
    @Override
    public void onBindViewHolder(CustomListAdapter.CustomViewHolder holder, int position) {

        Log.v(TAG, "list passed to us" + playerPositionList.toString());
        // Runs on every bind and pulls focus to the list each time a row is shown.
        passPlayDetailEntry.recyclerView.requestFocus();
        holder.playerPos.setText(playerPositionList.get(position));
        holder.showPlayer(readyNames.get(position));

    }

    //Return the list size for the RecyclerView to use
    @Override
    public int getItemCount() {
        return playerPositionList.size();
    }

    //Custom view holder class so we can bind to elements in the view
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView playerPos;
        EditText playerName;
        Button readyBtn;
        Drawable cardBackground;

        //Get elements from view and set up the action when the ready button is clicked
        CustomViewHolder(View itemView) {
            super(itemView);
            playerPos = itemView.findViewById(R.id.playerPos);
            playerName = itemView.findViewById(R.id.playerName);
            readyBtn = itemView.findViewById(R.id.readyBtn);
            cardBackground = itemView.getBackground();

            // The listener is attached once per holder, so it reads whatever name is in this row's
            // field when the button is pressed.
            readyBtn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Send the player details to the setPlayerData method
                    passPlayDetailEntry.setPlayerData(playerName.getText().toString());
                    readyNames.put(getAdapterPosition(), playerName.getText().toString());

                    //When we click 'Ready' our player has confirmed who they are, so lock the name entry
                    // Hiding the button and disabling the field stops the same row from sending
                    // its name twice.
                    showPlayer(playerName.getText().toString());
                }
            });
        }

        // A recycled holder shows this row's own player: the ready name, locked, or an empty open row
        void showPlayer(String readyName) {
            playerName.setText(readyName == null ? "" : readyName);
            playerName.setEnabled(readyName == null);
            readyBtn.setVisibility(readyName == null ? View.VISIBLE : View.GONE);
            if (readyName == null) {
                itemView.setBackground(cardBackground);
            } else {
                itemView.setBackgroundColor(Color.parseColor("#009900"));
            }
            ((CardView) itemView).setUseCompatPadding(readyName != null);
        }
    }

}
