package com.sytaria.cyflex.cui.msu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Test helper: finds the components of the MSU programs' windows and presses their buttons. */
public class MsuGui {

	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** The first component of the type in the nearest enclosing container of the label starting with the text. */
	public static <T> T near(Component root, String label, Class<T> type) {
		for (JLabel l : all(root, JLabel.class)) {
			if (l.getText() != null && l.getText().trim().startsWith(label)) {
				for (Container p = l.getParent(); p != null; p = p.getParent()) {
					List<T> found = all(p, type);
					if (!found.isEmpty()) {
						return found.get(0);
					}
				}
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " near " + label);
	}

	/** Waits up to 20 s for a showing window whose title starts with the text. */
	public static Window window(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && t != null && t.startsWith(title)) {
					return w;
				}
			}
			Thread.sleep(200);
		}
		StringBuilder showing = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				for (JLabel l : all(w, JLabel.class)) {
					showing.append(" | ").append(l.getText());
				}
			}
		}
		throw new AssertionError("No window " + title + "; showing:" + showing);
	}

	public static void press(Component root, String text) throws Exception {
		for (AbstractButton b : all(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(b::doClick);
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(200);
		}
	}
}
