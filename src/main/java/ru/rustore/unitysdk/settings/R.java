package ru.rustore.unitysdk.settings;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int rustore_PayClientSettings_consoleApplicationId = 0x7f12017f;
        public static int rustore_PayClientSettings_deeplinkScheme = 0x7f120180;
        public static int rustore_PayClientSettings_internalConfigKey = 0x7f120181;
    }
}
