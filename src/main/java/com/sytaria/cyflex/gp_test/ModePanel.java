package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;
import com.sytaria.cyflex.utilities.ShowFile;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/** 
 * This class implements a Swing panel to display a Cyflex mode and all its contents.
 * <BR><BR> 
 * The panel begins with a header which shows the mode heading information such as the mode number and description.
 * <P>
 * The mode contents are displayed below the header. All of the mode keywords are shown as well as any comments
 * that are included. The mode contents are displayed as "mini-panels" using the KeywordPanel class.
 * <P>
 * The display of mode contents is controlled by the DisplayOptions that are passed to this class.
 * <P>
 * A GenericPopup window appears when you click the right mouse button on the mode header. The "display text"
 * option displays the mode text as it would be written to file in Cyflex format. The Edit option edits the
 * mode keyword. A help option is also provided to call up the on-line help documentation.
 * <P>
 * This object also responds to most keywords being dropped into the mode.
 */
public class ModePanel extends JPanel {

	/** The editor's font size. */
	static int fontSize = 0;

	/** The mode object that is associated with this mode panel. */
	Mode mode;
	/** A Vector containing all of the keyword panels used by the current mode panel. */
	Vector<KeywordPanel> keywordPanels;

	/** An object instantiated by the Editor that forms an access point for all of the various GUI objects. */
	Mediator mediator;

	/** A black border used to outline the panel when it is not active. */
	CompoundBorder blackBorder;
	/** A red border used to outline the panel when it is active. */
	CompoundBorder redBorder;

	/** The main constructor. It needs to receive the mode object and the display
	* options used by the editor. */
	public ModePanel(Mode mode, DisplayOptions displayOptions, boolean alwaysDisplayNextMode,
			KeywordTransferHandler keywordTransferHandler, Mediator mediator) {
		
		// Y_AXIS stacking makes the order of the add calls in draw the top-to-bottom order on
		// screen.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.mode = mode;
		this.mediator = mediator;
		draw(displayOptions, alwaysDisplayNextMode, keywordTransferHandler);
	}

	/** This involved method is used to actually draw the mode. It is subdivided
	* into sections. The first section consists of the mode header box showing the
	* mode number. If the full text display is selected, the mode text is shown and
	* nothing else is drawn. Otherwise the description, the mode comments and the
	* collection of keyword panels are displayed if they are to be shown. Then it
	* determines whether or not the "Next Mode" box will appear and if so draws it.
	* The last section draws the "down arrow", which is also used as a quick way to
	* go to the default next mode. */
	public void draw(DisplayOptions displayOptions, boolean alwaysDisplayNextMode,
			KeywordTransferHandler keywordTransferHandler) {
		
		String description, actions[] = { "Display Text", "Edit", "Delete", "Help" };

		actions = new String[] { "Display Text", "Edit", "Delete", "Help" };
		description = mode.getDescription();

		/* Create the header. */

		Box horizontalBox = Box.createHorizontalBox();
		// The header row is added before it is filled; glue on both sides of the label centres it.
		add(horizontalBox);
		horizontalBox.add(Box.createHorizontalGlue());

		JLabel label = new JLabel("Mode " + mode.getModeNumber());
		label.setFont(gp_testLib.getStandardFont());
		// modeAction matches these exact strings, so the popup labels and the tests there must
		// stay in step.
		label.addMouseListener(new GenericPopupListener(actions) {
			public void actionSelected(String actionCommand) {
				modeAction(actionCommand);
			}
		});

		label.setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.black), new EmptyBorder(2, 2, 2, 2)));

		// The tooltip shows the full description only when the body does not: when it is truncated
		// or hidden. A null or empty description gets no tooltip.
		if ((displayOptions.isTruncateDescription() || (!displayOptions.isDisplayDescription()))
				&& (description != null) && (!description.equals("")))
			label.setToolTipText(description);

		horizontalBox.add(label);
		horizontalBox.add(Box.createHorizontalGlue());

		keywordPanels = new Vector<KeywordPanel>(1, 1);

		/* If the user wants to see the entire mode text, display that and exit. */

		if (displayOptions.isFullTextDisplay()) {
			
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			JTextArea textArea;
			JScrollPane scroller;
			String modeText;
			int lines, displayLines;

			mode.write(pw);

			// The appended newline and the +1 leave a spare row. For example, "a\nb\n" becomes
			// "a\nb\n\n", which splits into 2 pieces because trailing empty pieces are dropped, so
			// lines is 3.
			modeText = sw.toString() + "\n";
			lines = modeText.split("\n").length + 1;
			// Rows are capped at getFullTextRows; longer text scrolls inside the JScrollPane.
			displayLines = Math.min(lines, displayOptions.getFullTextRows());

			textArea = new JTextArea(displayLines, displayOptions.getFullTextColumns());
			textArea.setText(modeText);
			textArea.setFont(gp_testLib.getFixedFont());
			textArea.setEditable(false);
			textArea.setBackground(CyflexLib.getYellow());
			textArea.setOpaque(true);

			scroller = new JScrollPane(textArea);
			add(scroller);
			// Nothing below runs in full-text display. No keyword panels, next-mode box, arrow or
			// panel border are built by this call.
			return;
		}

		/* Create the description field, but only if it exists. */

		if (displayOptions.isDisplayDescription() && (description != null)) {

			horizontalBox = Box.createHorizontalBox();

			if (displayOptions.isTruncateDescription()) {
				
				// At most wrapLength characters are shown, counting the "...". With a wrap length
				// of 40, a longer description keeps 37 characters and gains "...". One of exactly
				// 37 characters is shown unchanged.
				if (description.length() > (displayOptions.getWrapLength() - 3)) {
					label = new JLabel(description.substring(0, displayOptions.getWrapLength() - 3) + "...");
					label.setFont(gp_testLib.getStandardFont());
				}
				else
					label = new JLabel(description);

				label.setFont(gp_testLib.getStandardFont());
				horizontalBox.add(label);
				
			} else {
				
				// An untruncated description is wrapped to wrapLength and shown read-only in the
				// fixed font.
				JTextArea textArea = new JTextArea(gp_testLib.wrapLine(description, displayOptions.getWrapLength()));
				textArea.setFont(gp_testLib.getFixedFont());
				textArea.setBackground(CyflexLib.getYellow());
				textArea.setOpaque(true);
				textArea.setEditable(false);
				horizontalBox.add(textArea);
			}
			
			horizontalBox.add(Box.createHorizontalGlue());
			add(horizontalBox);
		}

		/* Create the mode comments if they exist and they are to be displayed. */

		if (displayOptions.isDisplayComments()) {
			
			Vector<String> comments = mode.getModeComments();

			if ((comments != null) && (comments.size() > 0))
				for (String c : comments) {
					// Each comment gets its own row; the trailing glue left-aligns it.
					horizontalBox = Box.createHorizontalBox();
					add(horizontalBox);
					horizontalBox.add(new JLabel(c));
					horizontalBox.add(Box.createHorizontalGlue());
				}
		}

		/* Create all of the keyword panels, if they are to be displayed. */

		// keywordPanels is reset before the full-text test even when keywords are hidden, so
		// getKeywordBranches then returns an empty vector.
		if (displayOptions.isDisplayKeywords()) {
			displayOptions.getKeywordBranchDisplay();

			/* Create panels for all keywords. */

			Vector<Keyword> keywords = mode.getKeywords();

			if (keywords != null && keywords.size() > 0) {
				
				// The number given to each panel is the keyword's position in mode.getKeywords().
				// keywordAction indexes that same vector, so panels must be built in vector order.
				int keywordNumber = 0;
				for (Keyword keyword : keywords) {
					KeywordPanel keywordPanel = new KeywordPanel(keyword, keywordNumber, false, displayOptions, keywordTransferHandler, this);
					keywordPanel.setMediator(mediator);
					keywordPanel.setBackground(CyflexLib.getYellow());
					keywordPanel.setOpaque(true);
					add(keywordPanel);
					keywordPanels.add(keywordPanel);
					keywordNumber++;
				}
			}
		}

		/* Add space between the keywords and the next mode. */

		if (!displayOptions.isSkinnyDisplay() && !displayOptions.isDisplayOnlyMode())
			add(Box.createVerticalGlue());

		/* Add the default next mode. */

		if (alwaysDisplayNextMode
				|| (mode.getDefaultNextModeBranch().getBranchType() != BranchType.MODE_NUMBER)) {
			// The box appears when the caller forces it, or when the default branch is anything
			// other than a plain mode number.
			horizontalBox = Box.createHorizontalBox();
			horizontalBox.add(Box.createHorizontalGlue());
			BranchPanel branchPanel = new BranchPanel(mode.getDefaultNextMode());
			branchPanel.setBackground(CyflexLib.getYellow());
			branchPanel.setOpaque(true);
			horizontalBox.add(branchPanel);
			horizontalBox.add(Box.createHorizontalGlue());
			add(horizontalBox);
		}

		/* Draw the down arrow, if necessary. */

		if (!displayOptions.isDisplayOnlyMode()) {
			
			horizontalBox = Box.createHorizontalBox();

			// The "Mode:" id uses the same prefix that processDrop treats as a mode pointer.
			IdentifiedIcon icon = new IdentifiedIcon(CyflexLib.getIcon("#downArrow.png", this), "Mode:" + mode.getModeNumber());
			label = new JLabel(icon);
			label.setTransferHandler(keywordTransferHandler);
			
			label.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Any press activates this panel first, before a drag, a jump or the dialog.
					ModePanel.this.setMeActive();
					
					if (SwingUtilities.isLeftMouseButton(e)) {
						
						// A single left click starts a copy drag. A double click jumps to the
						// default next mode, and the first press of that double click has already
						// started a drag.
						if (e.getClickCount() == 1) {
							
							JComponent c = (JComponent) e.getSource();
							// This cast relies on the handler set on this label being a
							// KeywordTransferHandler.
							KeywordTransferHandler handler = (KeywordTransferHandler) c.getTransferHandler();
							handler.exportAsDrag(c, e, TransferHandler.COPY);
							
						} else {
							
							int nextModeNumber = mode.getDefaultNextModeBranch().getModeNumber();
							
							// A negative number means the default branch has no numeric target, so
							// the beep signals there is nothing to go to.
							if (nextModeNumber >= 0)
								mediator.getEditor().getModeListPanel().gotoMode(nextModeNumber);
							else
								CyflexLib.getFrame().getToolkit().beep();
						}
						
					} else if (SwingUtilities.isRightMouseButton(e))
						updateNextModeDialog();
				}
			});

			horizontalBox.add(Box.createHorizontalGlue());
			horizontalBox.add(label);
			horizontalBox.add(Box.createHorizontalGlue());
			add(horizontalBox);
		}

		/* Set up this panel's border. */

		setBackground(CyflexLib.getYellow());
		setOpaque(true);

		blackBorder = new CompoundBorder(BorderFactory.createLineBorder(Color.black), new EmptyBorder(3, 3, 3, 3));
		redBorder = new CompoundBorder(BorderFactory.createLineBorder(Color.red), new EmptyBorder(3, 3, 3, 3));
		// The border follows the mode's stored active state, so a redraw keeps the highlight.
		setBorder((mode.isActive()) ? redBorder : blackBorder);
	}

	/** Update the next mode. Right-clicking on the "downArrow" brings up this dialog. */
	void updateNextModeDialog() {
		Branch branch;
		BranchDialog branchDialog;

		setMeActive();
		branch = mode.getDefaultNextModeBranch();
		// The dialog gets the mode's own branch object. After setVisible returns, its string is
		// copied back into the mode.
		branchDialog = new BranchDialog(branch, mediator);
		CyflexLib.positionDialog(branchDialog, mediator.getWindow().getContainer());
		branchDialog.setVisible(true);

		if (branchDialog.didValueChange()) {
			mode.setDefaultNextMode(branch.getBranchString());
			// Only a plain mode-number branch has a mode to scroll to.
			if (branch.getBranchType() == BranchType.MODE_NUMBER)
				mediator.getEditor().getModeListPanel().gotoMode(branch.getModeNumber());
			mediator.getEditor().redrawModes();
		}
	}

	/** This method is used to carry out keyword actions. The actionCommand is
	* composed of two parts: the action to be taken and the keyword pointer ID of
	* the keyword. These two parts are delimited by a colon. */
	void keywordAction(String actionCommand) {
		String command;
		int index, pointer = -1;
		Keyword keyword;

		setMeActive();

		// "modes" is the one command without a pointer; it only redraws.
		if (actionCommand.equals("modes")) {
			mediator.getEditor().redrawModes();
			return;
		}

		// The expected form is "command:position". For example, "Edit:3" runs Edit on the fourth
		// keyword of mode.getKeywords().
		index = actionCommand.indexOf(":");
		if (index < 0) {
			CyflexLib.showMessage("Keyword Action Bug",
					"An invalid actionCommand was received in keywordAction:" + actionCommand);
			return;
		}

		command = actionCommand.substring(0, index);
		try {
			pointer = Integer.parseInt(actionCommand.substring(index + 1));
		} catch (java.lang.NumberFormatException e) {
			CyflexLib.showMessage("Keyword Action Bug",
					"An invalid actionCommand was received in keywordAction:" + actionCommand);
			return;
		}

		// The pointer must lie within mode.getKeywords(); elementAt throws otherwise.
		keyword = mode.getKeywords().elementAt(pointer);
		mediator.getKeywordActions().keywordAction(command, keyword);

		// "delete" removes the element at the same position that was looked up. Results other than
		// "delete" and "redraw" leave the display unchanged.
		if (mediator.getKeywordActions().getActionResult().equals("delete")) {
			mode.getKeywords().removeElementAt(pointer);
			mediator.getEditor().redrawModes();
		} else if (mediator.getKeywordActions().getActionResult().equals("redraw"))
			mediator.getEditor().redrawModes();
	}

	/** This method is used to carry out the mode actions selected from the popup menu. */
	void modeAction(String actionCommand) {
		setMeActive();

		if (actionCommand.equals("Edit"))
			mediator.getKeywordActions().editAction(mode.getModeKeyword());
		else if (actionCommand.equals("Help"))
			gp_testLib.showHelpFile("ModePanel.html", "Mode Information");
		else if (actionCommand.equals("Display Text")) {
			File tempFile;
			PrintWriter printWriter;
			ShowFile showFile;

			try {
				// The mode is written in Cyflex format to a temporary file for ShowFile. The file
				// is deleted once setVisible returns.
				tempFile = File.createTempFile("modeDisplay.", ".txt");
				printWriter = new PrintWriter(new FileWriter(tempFile));
			} catch (IOException e) {
				CyflexLib.showMessage("I/O Error", "Error creating temporary file: " + e);
				return;
			}

			mode.write(printWriter);
			// Closing flushes the FileWriter; ShowFile reads the file afterwards.
			printWriter.close();

			showFile = new ShowFile(tempFile, "Mode Text");
			CyflexLib.positionDialog(showFile, mediator.getWindow().getContainer());
			showFile.setVisible(true);
			tempFile.delete();
		} else if (actionCommand.equals("Delete")) {
			mediator.getEditor().deleteModeRequest(mode);
		} else
			CyflexLib.showMessage("Bad Option",
					"A program error has been detected.\nProgram option \"" + actionCommand + "\" is unknown.");
	}

	/** This method is used to retrieve all of the keyword branches (keyword based
	* branching) in this mode. */
	public Vector<LabelBranch> getKeywordBranches() {
		// This draws on the panels built by the last draw, in keyword order.
		Vector<LabelBranch> branches = new Vector<LabelBranch>(2, 2);

		for (KeywordPanel keywordPanel : keywordPanels)
			for (LabelBranch labelBranch : keywordPanel.getModeBranches())
				branches.add(labelBranch);

		return branches;
	}

	/** This method is used to retrieve the mode associated with this panel. */
	public Mode getMode() {
		return mode;
	}

	/** This method is used to process all keyword drops that involve this object
		as a target. */
	public void processDrop(String dropString) {
		setMeActive();

		// substring(5) strips "Mode:". Drops containing Label: or Item: get ";ToMode:<this mode>"
		// appended. A bare "Mode:5" dropped on mode 7 calls updateModePointer(5, 7).
		if (dropString.startsWith("Mode:")) {
			
			if (dropString.contains("Label:"))
				mediator.getEditor()
						.updateModeSinglePointer(dropString.substring(5) + ";ToMode:" + mode.getModeNumber());
			else if (dropString.contains("Item:"))
				mediator.getEditor()
						.updateModeMultiplePointer(dropString.substring(5) + ";ToMode:" + mode.getModeNumber());
			else {
				try {
					int modeNumber = Integer.parseInt(dropString.substring(5));
					mediator.getEditor().getgp_test().getModes().updateModePointer(modeNumber, mode.getModeNumber());
					setMeActive();
					mediator.getEditor().redrawModes();
				} catch (NumberFormatException e) {
					System.out.println("Bad mode: " + dropString);
				}
			}
		} else if (dropString.equals("StartMode")) {
			
			// Only the exact string "StartMode" makes this mode the start mode.
			mediator.getEditor().updateStartMode("" + mode.getModeNumber());
			
		} else if (dropString.startsWith("Keyword:")) {
			
			mediator.getEditor().updateHeaderKeyword(dropString + ";ToMode:" + mode.getModeNumber());
			
		} else {
			
			// Any other string is passed on as a keyword to add to this mode.
			mediator.getEditor().addKeywordToMode(dropString, mode);
		}
	}

	/** Mark this mode panel as active or inactive and update its border. */
	void setActive(boolean active) {
		
		// Returning early when nothing changed skips a needless border change and revalidate.
		if (mode.isActive() == active)
			return;
		mode.setActive(active);
		setBorder((active) ? redBorder : blackBorder);
		revalidate();
	}

	/** Indicate if a mode panel is active. */
	boolean isActive() {
		return mode.isActive();
	}

	/** Make the current panel active (i.e., make it red) and all others inactive (i.e., make them black). */
	void setMeActive() {
		mediator.getEditor().getModeListPanel().setModePanelActive(this);
	}
}
