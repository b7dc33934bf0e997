package com.dalvetra.ai.book.bookreading.interfaces;

import com.dalvetra.ai.book.bookreading.bean.TxtChar;

/**
 * Told when a selection is shown and when it is released.
 */
public interface ISliderListener {
    void onShowSlider(TxtChar currentCharacter);

    void onShowSlider(String sliderText);

    void onReleaseSlider();
}
