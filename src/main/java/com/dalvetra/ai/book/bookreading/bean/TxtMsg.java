package com.dalvetra.ai.book.bookreading.bean;

/**
 * Why a book could not be loaded, readable as it is, e.g. "file not found: /sdcard/a.txt".
 */
public class TxtMsg {
    private final String message;

    public TxtMsg(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
