package com.dalvetra.ai.book.bookreading.main;

import com.dalvetra.ai.book.bookreading.interfaces.IChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The text of one book, without Android: its paragraphs (the non-blank lines), its chapters
 * and, once laid out, its lines and pages. The view measures the characters and draws the lines.
 */
class TxtBook {

    /**
     * Width of one character in the current text size and typeface.
     */
    interface Measure {
        float width(char c);
    }

    // A title is a short line such as "第十二章 归来", "第三回" or "第5节".
    private static final Pattern TITLE = Pattern.compile("第[0-9０-９零〇一二两三四五六七八九十百千万]+[章回节].*");
    private static final int TITLE_MAX = 30;

    private final List<String> paragraphs;
    private final List<IChapter> chapters;
    // Each line is a piece of one paragraph: {paragraph, start, end}.
    private final List<int[]> lines = new ArrayList<>();
    // The first line of each page; empty until layout.
    private final List<Integer> pages = new ArrayList<>();

    TxtBook(String text) {
        paragraphs = splitParagraphs(text);
        chapters = findChapters(paragraphs);
    }

    /**
     * Every line that holds more than blanks, without its trailing blanks. A leading BOM is dropped.
     */
    static List<String> splitParagraphs(String text) {
        List<String> list = new ArrayList<>();
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        for (String line : text.split("\r\n|\r|\n")) {
            int end = line.length();
            while (end > 0 && Character.isWhitespace(line.charAt(end - 1))) {
                end--;
            }
            if (end > 0) {
                list.add(line.substring(0, end));
            }
        }
        return list;
    }

    static List<IChapter> findChapters(List<String> paragraphs) {
        List<IChapter> list = new ArrayList<>();
        for (int i = 0; i < paragraphs.size(); i++) {
            String title = strip(paragraphs.get(i));
            if (title.length() <= TITLE_MAX && TITLE.matcher(title).matches()) {
                list.add(new Chapter(title, i));
            }
        }
        return list;
    }

    /**
     * The text without its leading and trailing blanks (full-width spaces included).
     */
    static String strip(String s) {
        int start = 0, end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    /**
     * Breaks the paragraphs into lines no wider than width (at least one character each) and the
     * lines into pages of linesPerPage lines. Each chapter title begins a new page.
     */
    void layout(Measure measure, float width, int linesPerPage) {
        lines.clear();
        pages.clear();
        pages.add(0);
        Map<Character, Float> widths = new HashMap<>();
        int nextChapter = 0;
        for (int p = 0; p < paragraphs.size(); p++) {
            String s = paragraphs.get(p);
            boolean title = nextChapter < chapters.size() && chapters.get(nextChapter).getStartParagraphIndex() == p;
            if (title) {
                nextChapter++;
            }
            int start = 0;
            while (start < s.length()) {
                int first = pages.get(pages.size() - 1);
                if (lines.size() - first >= linesPerPage || (title && start == 0 && lines.size() > first)) {
                    pages.add(lines.size());
                }
                float w = 0;
                int end = start;
                while (end < s.length()) {
                    char c = s.charAt(end);
                    Float cw = widths.get(c);
                    if (cw == null) {
                        cw = measure.width(c);
                        widths.put(c, cw);
                    }
                    if (end > start && w + cw > width) {
                        break;
                    }
                    w += cw;
                    end++;
                }
                lines.add(new int[]{p, start, end});
                start = end;
            }
        }
    }

    boolean isLaidOut() {
        return !pages.isEmpty();
    }

    List<String> getParagraphs() {
        return paragraphs;
    }

    List<IChapter> getChapters() {
        return chapters;
    }

    int getPageCount() {
        return pages.size();
    }

    /**
     * The lines of a page are getPageStart(page) (included) to getPageEnd(page) (excluded).
     */
    int getPageStart(int page) {
        return pages.get(page);
    }

    int getPageEnd(int page) {
        return page + 1 < pages.size() ? pages.get(page + 1) : lines.size();
    }

    /**
     * {paragraph, start, end} of a line.
     */
    int[] getLine(int line) {
        return lines.get(line);
    }

    /**
     * The page that holds the given character; before the text gives the first page, after it
     * the last. Only after layout.
     */
    int findPage(int paragraph, int charIndex) {
        int line = 0, lo = 0, hi = lines.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int[] l = lines.get(mid);
            if (l[0] < paragraph || (l[0] == paragraph && l[1] <= charIndex)) {
                line = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        int i = Collections.binarySearch(pages, line);
        return i >= 0 ? i : -i - 2;
    }

    /**
     * The last chapter that starts at or before the paragraph, or null before the first one.
     */
    IChapter chapterAt(int paragraph) {
        IChapter found = null;
        for (IChapter chapter : chapters) {
            if (chapter.getStartParagraphIndex() > paragraph) {
                break;
            }
            found = chapter;
        }
        return found;
    }

    static class Chapter implements IChapter {
        private final String title;
        private final int startParagraphIndex;

        Chapter(String title, int startParagraphIndex) {
            this.title = title;
            this.startParagraphIndex = startParagraphIndex;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getStartParagraphIndex() {
            return startParagraphIndex;
        }
    }
}
