/*
 * Wraps either a JFrame or a JInternalFrame behind one window API, so the same calling code can
 * run in a standalone frame or inside a desktop pane. Each constructor stores one frame and sets
 * the other field to null, and almost every method tests iFrame == null to decide which frame to
 * forward to. For internal frames, window listeners are combined into one multicaster, and this
 * object registers itself as the frame's InternalFrameListener. It then rebuilds each internal
 * frame event as a WindowEvent, so WindowListener code works for both kinds of frame.
 */
package com.sytaria.cyflex.utilities;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
public class CyflexWindow implements InternalFrameListener
{
	/**
	 * Set by the first constructor; used whenever iFrame is null.
	 */
	protected JFrame jFrame;
	/**
	 * A non-null value selects internal-frame mode for every method in this class.
	 */
	protected JInternalFrame iFrame;
	/**
	 * Chain of window listeners built with AWTEventMulticaster; used only in internal mode, and
	 * null when no listener is registered.
	 */
	protected WindowListener l;
	/**
	 * Shared by all instances and created lazily on the first internal-frame listener
	 * registration; it exists only to give each new WindowEvent a valid Window source.
	 */
	private static Window window = null;
	
	////////////////////////////////////////////////////////////////
	public CyflexWindow(JFrame frame)
	{
		jFrame = frame;
		iFrame = null;
	}

	////////////////////////////////////////////////////////////////
	public CyflexWindow(JInternalFrame iframe)
	{
		jFrame = null;
		iFrame = iframe;
	}

	////////////////////////////////////////////////////////////////
	public void setTitle(String title)
	{
		// The mode test below is repeated in most methods: a null iFrame means the external JFrame
		// is in use.
		if (iFrame == null)
			jFrame.setTitle(title);
		else
			iFrame.setTitle(title);

	}

	////////////////////////////////////////////////////////////////
	public String getTitle()
	{
		if (iFrame == null)
			return jFrame.getTitle();
		else
			return iFrame.getTitle();
			
	}

	////////////////////////////////////////////////////////////////
	public void setResizable(boolean value)
	{
		if (iFrame == null)
			jFrame.setResizable(value);
		else
			iFrame.setResizable(value);
	
	}

	////////////////////////////////////////////////////////////////
	public void setVisible(boolean value)
	{
		if (iFrame == null)
			jFrame.setVisible(value);
		else
			iFrame.setVisible(value);
		
	}

	////////////////////////////////////////////////////////////////
	// sets the size of the internal frame to the smaller of the
	// desktop size and the frame size plus room for scrollbars
	public void adjustSize()
	{
		// External frames are left alone.
		if (iFrame == null)
			return;

		// get dimensions of desktop
		Dimension desktopSize = iFrame.getDesktopPane().getSize();
		// determine the size needed for the internal frame
		Dimension frameSize = iFrame.getSize();
		// The scroll pane is created only to read the default preferred scroll bar sizes; it is
		// never shown.
		JScrollPane pane = new JScrollPane();
		// Example: with a 400x300 frame, scroll bars 17 pixels thick and an 800x350 desktop, the
		// new size is min(417,800) by min(317,350), giving 417x317.
		Dimension newFrameSize = new Dimension(
			Math.min(frameSize.width + pane.getVerticalScrollBar().getPreferredSize().width, desktopSize.width),
			Math.min(frameSize.height + pane.getHorizontalScrollBar().getPreferredSize().height, desktopSize.height));
		iFrame.setSize(newFrameSize);
	}
			
	////////////////////////////////////////////////////////////////
	public Dimension getSize()
	{
		if (iFrame == null)
			return jFrame.getSize();
		else
			return iFrame.getSize();
	
	}

	////////////////////////////////////////////////////////////////
	public Dimension getMaximumSize()
	{
		// An external frame is bounded by the screen size that CyflexLib reports.
		if (iFrame == null)
			return CyflexLib.getScreenDimension();
			
		// get the JDesktopPane
		JDesktopPane deskPane = (JDesktopPane)SwingUtilities.getAncestorOfClass(
			JDesktopPane.class, iFrame);
		// Used when the internal frame is not inside any JDesktopPane.
		if (deskPane == null)
			// assume screen size
			return CyflexLib.getScreenDimension();
		else
			// get size of JDesktopPane
			return deskPane.getSize();
	
	}

	////////////////////////////////////////////////////////////////
	public void setSize(int width, int height)
	{
		if (iFrame == null)
			jFrame.setSize(width, height);
		else
			iFrame.setSize(width, height);
	
	}

	////////////////////////////////////////////////////////////////
	public void pack()
	{
		if (iFrame == null)
			jFrame.pack();
		else
		{
			iFrame.pack();
			// add a bit to the packed height of the internal frame
			Dimension size = iFrame.getSize();
			// A fixed 15 pixels is added, so a frame packed to 200 pixels high ends up 215 high.
			size.height += 15;
			iFrame.setSize(size);
		}
	
	}

	////////////////////////////////////////////////////////////////
	public void add(Component comp)
	{
		if (iFrame == null)
			jFrame.add(comp);
		else
			iFrame.add(comp);
	}

	////////////////////////////////////////////////////////////////
	public void addWindowListener(WindowListener w)
	{
		if (iFrame == null)
			jFrame.addWindowListener(w);
		else
		{
			// internal frame events are translated to window events
			// and passed to this listener
			l = AWTEventMulticaster.add(l, w);
			
			// a shared window used as the source of the translated
			// events, created once and kept in a static variable
			if (window == null)
				window = new Window(CyflexLib.getFrame());
	
			// Removing the frame listener before adding it back keeps this object registered only
			// once, however many window listeners are added. Without the removal, each internal
			// frame event would reach the chain once per registration.
			iFrame.removeInternalFrameListener(this);
			iFrame.addInternalFrameListener(this);
		}
	
	}

	////////////////////////////////////////////////////////////////
	public void removeWindowListener(WindowListener w)
	{
		if (iFrame == null)
			jFrame.removeWindowListener(w);
		else
		{
			// The multicaster returns null once its last listener is removed; this object then
			// stops listening, so the handlers below never run with an empty chain.
			l = AWTEventMulticaster.remove(l, w);
			if (l == null)
				iFrame.removeInternalFrameListener(this);
		}
					
	}

	////////////////////////////////////////////////////////////////
	public void addComponentListener(ComponentListener l)
	{
		if (iFrame == null)
			jFrame.addComponentListener(l);
		else
			iFrame.addComponentListener(l);
	}

	////////////////////////////////////////////////////////////////
	public void setDefaultCloseOperation(int closeOperation)
	{
		if (iFrame == null)
			jFrame.setDefaultCloseOperation(closeOperation);
		else
			iFrame.setDefaultCloseOperation(closeOperation);
	
	}

	////////////////////////////////////////////////////////////////
	public void setJMenuBar(JMenuBar menuBar)
	{
		if (iFrame == null)
			jFrame.setJMenuBar(menuBar);
		else
			iFrame.setJMenuBar(menuBar);
		
	}

	////////////////////////////////////////////////////////////////
	public JMenuBar getJMenuBar()
	{
		if (iFrame == null)
			return jFrame.getJMenuBar();
		else
			return iFrame.getJMenuBar();
	
	}

	////////////////////////////////////////////////////////////////
	public void setLocation(int x, int y)
	{
		if (iFrame == null)
			jFrame.setLocation(x, y);
		else
			iFrame.setLocation(x, y);
	
	}
			
	////////////////////////////////////////////////////////////////
	public JInternalFrame getInternalFrame()
	{
		return iFrame;
	}

	////////////////////////////////////////////////////////////////
	public JFrame getFrame()
	{
		return jFrame;
	}

	////////////////////////////////////////////////////////////////
	public JRootPane getRootPane()
	{
		if (iFrame == null)
			return jFrame.getRootPane();
		else
			return iFrame.getRootPane();
	
	}

	////////////////////////////////////////////////////////////////
	public Container getContainer()
	{
		if (iFrame == null)
			return jFrame.getContentPane();
		else
			return iFrame.getContentPane();
	
	}

	////////////////////////////////////////////////////////////////
	// produces a WindowEvent from an internal frame event
	private WindowEvent createWindowEvent(InternalFrameEvent ife)
	{
		// The ID is shifted by its offset within the internal frame range: an internal frame
		// closing event, one past INTERNAL_FRAME_FIRST, becomes WINDOW_FIRST + 1, which is
		// WINDOW_CLOSING. The two ranges list opened, closing, closed, iconified, deiconified,
		// activated and deactivated in the same order.
		WindowEvent we = new WindowEvent(window, ife.getID()
			- InternalFrameEvent.INTERNAL_FRAME_FIRST + WindowEvent.WINDOW_FIRST);
		// After construction, the source is replaced with the internal frame, so listeners calling
		// getSource see the real frame instead of the shared window.
		we.setSource(ife.getSource());
		return we;
	}
	

	////////////////////////////////////////////////////////////////
	// provides means of closing the frame
	public void exitFrame()
	{
		// In external mode this ends the whole JVM, while in internal mode it only disposes the
		// internal frame.
		if (iFrame == null)
			System.exit(0);
		else
			iFrame.dispose();
	}

	////////////////////////////////////////////////////////////////
	// closes the window or frame
	public void dispose()
	{
		if (iFrame == null)
			jFrame.dispose();
		else
			iFrame.dispose();
	}

	////////////////////////////////////////////////////////////////
	public boolean isInternal()
	{
		return (iFrame != null);
	}
	
	////////////////////////////////////////////////////////////////
	public boolean isExternal()
	{
		return (iFrame == null);
	}
	
	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	// listeners
	
	////////////////////////////////////////////////////////////////
	public void internalFrameActivated(InternalFrameEvent e)
	{ l.windowActivated(createWindowEvent(e)); }

	////////////////////////////////////////////////////////////////
	public void internalFrameClosed(InternalFrameEvent e)
	{ l.windowClosed(createWindowEvent(e)); }
	
	////////////////////////////////////////////////////////////////
	public void internalFrameClosing(InternalFrameEvent e)
	{ l.windowClosing(createWindowEvent(e)); }
		
	////////////////////////////////////////////////////////////////
	public void internalFrameDeactivated(InternalFrameEvent e)
	{ l.windowDeactivated(createWindowEvent(e)); }
		
	////////////////////////////////////////////////////////////////
	public void internalFrameDeiconified(InternalFrameEvent e)
	{ l.windowDeiconified(createWindowEvent(e)); }
		
	////////////////////////////////////////////////////////////////
	public void internalFrameIconified(InternalFrameEvent e)
	{ l.windowIconified(createWindowEvent(e)); }
		
	////////////////////////////////////////////////////////////////
	public void internalFrameOpened(InternalFrameEvent e)
	{ l.windowOpened(createWindowEvent(e)); }
}
