package com.dalvetra.ai.book.bookreading.interfaces;

/**
 * Taps on the page: the middle third goes to onCenterClick; a tap on the sides is offered to
 * onOutSideCenterClick first, and turns the page unless that returns true.
 */
public interface ICenterAreaClickListener {
    boolean onOutSideCenterClick(float x);

    boolean onCenterClick(float x);
}
