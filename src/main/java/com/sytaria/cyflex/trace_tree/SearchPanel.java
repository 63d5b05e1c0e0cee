/*
 * Builds the search screen as a vertical split pane: a form with a Search button and a scrollable
 * attribute criteria panel above, and a results table bound to the Search's model below. Clicking
 * Search sends the criteria to Search.validate and shows any errors in a dialog. Otherwise a
 * background thread builds the query, counts its hits and runs the search, asking the user first
 * when the count is large and stopping when it is zero. getComponent must run before finishSetup
 * or any button click, because it creates the split pane and criteria panel those use.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class SearchPanel {
	/**
	 * Hit count above which the user must confirm before the search runs; exactly 100 hits proceed
	 * without a prompt.
	 */
	private static final int CUTOFF = 100;
	private AttributeSearchPanel attributeSearchPanel;
	private JPanel searchPanel;
	private Mediator mediator;
	private Search search;
	private JSplitPane splitPane;

	public SearchPanel(Mediator mediator, Search search) {
		this.mediator = mediator;
		this.search = search;
	}

	/**
	 * Creates new components on every call and stores them in fields that searchAction and
	 * finishSetup read later.
	 */
	public JComponent getComponent() {
		searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.Y_AXIS));
		searchPanel.add(CyflexLib.createCenteredComponent(new JLabel("Search")));
		searchPanel.add(Box.createVerticalStrut(10));
		JButton button = new JButton("Search");
		searchPanel.add(CyflexLib.createCenteredComponent(button));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});
		attributeSearchPanel = new AttributeSearchPanel(mediator);
		searchPanel.add(new JScrollPane(attributeSearchPanel.getComponent()));
		// The results panel shares the Search's table model, so rows stored by search.search
		// appear in the lower pane.
		SearchResultsPanel resultsPanel = new SearchResultsPanel(mediator, search.getModel());
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, searchPanel, resultsPanel.getComponent());
		return splitPane;
	}

	/**
	 * splitPane is null until getComponent has run; a proportional divider location only takes
	 * effect once the split pane is realized on screen.
	 */
	public void finishSetup() {
		splitPane.setDividerLocation(0.5);
	}

	private void searchAction() {
		String patternSearch = attributeSearchPanel.getPatternSearch();
		String objectType = attributeSearchPanel.getObjectTypeSearch();
		ArrayList<String[]> attributes = attributeSearchPanel.getAttributeSearchs();
		// A non-null result is newline-separated error text; each line becomes one row of the
		// error dialog and no search starts.
		String results = search.validate(patternSearch, objectType, attributes);
		if (results != null) {
			String[] lines = results.split("\n");
			ShowFile showFile = new ShowFile(lines, "Search Parameter Errors");
			CyflexLib.positionDialog(showFile, searchPanel);
			showFile.setVisible(true);
			return;
		}
		// The wait cursor is set on the event thread here; each exit path of SearchThread.run
		// restores the standard cursor.
		CyflexLib.setWaitCursor();
		Thread t = new SearchThread(patternSearch, objectType, attributes);
		t.start();
	}

	/**
	 * Keeps query generation, counting and searching off the event dispatch thread, using the
	 * criteria captured at click time.
	 */
	private class SearchThread extends Thread {

		private String patternSearch;

		private String objectType;

		private ArrayList<String[]> attributes;

		SearchThread(String patternSearch, String objectType, ArrayList<String[]> attributes) {
			this.patternSearch = patternSearch;
			this.objectType = objectType;
			this.attributes = attributes;
		}

		@Override
		public void run() {
			try {
				String query = search.generateSearchString(patternSearch, objectType, attributes);
				int hits = search.countHits(query);
				if (hits > CUTOFF) {
					// Any answer other than Yes cancels; for example, 250 hits prompts the user,
					// while 100 does not.
					if (CyflexLib.confirmMessage("Many Located", "There are " + hits + " records located.\nDo you wish to proceed?", searchPanel) != JOptionPane.YES_OPTION) {
						CyflexLib.setStandardCursorThread();
						return;
					}
				} else if (hits == 0) {
					CyflexLib.showMessage("Nothing Located", "No data was located matching your search criteria.");
					CyflexLib.setStandardCursorThread();
					return;
				}
				search.search(query);
				CyflexLib.setStandardCursorThread();
			} catch (RuntimeException e) {
				CyflexLib.setStandardCursorThread();
				throw e;
			}
		}

	}
}
