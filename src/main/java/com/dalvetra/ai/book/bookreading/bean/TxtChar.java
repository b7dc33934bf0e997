package com.dalvetra.ai.book.bookreading.bean;

/**
 * A character of the shown text; the reader's listeners name it, nothing reads it yet.
 */
public class TxtChar {
}
