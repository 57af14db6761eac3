/*
 * Drives PassPlayDetailEntry's RecyclerView of player rows. ready scrolls a row into view, types
 * the name and presses that row's ready button. startWithThreePlayers readies three rows, presses
 * Next, sets the score picker and presses Start, and returns the intent for the deck picker. The
 * tests check the refusal toasts, the limit of eight rows, and that recycled row views show their
 * own player's state.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassPlayDetailEntryTest {

    static PassPlayDetailEntry open() {
        // visible() attaches the window so the RecyclerView lays out its rows. Without it,
        // findViewHolderForAdapterPosition would find no holders.
        return Robolectric.buildActivity(PassPlayDetailEntry.class).setup().visible().get();
    }

    /** Types the name into the row and presses its ready button. */
    static void ready(PassPlayDetailEntry entry, int row, String name) {
        RecyclerView list = (RecyclerView) entry.findViewById(R.id.recycler_view);
        // A row off screen has no holder, so the list scrolls to it and lets layout run before the
        // holder is looked up.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ((EditText) holder.itemView.findViewById(R.id.playerName)).setText(name);
        holder.itemView.findViewById(R.id.readyBtn).performClick();
    }

    /** Three ready players, Next, the score limit and Start: the deck picker's intent. */
    static Intent startWithThreePlayers(PassPlayDetailEntry entry, int scoreLimit) {
        ready(entry, 0, "Ann");
        ready(entry, 1, "Bob");
        ready(entry, 2, "Cat");
        entry.findViewById(R.id.nextButton).performClick();
        NumberPicker picker = (NumberPicker) entry.findViewById(R.id.number_picker);
        // The score picker starts at 5 before the limit is set.
        assertEquals(5, picker.getValue());
        picker.setValue(scoreLimit);
        entry.findViewById(R.id.startButton).performClick();
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void threeReadyPlayersAndAScoreOpenTheDeckPicker() {
        PassPlayDetailEntry entry = open();
        // An empty name is refused with a toast and the row stays unready.
        ready(entry, 0, "");
        assertEquals("Please ensure the player has a name!", ShadowToast.getTextOfLatestToast());

        ready(entry, 0, "Ann");
        ready(entry, 1, "Bob");
        entry.findViewById(R.id.nextButton).performClick();
        // With two ready players, Next only shows a toast, and the score screen with its start
        // button never appears.
        assertEquals("Please ensure 3 or more players are added and ready", ShadowToast.getTextOfLatestToast());
        assertNull(entry.findViewById(R.id.startButton));

        // A fresh activity is used, so the rows readied above do not count.
        Intent picker = startWithThreePlayers(open(), 7);
        assertEquals(DeckPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("PassPlay", picker.getStringExtra("NAME"));
    }

    @Test
    public void aNinthPlayerIsRefusedAndScrolledRowsKeepTheirPlayers() {
        // The landscape qualifier gives a shorter screen, so fewer rows fit and scrolling reuses
        // row views.
        RuntimeEnvironment.setQualifiers("+land");
        PassPlayDetailEntry entry = open();
        RecyclerView list = (RecyclerView) entry.findViewById(R.id.recycler_view);
        // Five presses of the add button bring the list to eight rows, which is the limit: a sixth
        // press changes nothing and shows a toast.
        for (int i = 0; i < 5; i++) {
            entry.findViewById(R.id.fab).performClick();
        }
        assertEquals(8, list.getAdapter().getItemCount());
        entry.findViewById(R.id.fab).performClick();
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("You cannot add anymore players", ShadowToast.getTextOfLatestToast());

        // Rows scrolled into view show their own player, not the ready row whose view they reuse
        ready(entry, 0, "Ann");
        // After the list scrolls down, the rows now on screen may reuse row 0's view, yet each
        // must show an empty, editable name.
        drag(list, 50);
        for (int i = 0; i < list.getChildCount(); i++) {
            EditText name = (EditText) list.getChildAt(i).findViewById(R.id.playerName);
            assertEquals("", name.getText().toString());
            assertTrue(name.isEnabled());
        }
        ready(entry, 7, "Hal");
        drag(list, -50);
        EditText first = (EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playerName);
        assertEquals("Ann", first.getText().toString());
        assertFalse(first.isEnabled());
        // localPlayers holds only the ready players, in the order they were readied.
        assertEquals("[Ann, Hal]", entry.localPlayers.toString());
    }

    /** Drags the list a step at a time, as a finger does. */
    static void drag(RecyclerView list, int step) {
        // Ten small scrolls, with layout run after them, move the list 10 × step pixels.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
