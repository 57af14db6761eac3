/*
 * Holds one deck's listing fields and lets Android carry it across a Parcel, so a deck can travel
 * inside an Intent or saved state. The Parcel constructor rebuilds a deck by reading the fields in
 * exactly the order writeToParcel writes them, so the two methods must always change together.
 * Each field also has a plain getter and setter, and the underscored names are kept as they stand.
 */
package uk.co.solmetor.cardsagainstfriends;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deck as listed by the deck server. It has no equals, so lists match decks by instance.
 */
public class Deck implements Parcelable {
    private String name;
    private String details;
    private String code;
    private double rating;
    private int black_count;
    private int white_count;

    public Deck() {
    }

    /**
     * Reads the three strings, then the double, then the two ints. If this order differs from
     * writeToParcel, every later value lands in the wrong field.
     */
    protected Deck(Parcel in) {
        name = in.readString();
        details = in.readString();
        code = in.readString();
        rating = in.readDouble();
        black_count = in.readInt();
        white_count = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to turn parcels back into single Decks or Deck arrays.
     */
    public static final Creator<Deck> CREATOR = new Creator<Deck>() {
        @Override
        public Deck createFromParcel(Parcel in) {
            return new Deck(in);
        }

        @Override
        public Deck[] newArray(int size) {
            return new Deck[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(details);
        dest.writeString(code);
        dest.writeDouble(rating);
        dest.writeInt(black_count);
        dest.writeInt(white_count);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * GameActivity.tally reads this count, and a deck counts as a fallback choice there only with
     * at least 50 black cards and 140 white cards.
     */
    public int getBlack_count() {
        return black_count;
    }

    public void setBlack_count(int black_count) {
        this.black_count = black_count;
    }

    public int getWhite_count() {
        return white_count;
    }

    public void setWhite_count(int white_count) {
        this.white_count = white_count;
    }
}
