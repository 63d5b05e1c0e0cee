package com.sytaria.cyflex.cui;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * An editable drop-down of the user IDs entered recently, kept with the "send to McParts" choice in
 * user_id.properties of the current CUI configuration. When user entry is required, nothing is
 * preselected, so the user must pick or type an ID.
 */
public class UserIDField {
	static final String CONFIG_FILE = "user_id.properties";
	static final String USER_IDS = "user_ids";
	static final String SEND_TO_MCPARTS = "send_to_mcparts";

	Mediator mediator;
	RecentList userIDs = new RecentList(10);
	JComboBox<String> comboBox;
	boolean userEntryRequired;
	boolean sendToMcParts;

	public UserIDField() {
	}

	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
		readConfigFile();
	}

	public void setUserEntryRequired(boolean userEntryRequired) {
		this.userEntryRequired = userEntryRequired;
		if (comboBox != null && userEntryRequired) comboBox.setSelectedIndex(-1);
	}

	public void setSendToMcParts(boolean sendToMcParts) {
		this.sendToMcParts = sendToMcParts;
	}

	public boolean isSendToMcParts() {
		return sendToMcParts;
	}

	public JComponent getComponent() {
		if (comboBox == null) {
			comboBox = new JComboBox<String>(userIDs.getList());
			comboBox.setEditable(true);
			comboBox.setToolTipText("Select or type your user ID.");
			// The most recent ID is preselected unless the user has to enter one.
			comboBox.setSelectedIndex(!userEntryRequired && comboBox.getItemCount() > 0 ? 0 : -1);
		}
		return comboBox;
	}

	public void addActionListener(ActionListener listener) {
		((JComboBox<?>) getComponent()).addActionListener(listener);
	}

	/** The selected or typed ID, or null when there is none. */
	public String getValue() {
		Object item = ((JComboBox<?>) getComponent()).getSelectedItem();
		if (item == null || item.toString().trim().isEmpty()) return null;
		return item.toString().trim();
	}

	/** Puts the current ID first in the recent list and writes the list and the McParts choice. */
	public void saveConfigFile() {
		String value = getValue();
		if (value != null) userIDs.addItem(value);
		File file = getConfigFile();
		if (file == null) return;
		Properties properties = new Properties();
		properties.setProperty(USER_IDS, String.join(",", userIDs.getList()));
		properties.setProperty(SEND_TO_MCPARTS, Boolean.toString(sendToMcParts));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "User IDs of the ELog entry");
		} catch (IOException e) {
			System.out.println("Unable to write " + file + ": " + e.getMessage());
		}
	}

	private void readConfigFile() {
		File file = getConfigFile();
		if (file == null || !file.isFile()) return;
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			System.out.println("Unable to read " + file + ": " + e.getMessage());
			return;
		}
		String[] list = properties.getProperty(USER_IDS, "").split(",");
		// Added oldest first, so the most recent ends at the top.
		for (int i = list.length - 1; i >= 0; i--) if (list[i].trim().length() > 0) userIDs.addItem(list[i].trim());
		sendToMcParts = Boolean.parseBoolean(properties.getProperty(SEND_TO_MCPARTS, "false"));
	}

	private File getConfigFile() {
		if (mediator == null || mediator.getConfigurationManager() == null
				|| mediator.getConfigurationManager().getCurrentConfigurationName() == null) return null;
		return mediator.getConfigurationManager().getConfigurationFile(CONFIG_FILE);
	}
}
