/*
 * Checks PointLibrary's lookup of the page a point falls on and that page's bounds, after
 * setListPoint has filled the page list. It uses fixed points inside pages and one point that lies
 * on no page.
 */
package cn.renrador.pen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PointLibraryTest {
    private final PointLibrary library = new PointLibrary();

    @Test
    public void aPointFindsItsPage() {
        library.setListPoint();

        assertEquals(3, library.getPage(300, 4190600));
        assertEquals(276, library.getStartX(300, 4190600), 0);
        assertEquals(414, library.getEndX(300, 4190600), 0);
        assertEquals(1, library.getPage(138, 4190600));
        assertEquals(22, library.getPage(700, 8343200));
        assertEquals(8343147, library.getStartY(700, 8343200), 0);
        assertEquals(6, library.getPage(700, 4190600));
    }

    @Test
    public void aPointOutsideEveryPageGetsTheFallbacks() {
        library.setListPoint();

        // A point on no page falls back to page 1 and to the bounds 0–138 by 4190560–4190747.
        // Those bounds also hold the point (138, 4190600) that the first test places on page 1.
        assertEquals(1, library.getPage(5000, 0));
        assertEquals(0, library.getStartX(5000, 0), 0);
        assertEquals(4190560, library.getStartY(5000, 0), 0);
        assertEquals(138, library.getEndX(5000, 0), 0);
        assertEquals(4190747, library.getEndY(5000, 0), 0);
    }
}
