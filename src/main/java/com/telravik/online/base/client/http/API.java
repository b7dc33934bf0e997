package com.telravik.online.base.client.http;

/**
 * Pieces added to the HTML the app shows.
 */
public class API {

    /**
     * A style block for shown HTML: readable text and images no wider than the screen. big gives
     * the larger font.
     */
    public static String font(boolean big) {
        return "<style>body{font-size:" + (big ? 18 : 16) + "px;line-height:1.8;color:#333333;}"
                + "img{max-width:100%;height:auto;}</style>";
    }
}
