package com.dalvetra.ai.book.bookreading.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's settings, kept in their own preference file so that a reopened book shows the
 * chosen style. The reading position of each file is kept there too.
 */
public class TxtConfig {
    private static final String PREFERENCES = "txt_reader_config";
    private static final String TEXT_SIZE = "text_size";
    private static final String BACKGROUND_COLOR = "background_color";
    private static final String TEXT_COLOR = "text_color";
    private static final String TEXT_BOLD = "text_bold";
    private static final String SWITCH_BY_TRANSLATE = "switch_by_translate";
    private static final String PAGE_SWITCH_DURATION = "page_switch_duration";
    private static final String VERTICAL_PAGE_MODE = "vertical_page_mode";
    private static final String PROGRESS = "progress_";

    static final int MIN_TEXT_SIZE = 10;
    static final int MAX_TEXT_SIZE = 100;

    /**
     * Pages slide side by side when true; otherwise the turning page covers the other one.
     */
    public boolean SwitchByTranslate = true;
    int textSize = 50;
    int backgroundColor = 0xFFF6F1E6;
    int textColor = 0xFF333333;
    boolean textBold = false;
    int pageSwitchDuration = 400;

    public TxtConfig(Context context) {
        read(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Reads the saved settings; those never saved keep their current value.
     */
    void read(Context context) {
        SharedPreferences sp = preferences(context);
        textSize = sp.getInt(TEXT_SIZE, textSize);
        backgroundColor = sp.getInt(BACKGROUND_COLOR, backgroundColor);
        textColor = sp.getInt(TEXT_COLOR, textColor);
        textBold = sp.getBoolean(TEXT_BOLD, textBold);
        SwitchByTranslate = sp.getBoolean(SWITCH_BY_TRANSLATE, SwitchByTranslate);
        pageSwitchDuration = sp.getInt(PAGE_SWITCH_DURATION, pageSwitchDuration);
    }

    /**
     * Saves the style: text size, colours, bold and the page switch.
     */
    void save(Context context) {
        preferences(context).edit()
                .putInt(TEXT_SIZE, textSize)
                .putInt(BACKGROUND_COLOR, backgroundColor)
                .putInt(TEXT_COLOR, textColor)
                .putBoolean(TEXT_BOLD, textBold)
                .putBoolean(SWITCH_BY_TRANSLATE, SwitchByTranslate)
                .apply();
    }

    /**
     * Milliseconds a page turn takes; 0 turns at once. Read when a book is loaded.
     */
    public static void savePageSwitchDuration(Context context, int duration) {
        preferences(context).edit().putInt(PAGE_SWITCH_DURATION, duration).apply();
    }

    /**
     * Kept for the book page, which always asks for side-by-side (horizontal) pages.
     */
    public static void saveIsOnVerticalPageMode(Context context, boolean isOnVerticalPageMode) {
        preferences(context).edit().putBoolean(VERTICAL_PAGE_MODE, isOnVerticalPageMode).apply();
    }

    /**
     * The position is stored as "paragraph,char" under the file's path.
     */
    static void saveProgress(Context context, String path, int paragraph, int charIndex) {
        preferences(context).edit().putString(PROGRESS + path, paragraph + "," + charIndex).apply();
    }

    /**
     * {paragraph, char} saved for the file, or {0, 0}.
     */
    static int[] readProgress(Context context, String path) {
        String value = preferences(context).getString(PROGRESS + path, "0,0");
        String[] parts = value.split(",");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }
}
