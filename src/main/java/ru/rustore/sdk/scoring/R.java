package ru.rustore.sdk.scoring;

public final class R {

    private R() {
    }

    public static final class layout {

        private layout() {
        }

        public static int touch_listener_layout_ts = 0x7f0d00e2;
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 0x7f120079;
    }
}
