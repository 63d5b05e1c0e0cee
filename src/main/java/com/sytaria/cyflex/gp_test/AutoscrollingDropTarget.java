/*
 * Scrolls a JScrollPane while a drag hovers near the top or bottom edge of its visible area. Each
 * dragOver re-reads the viewport sizes and picks a direction. When scrolling becomes needed, a 100
 * ms Swing Timer starts with this object as its listener. The timer stops once the pointer leaves
 * the edge bands or the drag exits. Each tick moves the view by a step from getIncrement, clamped
 * to the content bounds.
 */
package com.sytaria.cyflex.gp_test;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;

public abstract class AutoscrollingDropTarget
extends DropTarget
implements ActionListener
{
	final static int INSET = 20;
	final static int SCROLLING_AMOUNT = 10;
	JScrollPane scroller;
	JViewport viewport;
	int viewportHeight;
	int componentHeight;
	boolean scrolling = false;
	boolean scrollingUp;
	Timer timer;
	
	AutoscrollingDropTarget(JScrollPane scroller)
	{
		this.scroller = scroller;
	}
	
	/**
	 * The viewport and its sizes are read again on every drag event, so they follow changes in the content.
	 */
	public void init()
	{
		viewport = scroller.getViewport();
		viewportHeight = viewport.getExtentSize().height;
		Component c = viewport.getView();
		componentHeight = c.getSize().height;
	}

	public void dragOver(DropTargetDragEvent dtde)
	{
		dropTargetDrag(dtde.getLocation());
	}

	public synchronized void dragExit(DropTargetEvent dte)
	{
		stopScrolling();
		super.dragExit(dte);
	}

	void stopScrolling()
	{
		if (scrolling)
		{
			timer.stop();
			scrolling = false;
		}
	}
	
	private void dropTargetDrag(Point p)
	{
		init();
		
		Point viewPosition = viewport.getViewPosition();
		boolean scrollingNeeded = false;

		// The edge bands lie INSET pixels inside the visible region. With view y 100 and viewport
		// height 300, a point above 120 scrolls up and one below 380 scrolls down. Otherwise
		// scrollingNeeded stays false and any running timer is stopped.
		if (p.y < (viewPosition.y + INSET)) 
		{
			scrollingUp = true;
			scrollingNeeded = true;
		}
		else if (p.y > (viewPosition.y + viewportHeight - INSET)) 
		{
			scrollingUp = false;
			scrollingNeeded = true;
		}

		// The timer is started or stopped only when the state changes, so repeated events in the
		// same band keep one timer, while scrollingUp may still flip.
		if (scrollingNeeded != scrolling)
		{
			if (scrolling)
			{
				timer.stop();
			}
			else
			{
				timer = new Timer(100, this);
				timer.start();
			}
			scrolling = !scrolling;
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Point viewPosition = viewport.getViewPosition();
		// getMousePosition is in viewport coordinates and is null when the pointer is not over the
		// viewport, in which case the largest step, 40, is used.
		Point p = viewport.getMousePosition();

		if (scrollingUp)
		{
			int scrollingAmount = (p == null)
			                   ? 4 * SCROLLING_AMOUNT
							   : getIncrement(p.y);
			viewPosition.translate(0, -scrollingAmount);
			if (viewPosition.y < 0)
			{
				viewPosition.y = 0;
			}
		}
		else
		{
			int scrollingAmount = (p == null)
			                   ? 4 * SCROLLING_AMOUNT
							   : getIncrement(viewportHeight - p.y);
			viewPosition.translate(0, scrollingAmount);
			int checkPosition = componentHeight - viewportHeight;
			if (viewPosition.y > checkPosition)
			{
				viewPosition.y = checkPosition;
			}
		}
		viewport.setViewPosition(viewPosition);
	}

	/**
	 * Steps grow as the pointer nears the edge: distance 3 gives 30, 7 gives 20, and 12 or more
	 * gives 10.
	 */
	int getIncrement(int distance)
	{
		if (distance < 5)
		{
			return (3 * SCROLLING_AMOUNT);
		}
		else if (distance < SCROLLING_AMOUNT)
		{
			return (2 * SCROLLING_AMOUNT);
		}
		else
		{
			return SCROLLING_AMOUNT;
		}
	}
}
