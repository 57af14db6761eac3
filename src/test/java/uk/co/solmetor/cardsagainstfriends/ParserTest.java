/*
 * Feeds small JSON literals to CardJsonParser and DeckJsonParser and checks what each keeps and
 * how it fills in fields.
 */
package uk.co.solmetor.cardsagainstfriends;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void aCallWithNoBlankIsLeftOutAndBlanksAreCounted() throws Exception {
        // The first call has one text fragment and the second has three. The parser joins
        // fragments with "_____", so three fragments give two blanks and cardsToPlay 2. A call
        // with a single fragment has no blank and is dropped, and the card that is kept has cardId
        // 1, its position in calls.
        JSONObject cards = new JSONObject("{\"calls\":[{\"text\":[\"No blank here.\"]},"
                + "{\"text\":[\"Mix \",\" with \",\".\"]}]}");
        ArrayList<Card> black = new CardJsonParser().parseBlack(cards);
        assertEquals(1, black.size());
        assertEquals(1, black.get(0).cardId);
        assertEquals(2, black.get(0).cardsToPlay);
        assertEquals("Mix _____ with _____.", black.get(0).cardText);
    }

    @Test
    public void aDeckWithoutARequiredKeyIsSkipped() throws Exception {
        // The first deck has no "code", so the whole deck is skipped. The kept deck has no
        // description, so it gets the default details text, and its call_count of 60 becomes its
        // black count.
        JSONArray decks = new JSONArray("[{\"name\":\"No code\",\"rating\":1,\"call_count\":1,\"response_count\":1},"
                + "{\"name\":\"Whole\",\"code\":\"W1\",\"rating\":2.5,\"call_count\":60,\"response_count\":150}]");
        ArrayList<Deck> parsed = new DeckJsonParser().parseDecks(decks);
        assertEquals(1, parsed.size());
        assertEquals("W1", parsed.get(0).getCode());
        assertEquals("No description provided for this deck.", parsed.get(0).getDetails());
        assertEquals(60, parsed.get(0).getBlack_count());
    }
}
