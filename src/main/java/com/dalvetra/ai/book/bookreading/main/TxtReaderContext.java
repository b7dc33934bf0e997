package com.dalvetra.ai.book.bookreading.main;

import android.content.Context;

/**
 * What a reader view holds: its settings and the loaded book.
 */
public class TxtReaderContext {
    private final TxtConfig txtConfig;
    TxtBook book = null;

    TxtReaderContext(Context context) {
        txtConfig = new TxtConfig(context);
    }

    public TxtConfig getTxtConfig() {
        return txtConfig;
    }

    /**
     * Drops the book (paragraphs, lines and pages) once the screen has closed.
     */
    public void Clear() {
        book = null;
    }
}
