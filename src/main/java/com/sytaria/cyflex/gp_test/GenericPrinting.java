/*
 * Prints a Swing component. startPrinting stores the component, registers this object as the
 * Printable of its Vista base, and passes it to a printer job as the Pageable. Once the user
 * accepts the print dialog, the component's bounds set the size, and the wait cursor is shown
 * until printing ends or fails. print shifts drawing to the page's printable area, clips to the
 * inherited shape when one is set, and paints the component.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class GenericPrinting extends Vista implements Printable {
    int height;
    int width;
    JComponent component;

    public void startPrinting(JComponent c) {
        component = c;
        setPrintable(this);
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPageable(this);
        if (printJob.printDialog()) {
            try {
                Rectangle r = c.getBounds(null);
                height = r.height;
                width = r.width;
                setPageFormat(new PageFormat());
                setSize(width, height);
                CyflexLib.setWaitCursor();
                printJob.print();
            } catch (Exception ex) {
                System.out.println("Printing exception: " + ex);
                ex.printStackTrace();
                JOptionPane.showMessageDialog(c, "Printing failed: " + ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
            } finally {
                CyflexLib.setStandardCursor();
            }
        }
    }

    /**
     * Returns PAGE_EXISTS for every pageIndex, so the page count comes from the Pageable side.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        if (shape != null) {
            g2.clip(shape);
        }
        component.paint(g2);
        return PAGE_EXISTS;
    }

}
