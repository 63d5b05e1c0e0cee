/*
 * Collects test request name, site, facility type, facility and storage directory in a grid dialog
 * whose fields are defined in new_test_request.xml. Choices cascade: sites come from sites.lst
 * under the TRI base, choosing a site loads that site's facility_types.lst, and choosing a type
 * loads site/type/facilities.lst when it exists. Saving first creates the storage directory if
 * needed, then copies the values into the mediator's BaseData and stores the directory in user
 * preferences. Callers construct the dialog, call setVisible, then check isDataSaved and
 * getStorageDirectory.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Dialog with new test request information.
 */

public class NewTestRequestDialog
{
	/**
	 * Positions of each value in the field array and in ListItem.inputValues; they must follow the
	 * field order in the XML, and NUMBER_INDEXES works out to 5.
	 */
	protected static int TEST_REQUEST_INDEX = 0;
	protected static int SITE_INDEX = TEST_REQUEST_INDEX + 1;
	protected static int FACILITY_TYPE_INDEX = SITE_INDEX + 1;
	protected static int FACILITY_INDEX = FACILITY_TYPE_INDEX + 1;
	protected static int STORAGE_INDEX = FACILITY_INDEX + 1;
	protected static int NUMBER_INDEXES = STORAGE_INDEX + 1;

	protected FieldDefinition[] fields;
	private File storageDirectory;
	private Mediator mediator;
	private String site;
	private VariableGridDialogAdapter vgda;

	public NewTestRequestDialog(Mediator mediator, boolean directoryExists)
	{
		this.mediator = mediator;

		// Load fields from definitions
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		SpecComponent[] components = xmlSpecs.parseXML
			(mediator.findBaseFile("utility_files", "new_test_request.xml")
				.getAbsolutePath(), null, "", null);
		// Only the first parsed component is used, and it must be a ListSpecComponent.
		ListSpecComponent listComponent = (ListSpecComponent) components[0];
		fields = listComponent.fields;
		fields[SITE_INDEX].field.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				siteSelected();
			}
		});
		fields[FACILITY_TYPE_INDEX].field.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				facilityTypeSelected();
			}
		});
		// Default storage path is the submit directory held in BaseData.
		fields[STORAGE_INDEX].defaultValue = mediator.getBaseData()
			.getUserSubmitDirectory().getAbsolutePath();

		// Empty hook here; a subclass can adjust the fields before the dialog takes them.
		updateFields();
		vgda = new VariableGridDialogAdapter("Test Request Location", null, null,
			mediator)
		{
			protected void saveAction()
			{
				saveData();
			}

			protected boolean basicSaveAction()
			{
				ListItem item = variableGrid.getListItemValues();
				String storageDirectoryName = item.inputValues[STORAGE_INDEX];
				// An empty or null storage path skips directory creation and goes straight to the
				// parent's save checks.
				if (storageDirectoryName != null && !storageDirectoryName.isEmpty())
				{
					File storageDirectory = new File(storageDirectoryName);
					if (!storageDirectory.exists())
					{
						// mkdirs also creates missing parent directories; on failure the message
						// is shown and false is returned, so the parent save never runs.
						boolean ok = storageDirectory.mkdirs();
						if (!ok)
						{
							CyflexLib.showMessage("Can Not Create Directory",
								"Can not create your storage directory.\n" +
								"Reason unknown.  Please try a different\n" +
								"directory.");
							return false;
						}
					}
				}
				return super.basicSaveAction();
			}
		};
		vgda.setFieldDefinitions(fields);
		populateField(fields[SITE_INDEX].field, new File(mediator.getTriBase(),
			"sites.lst"));
		// Facility type and facility stay disabled until the site and type choices enable them.
		fields[FACILITY_TYPE_INDEX].field.setEnabled(false);
		fields[FACILITY_INDEX].field.setEnabled(false);

		ListItem listItem = new ListItem(NUMBER_INDEXES);
		// The test request name is prefilled only when the caller says its directory already
		// exists.
		if (directoryExists)
			listItem.inputValues[TEST_REQUEST_INDEX] =
				mediator.getBaseData().getTestRequestName();
		// Prefills storage from the saved preference, falling back to BaseData's submit directory.
		listItem.inputValues[STORAGE_INDEX] =
			CyflexLib.getUserPreferences().get(
			"htp.tri.user_storage_directory",
			mediator.getBaseData().getUserSubmitDirectory().getAbsolutePath());
		vgda.setValue(listItem);
		vgda.pack();
	}

	public void setVisible()
	{
		CyflexLib.positionDialog(vgda, mediator.getCenteringComponent());
		vgda.setVisible(true);
	}

	private void saveData()
	{
		ListItem listItem = vgda.getValue();
		BaseData baseData = mediator.getBaseData();
		baseData.setTestRequestName(listItem.inputValues[TEST_REQUEST_INDEX]);
		baseData.setSite(listItem.inputValues[SITE_INDEX]);
		baseData.setFacilityType(listItem.inputValues[FACILITY_TYPE_INDEX]);
		baseData.setFacility(listItem.inputValues[FACILITY_INDEX]);
		// A newly entered request is marked as not yet submitted.
		baseData.setSubmitted(false);

		String storageName = listItem.inputValues[STORAGE_INDEX];
		// This stored path is what prefills storage the next time the dialog opens.
		CyflexLib.getUserPreferences().put("htp.tri.user_storage_directory",
			storageName);
		storageDirectory = new File(storageName);
		baseData.setUserSubmitDirectory(storageDirectory);
	}

	/**
	 * Null until a save has happened.
	 */
	public File getStorageDirectory()
	{
		return storageDirectory;
	}

	public boolean isDataSaved()
	{
		return vgda.isDataSaved();
	}

	private void populateField(Field field, File file)
	{
		DynamicListField dynamicList = (DynamicListField) field;
		// Replaces the dropdown's choices with the lines read from the file.
		dynamicList.setListValues(
			CyflexLib.readFileToLines(file.getAbsolutePath(), true).toArray(
			new String[0]));
	}

	private void siteSelected()
	{
		site = ((DynamicListField) fields[SITE_INDEX].field).getValue();
		// An empty site leaves the facility type list as it was.
		if (site == null || site.isEmpty())
			return;
		populateField(fields[FACILITY_TYPE_INDEX].field, new File(new File(
			mediator.getTriBase(), site), "facility_types.lst"));
		fields[FACILITY_TYPE_INDEX].field.setEnabled(true);
	}

	private void facilityTypeSelected()
	{
		// Needs a site already chosen through siteSelected; otherwise nothing is loaded.
		if (site == null || site.isEmpty())
			return;

		String facilityType =
			((DynamicListField) fields[FACILITY_TYPE_INDEX].field).getValue();
		if (facilityType == null || facilityType.isEmpty())
			return;
		File facilityList = new File(new File(new File(mediator.getTriBase(),
			site), facilityType), "facilities.lst");
		// Without facilities.lst the facility list and its enabled state stay as they were.
		if (facilityList.exists())
		{
			populateField(fields[FACILITY_INDEX].field, facilityList);
			fields[FACILITY_INDEX].field.setEnabled(true);
		}	
	}

	/** Override of method to update additional fields */
	protected void updateFields()
	{
	}

	public VariableGridDialogAdapter getVgda()
	{
		return vgda;
	}
}
