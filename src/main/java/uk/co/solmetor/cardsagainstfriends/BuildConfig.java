package uk.co.solmetor.cardsagainstfriends;

public final class BuildConfig {
    public static final String APPLICATION_ID = "uk.co.solmetor.cardsagainstfriends";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "beta";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "0.3.1-beta";
}
