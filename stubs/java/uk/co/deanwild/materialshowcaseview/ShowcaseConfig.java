/*
 * Stand-in for MaterialShowcaseView's config, which no package registry serves: the delay between items.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
