package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base for windows that show one data page, or several pages as tabs. Only the visible page's
 * consumer is registered with the DataUpdateManager at any time.
 */
public abstract class DataConsumerCollection extends CyflexApplicationAdapter {
	protected CyflexWindow window;
	/** Array of consumers -- one per page */
	protected DataConsumer[] dataConsumers;
	/** Index of current view (page) */
	protected int currentView = -1;
	protected JTabbedPane tabbedPane;
	protected Mediator mediator;
	protected String filename;
	
	/**
	 * The mediator is copied, so the spec file listener and the window are taken from this
	 * collection's own copy, not from the caller's.
	 */
	public void setMediator(Mediator mediator) {
		// Work with a copy of the mediator
		this.mediator = new Mediator(mediator);
        this.setSpecFileListener(this.mediator);
		window = this.mediator.getWindow();
	}

	public String setFilename(String filename) {
		this.filename = filename;
		return readFile(filename);
	}
	
	/**
	 * Reads file data and sets up any objects needed to support it. If there
	 * is an error, this should return an informative error message.
	 * @return String null if file is okay, or error message if not
	 */
	abstract public String readFile(String filename);

	/**
	 * Expects components, pageNames (if given) and dataConsumers to have matching indexes. Exactly
	 * one component is added directly, without a tabbed pane.
	 */
	public void showPages(JComponent[] components, String[] pageNames, DataConsumer[] dataConsumers) {
		this.dataConsumers = dataConsumers;
		
		// Set before requestData, which reads dataConsumers[currentView].
		currentView = 0;

		// While minimized, the page's consumer is removed so no variables are polled for it.
		// Closing the window removes it for good.
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				terminate();
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				setIconified(false);
			}

			@Override
			public void windowIconified(WindowEvent e) {
				setIconified(true);
			}
		});

		// A single page gets no tabbedPane, so tabChanged must never run on this path.
		if (components.length == 1) {
			window.add(components[0]);
			requestData();
			window.pack();
			window.setVisible(true);
		} else {
			tabbedPane = new JTabbedPane();
			window.add(tabbedPane);

			// Without page names, tabs are numbered "1", "2", ... from createTabName.
			for (int i = 0; i < components.length; i++) {
				tabbedPane.addTab(createTabName(
						(pageNames != null) ? pageNames[i] : null, i),
						components[i]);
			}

			assignMnemonics(tabbedPane);

			requestData();
			
			window.pack();
			window.setVisible(true);
			
			// Added only after the tabs are built and the window is shown, so tab selection
			// changes made while building never reach tabChanged.
			tabbedPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					tabChanged();
				}
			});
		}
	}
	
	/**
	 * Assigns mnemonic keys to the tabs 1-9, then 0, then letters
	 */
	public static void assignMnemonics(JTabbedPane tabbedPane) {
		// Index 0 gets '1', index 8 gets '9', index 9 gets '0', index 10 gets 'A', index 11 gets
		// 'B'.
		for (int i=0; i<tabbedPane.getTabCount(); i++) {
			if (i < 9)
				//1-9
				tabbedPane.setMnemonicAt(i, KeyEvent.VK_1 + i);
			else if (i == 9)
				//0
				tabbedPane.setMnemonicAt(i, KeyEvent.VK_0);
			else
				//A...
				tabbedPane.setMnemonicAt(i, KeyEvent.VK_A + i - 10);
		}
	}
	
	/**
	 * Makes up the tab name based on the page name or number if the page name
	 * is not supplied (or blank)
	 */
	public static String createTabName(String pageName, int pageNumber) {
		// Page numbers start at 1. For example, ("Engine", 0) gives "1 - Engine", and ("Page 2",
		// 1) stays "Page 2" because it already ends with "2".
		String page = Integer.toString (pageNumber + 1);
		if(pageName == null || pageName.length() == 0) 
			return page;
		
		else if(pageName.startsWith (page) || pageName.endsWith (page))
			return pageName;
		
		else
			return "" + (pageNumber + 1) + " - " + pageName;
	}

	/**
	 * Returns an array of component names for the current view
	 */
	abstract public String[] getNames(int view);

	protected void requestData() {
		mediator.getDataUpdateManager().requestData(dataConsumers[currentView], getNames(currentView));
	}

	protected void tabChanged() {
		// A negative value means no page is registered yet, so there is nothing to replace.
		if (currentView < 0) {
			currentView = tabbedPane.getSelectedIndex();
			requestData();
		} else {
			int oldIndex = currentView;
			currentView = tabbedPane.getSelectedIndex();
			
			// Old and new consumers are swapped in one locked call, so no tick runs with both or
			// neither registered.
			mediator.getDataUpdateManager().replaceRequestor(
					dataConsumers[oldIndex], dataConsumers[currentView],
					getNames(currentView));
		}
	}
	
	protected void setIconified(boolean iconified) {
		if (iconified)
			removeCurrentConsumer();
		else
			requestData();
	}
	
	/**
	 * Removes the DataConsumer for the current view from the DataUpdateManager.
	 * Do this when the window becomes inactive.
	 */
	protected void removeCurrentConsumer() {
		// Nothing to remove until showPages has set a view.
		if (currentView >= 0)
			mediator.getDataUpdateManager().removeConsumer(dataConsumers[currentView]);
	}

	@Override
	public Mediator getMediator() {
		return mediator;
	}

	public void terminate() {
		// The consumer is removed before the base terminate releases the mediator.
		removeCurrentConsumer();
		super.terminate (mediator);
	}
}
