package uk.co.solmetor.cardsagainstfriends;

/**
 * One row of the pass-and-play set-up: the name made ready (empty until then) and the "Player N"
 * label.
 */
public class PassPlayPlayer {
    private String name;
    private String position;

    public PassPlayPlayer(String name, String position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Reads as "Player 1: Ann", or "Player 1: " while the name is still empty.
        return position + ": " + name;
    }
}
