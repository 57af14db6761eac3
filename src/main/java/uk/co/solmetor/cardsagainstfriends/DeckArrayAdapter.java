package uk.co.solmetor.cardsagainstfriends;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;

//Adapter for storing decks in a listview
public class DeckArrayAdapter extends ArrayAdapter<Deck>{
    private String TAG = "DeckArrayAdapter";

    private LayoutInflater inflater;

    private ArrayList<Deck> mDisplayedValues; //deck list for display
    private ArrayList<Deck> mOriginalValues; //Holds the original list of decks
    private ArrayList<Deck> searchResults = new ArrayList<>(); //Hold the list of search results

    private DeckPickerActivity deckPickerActivity;

    private View lastClicked = null;

    //Constructor taking in activity and a list of decks
    DeckArrayAdapter(DeckPickerActivity act, ArrayList<Deck> resource) {
        // The application context is used for the inflater and the superclass; the activity itself
        // is kept for callbacks.
        super(act.getApplicationContext(), 0,  resource);
        //Construct the main list and the list to display with initial values
        mOriginalValues = resource;
        mDisplayedValues = resource;
        //Construct a new inflator from the application context of the activity
        inflater = LayoutInflater.from(act.getApplicationContext());
        deckPickerActivity = act;
    }

    @Override
    public int getCount() {
        // Counts the displayed list, not the list given to the superclass, so filtering changes
        // what the ListView shows.
        return mDisplayedValues.size(); //called by list view to display items
    }

    @Override
    public long getItemId(int position) {
        return position; //Get the item id from current position
    }

    //Create a view from the layout for the adapter and get a holder
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder clickHolder;

        // Recycled rows reuse the holder from the tag, so every field set below must also be reset
        // on rebinding, as the details and vote-button branches do.
        if (convertView == null) {
            clickHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_item_deck, null);

            clickHolder.details = convertView.findViewById(R.id.details);
            clickHolder.detailsText = convertView.findViewById(R.id.detailsText);
            clickHolder.deckName = convertView.findViewById(R.id.deckName);
            clickHolder.deckRating = convertView.findViewById(R.id.deckRating);
            clickHolder.deckCode = convertView.findViewById(R.id.deckCode);
            clickHolder.voteButton = convertView.findViewById(R.id.deckVote);
            clickHolder.blackCount = convertView.findViewById(R.id.blackCount);
            clickHolder.whiteCount = convertView.findViewById(R.id.whiteCount);

            //tag the view with the ViewHolder
            convertView.setTag(clickHolder);
        } else {
            //just get the viewholder for the passed convertview so we can display info in it easily
            clickHolder = (ViewHolder) convertView.getTag();
        }

        // Positions range from 0 to size-1 in normal use, so this check is always true for the
        // rows the ListView asks for.
        if (position != mDisplayedValues.size()) {
            //Give the holder all of the data it needs to display (get it from the object passed)
            clickHolder.deckName.setText(mDisplayedValues.get(position).getName());
            clickHolder.deckCode.setText(mDisplayedValues.get(position).getCode());

            clickHolder.deckRating.setText(String.valueOf(mDisplayedValues.get(position).getRating()));
            clickHolder.whiteCount.setText(String.valueOf(mDisplayedValues.get(position).getWhite_count()));
            clickHolder.blackCount.setText(String.valueOf(mDisplayedValues.get(position).getBlack_count()));
            clickHolder.detailsText.setText(mDisplayedValues.get(position).getDetails());

            //if the details are being displayed, hide them
            if (clickHolder.detailsText.getVisibility() != View.GONE) {
                clickHolder.detailsText.setVisibility(View.GONE);
                clickHolder.details.setText("Click for details");
            }

            //if the deck doesn't have enough cards, don't let user vote for it
            if (mDisplayedValues.get(position).getBlack_count() < 50 || mDisplayedValues.get(position).getWhite_count() < 140)
            {
                clickHolder.voteButton.setEnabled(false);
                clickHolder.voteButton.setText("NOT ENOUGH CARDS");
            }
            else
            {
                clickHolder.voteButton.setEnabled(true);
                clickHolder.voteButton.setText("VOTE");
            }

            //show details yes/no
            clickHolder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //if the details aren't being displayed, display them
                    if (clickHolder.detailsText.getVisibility() == View.GONE) {
                        clickHolder.detailsText.setVisibility(View.VISIBLE);
                        clickHolder.details.setText("Hide details");
                    } else {
                        clickHolder.detailsText.setVisibility(View.GONE);
                        clickHolder.details.setText("Click for details");
                    }
                }
            });

            clickHolder.voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //When a deck is voted for, change colour of that button to green and change back
                    //the last voted button to default colour
                    Log.v(TAG, "Deck voted for");

                    // Only one vote button keeps the green highlight; lastClicked may be a
                    // recycled view now showing a different deck.
                    if (lastClicked != null) {
                        lastClicked.setBackgroundResource(android.R.drawable.btn_default);
                        lastClicked = null;
                    }

                    clickHolder.voteButton.setBackgroundColor(Color.parseColor("#00ff00"));
                    lastClicked = clickHolder.voteButton;

                    SelectedDeck selectedDeck = SelectedDeck.getInstance();
                    selectedDeck.clearDeck();
                    // Reads the list when clicked, not when bound, so a filter that runs in
                    // between can pick a different deck at this position.
                    selectedDeck.setDeck(mDisplayedValues.get(position));
                    //As the 'proceed' button should appear when a deck is selected, call this method
                    //when deck is selected
                    deckPickerActivity.proceedAfterVote();
                }
            });


        }
            return convertView;
    }

    //Returns a filter that matches decks by the start of their name or code
    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.v(TAG, "Publishing results... The amount of results: " + results.count);
                // Runs on the UI thread; it replaces the displayed list with the original list or
                // a new filtered list.
                mDisplayedValues = (ArrayList<Deck>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                //Filter the original list of decks against the search term
                FilterResults results = new FilterResults();
                ArrayList<Deck> FilteredArrList = new ArrayList<>();

                // mOriginalValues is only null if it was never set, since the constructor assigns
                // it.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mDisplayedValues);
                }

                // An empty search returns the original list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {

                    //set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                }else{
                    constraint = constraint.toString().toLowerCase();
                    Log.v(TAG, "Our search term is: " + constraint);
                    for (int i = 0; i< mOriginalValues.size(); i++) {
                        String target = mOriginalValues.get(i).getName();
                        String targetCode = mOriginalValues.get(i).getCode();
                        //check if any of the deck names and codes start with the term the user typed in
                        if(target.toLowerCase().startsWith(constraint.toString()) | targetCode.toLowerCase().startsWith(constraint.toString())) {
                            Log.v(TAG, "Adding something to filtered list");
                            // The copies are new objects, so contains() and removeAll() do not
                            // match them against the originals unless Deck defines equals.
                            Deck d = new Deck();
                            d.setName(mOriginalValues.get(i).getName());
                            d.setDetails(mOriginalValues.get(i).getDetails());
                            d.setCode(mOriginalValues.get(i).getCode());
                            d.setRating(mOriginalValues.get(i).getRating());
                            d.setBlack_count(mOriginalValues.get(i).getBlack_count());
                            d.setWhite_count(mOriginalValues.get(i).getWhite_count());
                            FilteredArrList.add(d);
                        }
                    }
                    /* Set results */
                    results.count = FilteredArrList.size();
                    Log.v(TAG, "Filtered items = " + results.count);
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    //Add decks that have been returned from the search
    public void addDecksFromSearch(ArrayList<Deck> _decks) {

        Log.v(TAG, "Adding decks to display values");
        // The caller is told about an empty result, but the code below still runs and refreshes
        // the list.
        if(_decks.isEmpty()) {
            deckPickerActivity.showNoDecks();
        } else {
            // Found decks are shown in a new list, so the list the adapter was built from keeps its decks
            mDisplayedValues = new ArrayList<>();
        }

        try {
            //remove the previous search results from the display and clear the search list
            if(searchResults != null | !searchResults.isEmpty()) {
                mDisplayedValues.removeAll(searchResults);
                searchResults.clear();
            }
            //Add decks to the searchResult list and add results to mDisplayedValues
            searchResults = _decks;
            // Deck has no equals, so a deck found both by name and by its code is matched by code
            HashSet<String> codes = new HashSet<>();
            for (Deck d : searchResults) {
                if(codes.add(d.getCode())) {
                    Log.v(TAG, "adding value returned from search");
                    mDisplayedValues.add(d);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    //Set a new array of decks to display in the view
    public void setDisplayValues(ArrayList<Deck> decks) {
        // Replaces the displayed list by reference but leaves mOriginalValues as it was, so
        // filtering still works from the constructor's list.
        mDisplayedValues = decks;
        notifyDataSetChanged();
    }

    //ViewHolder sub-class contains information about the class making up the view elements
    private class ViewHolder {
        TextView deckName, deckCode, deckRating, details, detailsText, blackCount, whiteCount;
        Button voteButton;
    }
}
