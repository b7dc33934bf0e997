package com.dalvetra.ai.book.bookreading.interfaces;

/**
 * Told after each page change, with the reading progress from 0 to 1.
 */
public interface IPageChangeListener {
    void onCurrentPage(float progress);
}
