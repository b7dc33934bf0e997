package com.dalvetra.ai.book.bookreading.main;

import android.content.Context;

/**
 * What a reader view holds: its settings and the loaded book.
 */
public class TxtReaderContext {
    private final TxtConfig txtConfig;
    TxtBook book = null;
    // Set by Clear(): a book loaded after it is not shown.
    boolean cleared = false;

    TxtReaderContext(Context context) {
        txtConfig = new TxtConfig(context);
    }

    public TxtConfig getTxtConfig() {
        return txtConfig;
    }

    /**
     * Drops the book (paragraphs, lines and pages) once the screen has closed, and any book still
     * loading.
     */
    public void Clear() {
        cleared = true;
        book = null;
    }
}
