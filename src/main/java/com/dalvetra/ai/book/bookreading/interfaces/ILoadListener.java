package com.dalvetra.ai.book.bookreading.interfaces;

import com.dalvetra.ai.book.bookreading.bean.TxtMsg;

/**
 * Result of loading a book into the reader, given on the main thread.
 */
public interface ILoadListener {
    void onSuccess();

    void onFail(TxtMsg txtMsg);

    void onMessage(String message);
}
