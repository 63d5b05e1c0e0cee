package com.sytaria.cyflex.gp_test;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * Pageable over one Printable: a drawing of the given size is cut into as many pages of the page
 * format's imageable area as it needs. The clip of the page being printed is kept in shape.
 */
public class Vista implements Pageable {
    protected Shape shape;
    private Printable printable;
    private PageFormat pageFormat = new PageFormat();
    private int width;
    private int height;

    public void setPrintable(Printable printable) {
        this.printable = printable;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private int columns() {
        return Math.max(1, (int) Math.ceil(width / pageFormat.getImageableWidth()));
    }

    public int getNumberOfPages() {
        int rows = Math.max(1, (int) Math.ceil(height / pageFormat.getImageableHeight()));
        return columns() * rows;
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    /** Sets shape to the part of the drawing on this page, in drawing coordinates. */
    public Printable getPrintable(int pageIndex) {
        int w = (int) pageFormat.getImageableWidth();
        int h = (int) pageFormat.getImageableHeight();
        int col = pageIndex % columns();
        int row = pageIndex / columns();
        shape = new Rectangle(col * w, row * h, w, h);
        return (graphics, format, index) -> {
            ((java.awt.Graphics2D) graphics).translate(-col * w, -row * h);
            return printable.print(graphics, format, index);
        };
    }
}
