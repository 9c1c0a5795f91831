package ru.rustore.unitysdk.core;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int default_open_error = 0x7f1200e2;
    }
}
