package com.dalvetra.ai.book.bookreading.bean;

/**
 * One character of a paragraph and its index in that paragraph.
 */
public class TxtChar {
    public final char charValue;
    public final int index;

    public TxtChar(char charValue, int index) {
        this.charValue = charValue;
        this.index = index;
    }
}
