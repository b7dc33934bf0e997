/*
 * Checks how TxtBook splits text into pages and lines, and which lines it takes as chapter titles.
 * The first test lays out a small book with a width function that counts the full-width comma as
 * two units and every other character as one. It then walks the pages in order and rebuilds each
 * paragraph from the line ranges, which proves that no text is lost or repeated. It also checks
 * that each chapter starts a page. The second test gives findChapters a list of paragraphs
 * directly and checks which short lines count as titles.
 */
package com.dalvetra.ai.book.bookreading.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvetra.ai.book.bookreading.interfaces.IChapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TxtBookTest {

    @Test
    public void pagesHoldAllTextInOrderAndChaptersStartPages() {
        TxtBook book = new TxtBook("\uFEFF序言\r\n\n第一章 开始\n　　春天来了，河边的柳树发了新芽，孩子们在岸上放风筝。\n　　短的一段。\n"
                + "第二章 夏天\n　　天很热。\n   \n　　晚上大家坐在院子里乘凉，讲着很长很长的故事，一直讲到半夜。\n");
        // The lambda gives the width of each character. The loop below requires that no page holds
        // more than 3 lines.
        book.layout(c -> c == '，' ? 2f : 1f, 7, 3);

        List<StringBuilder> rebuilt = new ArrayList<>();
        int previousStart = -1;
        for (int page = 0; page < book.getPageCount(); page++) {
            assertTrue(book.getPageStart(page) > previousStart);
            assertTrue(book.getPageEnd(page) - book.getPageStart(page) <= 3);
            previousStart = book.getPageStart(page);
            for (int i = book.getPageStart(page); i < book.getPageEnd(page); i++) {
                // Each line is read as {paragraph index, start offset, end offset} into
                // getParagraphs(), as the append below uses it.
                int[] line = book.getLine(i);
                // When a line names the next paragraph not yet seen, a new builder is started. The
                // asserts that follow then require the line to start at offset 0 and to belong to
                // the paragraph right after the previous one.
                if (line[0] == rebuilt.size()) {
                    rebuilt.add(new StringBuilder());
                }
                // Lines follow each other without gap or overlap.
                assertEquals(rebuilt.size() - 1, line[0]);
                assertEquals(rebuilt.get(line[0]).length(), line[1]);
                rebuilt.get(line[0]).append(book.getParagraphs().get(line[0]), line[1], line[2]);
            }
        }
        assertEquals(book.getParagraphs().toString(), rebuilt.toString());
        // The BOM, the empty line after 序言 and the line of three spaces give no paragraphs. That
        // leaves 序言, two titles and four body lines.
        assertEquals(7, book.getParagraphs().size());
        for (IChapter chapter : book.getChapters()) {
            // Searching from offset 0 of the chapter's first paragraph must find a page whose
            // first line lies in that paragraph, so the title opens the page.
            int page = book.findPage(chapter.getStartParagraphIndex(), 0);
            assertEquals(chapter.getStartParagraphIndex(), book.getLine(book.getPageStart(page))[0]);
        }
    }

    @Test
    public void chaptersAreShortTitleLinesInOrder() {
        List<String> paragraphs = Arrays.asList("序言", "　第一章 开始", "他说第三章写得最好。", "第三天，天下雨了。",
                "第二回　再会", "正文", "第四章后面跟着一整段很长很长的正文，这样的一行不是标题，只是碰巧以第四章开头而已。", "第12节");
        List<IChapter> chapters = TxtBook.findChapters(paragraphs);

        // A line that mentions 第三章 in the middle of a sentence, 第三天 and a long line that only
        // begins with 第四章 are all expected to be rejected.
        assertEquals(3, chapters.size());
        assertEquals("第一章 开始", chapters.get(0).getTitle());
        // The leading full-width space is trimmed from the title, but the paragraph index stays 1.
        assertEquals(1, chapters.get(0).getStartParagraphIndex());
        assertEquals("第二回　再会", chapters.get(1).getTitle());
        assertEquals(4, chapters.get(1).getStartParagraphIndex());
        assertEquals("第12节", chapters.get(2).getTitle());
        assertEquals(7, chapters.get(2).getStartParagraphIndex());
    }
}
