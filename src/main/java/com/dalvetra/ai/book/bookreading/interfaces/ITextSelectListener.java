package com.dalvetra.ai.book.bookreading.interfaces;

import com.dalvetra.ai.book.bookreading.bean.TxtChar;

/**
 * Told about the text that a long press selects.
 */
public interface ITextSelectListener {
    void onTextChanging(String selectedText);

    void onTextChanging(TxtChar start, TxtChar end);

    void onTextSelected(String selectedText);
}
