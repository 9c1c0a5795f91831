package ru.rustore.unitysdk;

public final class R {

    private R() {
    }
}
