package io.doorbell.android;

public final class R {
    public static final class dimen {
        public static final int form_side_padding = 2131361819;
    }

    public static final class string {
        public static final int doorbell_cancel = 2131296338;
        public static final int doorbell_email_hint = 2131296339;
        public static final int doorbell_message_hint = 2131296340;
        public static final int doorbell_send = 2131296341;
        public static final int doorbell_sending = 2131296342;
        public static final int doorbell_title = 2131296343;
        public static final int doorbell_version = 2131296344;
    }
}
