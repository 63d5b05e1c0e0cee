/*
 * Shows a window where a user enters an eLog entry, picks one of three entry types and an optional
 * PAM flag, and saves it through the mediator's facade. The constructor reads one-time static
 * settings: the entry length limit comes from the CyFlex version, and two flags come from site
 * properties. When a mte.def file exists in the cell directory, the constructor also adds
 * Measurement and Testing Equipment rows that follow the user ID: entering a user enables the item
 * combo, and choosing an item queries gages for that user through IndysoftApi and fills the number
 * combo. saveAction validates the fields, appends any M&TE text to the entry, checks the length,
 * inserts the entry and closes the window through cancelAction.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.cui.indysoftapi.Gage;
import com.sytaria.cyflex.cui.indysoftapi.IndysoftApi;
import com.sytaria.cyflex.facade.ELOG_TYPE;
import com.sytaria.cyflex.specfiles.ConstantForUnitsField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.MaximumLengthTextArea;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
*<p>The <code>ELogEntry</code> class displays a window that prompts the user to enter a log entry 
* and store it in the eLog.</p>
*
*/

public class ELogEntry extends CyflexApplicationAdapter {

	/**
	 * Row indices in the FormLayout built below. Content sits on odd rows because each even row is
	 * a 2dlu gap, and the log entry spans row 19 and the growing row 20.
	 */
	private static final int USER_ROW = 1;
	private static final int LOG_TYPE_ROW = 3;
	private static final int PAM_INFO_ROW = 5;
	private static final int MTE_ITEM_ROW = 7;
	private static final int MTE_MESSAGE_ROW = 9;
	private static final int MTE_NUMBER_ROW = 11;
	private static final int MTE_OTHER_ROW = 13;
	private static final int MTE_TORQUE_APPLIED_ROW = 15;
	private static final int MTE_REFERENCE_ROW = 17;
	private static final int LOG_ENTRY_ROW = 19;

	/**
	 * User IDs for the gage lookup must be two letters followed by three digits. Together with the
	 * five-character length check in mteSelectionMade, the whole ID must match, so "ab123" passes
	 * and "xab12" fails.
	 */
	private static final Pattern pattern = Pattern.compile("[A-Za-z]{2}[0-9]{3}");
	private static final String torqueAppliedTip = "Reading of the torque applied to the critical part";
	private static final String torqueReferenceTip = "The reference source for the torque applied. Build book, Quickserver, etc.";

	/**
	 * Null means the site properties have not been read yet. initialize fills this and
	 * userEntryRequired once, and later windows in the same JVM reuse both values.
	 */
	static Boolean sendToMcParts = null;
	static boolean userEntryRequired = false;
	
	ButtonGroup buttonGroup;
	private JCheckBox pamFlag;
	private CyflexWindow window;
	private JPanel panel;

	private JComboBox<String> mteItems = null;
	/**
	 * True only when mte.def exists and loads. Every M&TE widget is created only when this is
	 * true, so the methods that touch those widgets check it first.
	 */
	private boolean mtePresent = false;
	private JTextField mteMessage;
	private JLabel mteMessageLabel;
	private JComboBox<String> mteNumber;
	private JLabel mteNumberLabel;
	private JTextField mteOther;
	private JLabel mteOtherLabel;
	private String mteQuery;
	private JTextField mteReference;
	private JLabel mteReferenceLabel;
	private ConstantForUnitsField torqueField;
	private JComponent mteTorque;
	private JLabel mteTorqueLabel;

	/**
	 * Entry length limit shared by all instances. It stays negative until the first constructor
	 * derives it from the CyFlex version, and it also caps the text area.
	 */
	static int MAX_LENGTH = -1;
	
	JCheckBox sendToMcPartsCheckBox;
	JTextArea logEntryTextArea;
	UserIDField userIDField;
	Mediator mediator;

	private String currentUser = "";

	private String loginUri;

	private String gageQueryUri;

	private String username;

	private String password;

	/**
	 * Constructor.
	 * 
	 * @param args
	 *          required. The arguments passed in from the CyFlex core subsystem
	 *          represented as a <code>String</code> array.
	 * @param mediator
	 *          required. This is the <code>Mediator</code> that provides access
	 *          to the CyFlex core subsystem.
	 * 
	 */
	public ELogEntry(final String[] args, final Mediator mediator) {
		// support mediator access via this instance's version;
		this.mediator = mediator;

		// getMTESpecs reads this.mediator, which is why the field is assigned before this call.
		File mteSpecs = getMTESpecs();
		mtePresent = mteSpecs != null;
		mteItems = null;
		if (mtePresent) {
			initializeMTE(mteSpecs);
			// initializeMTE clears mtePresent when mte.def cannot be loaded, so this second check
			// skips building the item combo.
			if (mtePresent) {
				String[] items = new String[] {"n/a", "Torque Wrench"};
				mteItems = new JComboBox<String>(items);
				mteItems.setToolTipText("Measurement and Testing Equipment");
				mteItems.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mteSelectionMade();
					}
				});
				// Stays disabled until userSelected sees a non-empty user ID.
				mteItems.setEnabled(false);
			}
		}
		
		// Examples of the mapping: 1.x gives 4095; 6.0.3 gives 1023, while 6.0.4 and 6.1.0 give
		// 4095; 3.5.6 and 3.6.0 give 1023, while 3.5.5 gives 500; 2.x, 4.x and 5.x give 500.
		if (MAX_LENGTH < 0) {
			int[] cyflexVersion = mediator.getCyFlexVersion();
			if (cyflexVersion[0] == 1) {
				MAX_LENGTH = 4095;
			}
			else {
				//max length is different depending on the version
				if (cyflexVersion[0] >= 6) {
					MAX_LENGTH = ((cyflexVersion[1] == 0) && (cyflexVersion[2] < 4)) ? 1023 : 4095;
				}
				else if (cyflexVersion[0] == 3) {
					if ((cyflexVersion[1] >= 5) && ((cyflexVersion[1] != 5) || (cyflexVersion[2] >= 6))) {
						MAX_LENGTH = 1023;
					}
					else {
						MAX_LENGTH = 500;
					}
				}
				else {
					MAX_LENGTH = 500;
				}
			}
		}
		
		if (sendToMcParts == null) {
			initialize();
		}
		
		// The field is wrapped only now, after the version lookup and the file search. The user ID
		// and torque fields below still receive the original parameter, while the window,
		// terminate and the facade call use the wrapper.
		this.mediator = new Mediator(mediator);

		setApplicationName("ELog Entry");
		window = createApplicationWindow(CyflexLib.isInternalRequested(args),
				CUILib.getUIDisplay("cui.ui.elogentry.title"), this.mediator);
		window.setResizable(true);

		// Closing the window goes through the same path as the Cancel button.
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAction();
			}
		});
		window.getContainer().setLayout(
				new BoxLayout(window.getContainer(), BoxLayout.Y_AXIS));

		FormLayout layout = new FormLayout(
				// Columns
				"right:pref, 4dlu, pref, pref:grow",
				// Rows
				"pref, 2dlu, pref, 2dlu, pref, 2dlu, " +
				"pref, 2dlu, pref, 2dlu, pref, 2dlu, " +
				"pref, 2dlu, pref, 2dlu, pref, 2dlu, " +
				"pref, pref:grow");
		panel = new JPanel(layout);
		window.add(panel);

		// give the user, log type and PAM rows equal heights
		layout.setRowGroups(new int[][] { { USER_ROW, LOG_TYPE_ROW, PAM_INFO_ROW } });
		CellConstraints cc = new CellConstraints();
		
		// user id
		panel.add(new JLabel(CUILib.getSiteProperty("cui.ui.user_id")), cc.xy(1,USER_ROW));
		userIDField = new UserIDField();
		userIDField.setMediator(mediator);
		userIDField.setUserEntryRequired(userEntryRequired);
		panel.add(userIDField.getComponent(),cc.xy(3,USER_ROW));
		// Each action on the user field may change which user owns the M&TE lookup; see
		// userSelected.
		userIDField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				userSelected();
			}});

		// log type
		Box box;
		JRadioButton radioButton;
		panel.add(new JLabel(CUILib.getUIDisplay("cui.ui.elogentry.logType")), cc.xy(1,LOG_TYPE_ROW));
		box = Box.createHorizontalBox();
		panel.add(box,cc.xy(3,LOG_TYPE_ROW));
		buttonGroup = new ButtonGroup();
		// Standard (Default)
		radioButton = new JRadioButton("Standard");
		// saveAction compares the action commands, not the button labels, against the log_type
		// display strings.
		radioButton.setActionCommand("Default");
		ButtonModel standardButtonModel = radioButton.getModel(); // used to set default button
		box.add(radioButton);
		buttonGroup.add(radioButton);
		box.add(CyflexLib.createHorizontalArea(15));
		// New Engine
		radioButton = new JRadioButton("New Engine");
		radioButton.setActionCommand("New Engine");
		box.add(radioButton);
		buttonGroup.add(radioButton);
		box.add(CyflexLib.createHorizontalArea(15));
		// Removed Engine
		radioButton = new JRadioButton("Remove Engine");
		radioButton.setActionCommand("Engine Removed");
		box.add(radioButton);
		buttonGroup.add(radioButton);
		box.add(Box.createHorizontalGlue());

		// PAM specific flags
		panel.add(new JLabel("PAM Info"), cc.xy(1, PAM_INFO_ROW));
		box = Box.createHorizontalBox();
		pamFlag = new JCheckBox("");
		box.add(pamFlag);
		pamFlag.setToolTipText("Include PAM test id information with log entry.");
		box.add(Box.createHorizontalGlue());
		panel.add(box,cc.xy(3,PAM_INFO_ROW));

		if (mtePresent) {
			JLabel mteItemLabel = new JLabel("M&TE Item");
			mteItemLabel.setToolTipText("Measurement and Testing Equipment");
			panel.add(mteItemLabel, cc.xy(1, MTE_ITEM_ROW));
			panel.add(mteItems, cc.xy(3, MTE_ITEM_ROW));
		}

		if (mtePresent) {
			mteMessageLabel = new JLabel("M&TE Message");
			mteMessage = new JTextField("               ");
			mteMessage.setForeground(Color.red);
			mteMessage.setEditable(false);
			panel.add(mteMessageLabel, cc.xy(1, MTE_MESSAGE_ROW));
			panel.add(mteMessage, cc.xy(3, MTE_MESSAGE_ROW));
	
			mteNumberLabel = new JLabel("M&TE Number");
			// Starts with a single empty item. mteSelectionMade replaces the list with the
			// looked-up serial numbers plus "Other".
			String[] mteList = new String[] {""};
			mteNumber = new JComboBox<String>(mteList);
			mteNumber.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mteNumberSelection();
				}
			});
			panel.add(mteNumberLabel, cc.xy(1, MTE_NUMBER_ROW));
			panel.add(mteNumber, cc.xy(3, MTE_NUMBER_ROW));
	
			mteOther = new JTextField(20);
			mteOtherLabel = new JLabel("M&TE Other");
			panel.add(mteOtherLabel, cc.xy(1, MTE_OTHER_ROW));
			panel.add(mteOther, cc.xy(3,MTE_OTHER_ROW));
			
			torqueField = new ConstantForUnitsField();
			torqueField.setMediator(mediator);
			// Torque is declared required, with N-M as the default units. The torque row itself is
			// kept hidden by setMTEVisibility.
			FieldDefinition fd = new FieldDefinition.Builder()
					.setRequired(true)
					.setTooltip(torqueAppliedTip)
					.setDefaultValue("N-M")
					.setField(torqueField)
					.setSubtype("unitsType:Torque;unitsDefault:N-M")
					.build();
			torqueField.setFieldDefinition(fd);
			mteTorque = torqueField.getComponent();
			mteTorque.setToolTipText(torqueAppliedTip);
			mteTorqueLabel = new JLabel("Torque Applied");
			mteTorqueLabel.setToolTipText(torqueAppliedTip);
			panel.add(mteTorqueLabel, cc.xy(1, MTE_TORQUE_APPLIED_ROW));
			panel.add(mteTorque, cc.xy(3, MTE_TORQUE_APPLIED_ROW));
	
			mteReference = new JTextField(20);
			mteReference.setToolTipText(torqueReferenceTip);
			mteReferenceLabel = new JLabel("Torque Reference");
			mteReferenceLabel.setToolTipText(torqueReferenceTip);
			panel.add(mteReferenceLabel, cc.xy(1, MTE_REFERENCE_ROW));
			panel.add(mteReference, cc.xy(3,MTE_REFERENCE_ROW));
		}

		// log entry
		panel.add(new JLabel(CUILib.getUIDisplay("cui.ui.elogentry.logEntry")), cc.xy(1,LOG_ENTRY_ROW));
		// MAX_LENGTH is already set at this point, so the text area enforces the same limit that
		// saveAction checks. saveAction checks again because M&TE text is appended after typing.
		logEntryTextArea = new MaximumLengthTextArea(10,70,MAX_LENGTH);
		Font oldFont = logEntryTextArea.getFont();
		Font newFont = new Font(Font.MONOSPACED, Font.PLAIN, oldFont.getSize());
		logEntryTextArea.setFont(newFont);
		// Spans columns 3 and 4 and rows 19 and 20, so the area takes up the growing column and
		// row when the window is resized.
		panel.add(new JScrollPane(logEntryTextArea), cc.xywh(3, LOG_ENTRY_ROW, 2, 2));

		window.add(new JLabel(" "));

		// send data to Integrity/McParts
		if (sendToMcParts) {
			sendToMcPartsCheckBox = new JCheckBox("Send to McParts/Integrity");
			sendToMcPartsCheckBox.setSelected(true);
		}

		// save, cancel, help buttons
		box = Box.createHorizontalBox();
		window.add(box);
		if (sendToMcPartsCheckBox != null) {
			box.add(sendToMcPartsCheckBox);
		}
		box.add(Box.createHorizontalGlue());

		JButton saveButton = new JButton(CUILib.getUIDisplay("cui.ui.save"));
		box.add(saveButton);
		JButton cancelButton = new JButton(CUILib.getUIDisplay("cui.ui.cancel"));
		box.add(CyflexLib.createHorizontalArea(15));
		box.add(cancelButton);
		box.add(Box.createHorizontalGlue());
		JButton helpButton = new JButton("?");
		box.add(helpButton);

		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAction();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CUILib.showHelpFile("ELogEntry.html", "ELog Entry");
			}
		}); 
		// select standard log entry as the default
		buttonGroup.setSelected(standardButtonModel, true);

		// pack runs while all M&TE rows are still visible, so the window is sized to fit them. The
		// deferred call then hides those rows once the window is shown.
		window.pack();
		window.setVisible(true);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setMTEVisibility(false);
			}});
	}
	
	//listener for selecting a user id
	private void userSelected() {
		
		if (!mtePresent) {return;}
		
		String user = userIDField.getValue() == null ? "" : userIDField.getValue().trim();
		// Only a changed user resets the M&TE state. An action repeated with the same ID leaves
		// the current item selection alone.
		if (user.equals(currentUser)) {return;}

		// The item combo is usable only with a user ID. Index 0 selects "n/a", so any earlier item
		// choice is dropped when the user changes.
		mteItems.setEnabled(!user.isEmpty());
		mteItems.setSelectedIndex(0);
		currentUser = user;
	}

	//listener for changing the mte number (item selection)
	private void mteNumberSelection() {
		String selection = (String) mteNumber.getSelectedItem();
		// A null selection, as after clearing or removing items, counts as not "Other" and hides
		// the Other row.
		boolean otherSelected = (selection != null && selection.equals("Other"));
		mteOther.setVisible(otherSelected);
		mteOtherLabel.setVisible(otherSelected);
	}

	//set m&te fields visible or not; the torque fields always stay hidden
	private void setMTEVisibility(boolean visible) {
		if (!mtePresent) {return;}
		mteMessage.setVisible(visible);
		mteMessageLabel.setVisible(visible);

		mteNumber.setVisible(visible);
		mteNumberLabel.setVisible(visible);
		
		mteOther.setVisible(visible);
		mteOtherLabel.setVisible(visible);
		
		mteTorque.setVisible(false);
		mteTorqueLabel.setVisible(false);
		
		mteReference.setVisible(visible);
		mteReferenceLabel.setVisible(visible);
	}

	/*
	 * Event handler for Save button click.
	 */
	public void saveAction() {
		// trim whitespace from log entry and test validation
		String technician = userIDField.getValue() == null ? "" : userIDField.getValue().trim();
		// Both the technician ID and the entry text must be non-blank after trimming. Otherwise a
		// message names the two fields and nothing is saved.
		String logEntry = logEntryTextArea.getText().trim();
		if (logEntry.equals("") || technician.equals("")) {
			CyflexLib.showMessage(CUILib.getUIDisplay("cui.ui.missing_data"),
					CUILib.getUIDisplay("cui.ui.elogentry.missing_data_msg",
							CUILib.getSiteProperty("cui.ui.user_id"),
							CUILib.getUIDisplay("cui.ui.elogentry.logEntry")));
			return;
		}
		
		String mteAddition = "";
		if (mtePresent) {
			String mteItem = (String) mteItems.getSelectedItem();
			if (!mteItem.equals("n/a")) {
				String selection = mteNumber != null ? (String) mteNumber.getSelectedItem() : "";
				// A non-empty message field means the lookup gave no usable number list, so the
				// free-text Other value becomes mandatory. For example, a user with no gages
				// produces "No M&TE equipment located for this user.\nM&TE Other: X  Torque
				// reference: Y".
				boolean onlyOther = !mteMessage.getText().isEmpty();
				StringBuilder sb = new StringBuilder();
				if (onlyOther || (selection != null && selection.equals("Other"))) {
					String other = mteOther.getText().trim();
					if (other.isEmpty()) {
						CyflexLib.showMessage("No M&TE Specified",
								onlyOther ? "When specifying M&TE, 'M&TE Other'\nmust be entered."
										: "When specifying 'Other' M&TE\nOther must be entered.");
						return;
					}
					sb.append((onlyOther ? "No M&TE equipment located for this user.\n" : "") +
							"M&TE Other: " + other);
				}
				else {
					// Null here means the number combo has items but none is chosen, because
					// mteSelectionMade clears the selection after filling the list.
					if (selection == null) {
						CyflexLib.showMessage("No M&TE Selection Made",
								"When specifying a M&TE item, a\n" +
								"selection must be made.\n" +
								"Please select 'M&TE Number'.");
						return;
					}
					sb = new StringBuilder();
					if (!mteMessage.getText().isEmpty()) {
						sb.append(mteMessage.getText()).append("\n");
					}
					sb.append("M&TE Number: ").append(selection);
					mteAddition = sb.toString();
				}
				torqueField.getValue();
				String mteRef = mteReference.getText();
				// The reference text must be non-blank. It is appended on the same line, giving
				// for example "M&TE Number: 123  Torque reference: R".
				if (mteRef == null || mteRef.trim().isEmpty()) {
					CyflexLib.showMessage("Torque Applied / Torque Reference Required",
							"When specifying a M&TE item, both Torque Applied\n" +
							"and Torque Reference require values.");
					return;
				}
				sb.append("  Torque reference: " + mteReference.getText());
				mteAddition = sb.toString();
			}
		}

		// M&TE text goes on its own line after the typed entry. The length limit below applies to
		// the combined text.
		logEntry += (mteAddition.isEmpty() ? "" : "\n" + mteAddition);

		// check length of entry against the maximum
		if (logEntry.length() > MAX_LENGTH) {
			CyflexLib.showMessage("Entry Too Long",
					"Your entry is too long.  Entries are\nlimited to " +
							MAX_LENGTH + " characters.");
			return;
		}

		// setup logType flag information
		String logType = buttonGroup.getSelection().getActionCommand();
		ELOG_TYPE elogType = null;
		if (logType.equals(CUILib.getUIDisplay("cui.ui.elogentry.log_type_1"))) {
			elogType = pamFlag.isSelected() ? ELOG_TYPE.ELOG_PAM : ELOG_TYPE.ELOG_NO_FLAG;
		} else if (logType.equals(CUILib.getUIDisplay("cui.ui.elogentry.log_type_2"))) {
			elogType = pamFlag.isSelected() ? ELOG_TYPE.ELOG_NE_PAM : ELOG_TYPE.ELOG_NEW_ENGINE;
		} else if (logType.equals(CUILib.getUIDisplay("cui.ui.elogentry.log_type_3"))) {
			elogType = pamFlag.isSelected() ? ELOG_TYPE.ELOG_RM_PAM : ELOG_TYPE.ELOG_REMOVE_ENGINE;
		} else {
			System.out.println("Unrecognized logType value: " + logType);
			elogType = ELOG_TYPE.ELOG_NO_FLAG;
		}

		// insert entry into the elog
		if (!CUILib.isFacadeAvailable(mediator))	return;
		short result = mediator.getFacade().insertELog(
				technician, logEntry, elogType,
				sendToMcPartsCheckBox == null ? false : sendToMcPartsCheckBox.isSelected() );
		// A non-zero result shows a failure message, but the checkbox state is still stored and
		// the window still closes.
		if (result != 0) {
			CyflexLib.showMessage(CUILib.getUIDisplay("cui.ui.elogentry.insert_failure"),
					CUILib.getUIDisplay("cui.ui.elogentry.insert_failed"));
		}
		// The checkbox choice is handed to the user ID field and written to its config file.
		if (sendToMcPartsCheckBox != null) {
			userIDField.setSendToMcParts(sendToMcPartsCheckBox.isSelected());
			userIDField.saveConfigFile();
		}
		cancelAction();
	}

	private void initialize() {
		String property = CUILib.getSiteProperty("cui.send_to_mcparts");
		// A missing cui.send_to_mcparts property means true, while a missing
		// cui.elog_user_entry_required property means false. For both properties, any value other
		// than "true" means false.
		sendToMcParts = property == null || property.equals("true");
		property = CUILib.getSiteProperty("cui.elog_user_entry_required");
		if (property == null) {
			userEntryRequired = false;
		}
		else {
			userEntryRequired = property.equals("true");
		}
	}

	protected void cancelAction() {
		// Cancel, window closing and a completed save all end here, and terminate is given the
		// wrapped mediator.
		terminate(mediator);
	}

	/**
	 * Returns the <code>Mediator</code> currently being used by this instance of
	 * the application.
	 * 
	 * @return <code>Mediator</code>. The <code>Mediator</code> currently being
	 *         used by this instance of the application.
	 */
	@Override
	public Mediator getMediator() {
		return mediator;
	}

	private File getMTESpecs() {
		// Looks for mte.def inside the directory resolved for "cell". A null return turns off the
		// whole M&TE section.
		File cell = mediator.getFindCyflexFile().getFile("cell");
		File mteSpecs = new File(cell, "mte.def");
		return mteSpecs.exists() ? mteSpecs : null;
	}

	void initializeMTE(File mteSpecs) {
		Properties properties = new Properties();
		try {
			// On any load failure, a dialog shows the error and mtePresent is cleared, so the
			// constructor builds no M&TE widgets.
			properties.load(new FileInputStream(mteSpecs));
		}
		catch (Exception e) {
			CyflexLib.showMessage("M&TE Setup Error", "M&TE setup error: Properties file /cell/mte.def: " + e.getMessage());
			mtePresent = false;
			return;
		}
		// Missing keys leave these values null. They are passed unchanged to IndysoftApi on every
		// item selection.
		loginUri = properties.getProperty("com.cmx.mte.api.auth.url");
		gageQueryUri = properties.getProperty("com.cmx.mte.api.query.url");
		username = properties.getProperty("com.cmx.mte.api.username");
		password = properties.getProperty("com.cmx.mte.api.password");
	}

	private void mteSelectionMade() {
		String mteSelection = (String) mteItems.getSelectedItem();
		// Visibility is set before the checks, so choosing "n/a" or clearing the selection hides
		// the dependent rows and stops here.
		setMTEVisibility(mteSelection != null && !mteSelection.equals("n/a"));
		if (mteSelection == null || mteSelection.equals("n/a")) {return;}
		
		String user = userIDField.getValue();
		if (user == null || user.trim().isEmpty()) {
			CyflexLib.showMessage("User Required", "M&TE selection requires a user ID. Please\nenter your user ID and try again.");
			// Clearing the item selection makes the user pick the item again after entering an ID.
			mteItems.setSelectedIndex(-1);
			return;
		}
		
		String message = null;
		List<String> mteNumbers = new ArrayList<String>();
		try {
			Matcher match = pattern.matcher(user);
			// find plus the length test requires the whole ID to be the five-character pattern.
			// The lookup uppercases it, so "ab123" is queried as "AB123".
			if (!match.find() || user.length() != 5) {
				message = "User ID is not in the required format";
				return;
			}
			// A new API client is built for each selection, using the values read from mte.def.
			// Each returned gage contributes its serial number to the list.
			IndysoftApi api = new IndysoftApi(loginUri, gageQueryUri, username, password);
			for(Gage g : api.getGages(user.toUpperCase())) {
				mteNumbers.add(g.getSerialNumber());
			}
		}
		catch (Exception e) {
			// Any exception leaves the list empty, so the message actually shown comes from the
			// empty-list branch below. The stack trace goes to standard error.
			message = e.getMessage();
			e.printStackTrace();
		}
		
		mteNumber.removeAllItems();
		if (mteNumbers.size() > 0) {
			for (String s : mteNumbers) {mteNumber.addItem(s);}
			// "Other" is always appended after the serial numbers. The selection is then cleared,
			// so saveAction rejects a save until a number is chosen.
			mteNumber.addItem("Other");
			mteNumber.setSelectedIndex(-1);
		}
		else {
			message = "No M&TE equipment located for this user.";
		}
		// With numbers, the number combo shows and the Other row stays hidden until "Other" is
		// chosen. With none, the combo hides and the Other field shows next to the message that
		// makes saveAction require it.
		mteNumber.setVisible(mteNumbers == null || mteNumbers.size() > 0);
		mteNumberLabel.setVisible(mteNumbers == null || mteNumbers.size() > 0);

		mteMessage.setText(message != null ? message : "");
		mteMessage.setVisible(message != null);
		mteMessageLabel.setVisible(message != null);
		mteOther.setText("");
		mteOther.setVisible(mteNumbers == null || mteNumbers.size() == 0);
		mteOtherLabel.setVisible(mteNumbers == null || mteNumbers.size() == 0);
	}

	List<String> getMTENumbers(String user) throws SQLException {
		List<String> mteNumbers = new ArrayList<String>();
		// Uses the connection registered as "MTE". mteQuery is expected to contain an "@"
		// placeholder, which is replaced by the upper-cased user ID with single quotes doubled, so
		// o'b1 becomes O''B1.
		Connection connection = ConnectionHandling.getConnection("MTE");
		Statement stmt = connection.createStatement();
		// escape quotes so the user id cannot alter the query
		ResultSet rs = stmt.executeQuery(mteQuery.replace("@", user.toUpperCase().replace("'", "''")));
		while (rs.next()) {
			mteNumbers.add(rs.getString(1));
		}
		rs.close();
		stmt.close();
		ConnectionHandling.closeConnection("MTE");
		return mteNumbers;
	}

	/**
	 * This is the interface by which the ELog Entry can be started from a command
	 * line program. The CUI starts programs using the constructor.
	 * 
	 * @param args
	 *            required. The same arguments that the CyFlex core subsystem
	 *            provides to a class through the constructor.
	 */
	public static void main(String[] args) {
		// Set up CyFlex lib for independent running
		CyflexLib.joinLayer("elog_entry");

		// Standalone start: a new Mediator gets a facade from the command-line arguments, the
		// arguments are converted to their external form, and the constructor then builds and
		// shows the window.
		Mediator mediator = new Mediator();
		CUILib.setStandaloneFacade(args, mediator);
		args = CyflexLib.setExternalArgs(args);

		new ELogEntry(args, mediator);
	}

}
