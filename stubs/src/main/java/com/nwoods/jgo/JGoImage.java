// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.ImageIcon;

/** An image from a file, drawn scaled to the bounds. */
public class JGoImage extends JGoObject {
    Image image;

    public JGoImage() {
    }

    /** Loads the image file; false if it can't be read. */
    public boolean loadImage(String fileName, boolean wait) {
        if (fileName == null || !new File(fileName).isFile()) return false;
        ImageIcon icon = new ImageIcon(fileName);
        if (icon.getIconWidth() < 0) return false;
        image = icon.getImage();
        setSize(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()));
        return true;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoImage i = (JGoImage) super.copyObject(env);
        i.image = image;
        return i;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        Rectangle r = getBoundingRect();
        if (image != null) g.drawImage(image, r.x, r.y, r.width, r.height, null);
    }
}
