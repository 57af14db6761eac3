package uk.co.solmetor.cardsagainstfriends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission name declared for this package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "uk.co.solmetor.cardsagainstfriends.permission.C2D_MESSAGE";
    }
}
