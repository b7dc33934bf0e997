package com.dalvetra.ai.book.bookreading.interfaces;

/**
 * A chapter of the loaded text: its title line and the index of that line's paragraph.
 */
public interface IChapter {
    String getTitle();

    int getStartParagraphIndex();
}
