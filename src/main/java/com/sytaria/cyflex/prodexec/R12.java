package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * This class manages download of serial numbers from the R12 database.
 */
public class R12 implements ActionListener {
    // Serial number option value
    static final int SERIAL_NUMBER = 0;
    // Model number option value
    static final int MODEL_NUMBER = 1;

    /**
     * Option order matters: findSerialNumber treats index 0 as "ignore" and returns null. Any
     * other result, including closing the dialog, falls through to manual entry.
     */
    private static final String[] dataNotLocatedOption = new String[] { 
        "Ignore serial number", 
        "Manual data entry" };
         
    /**
     * Option order matters: getConnection treats index 0 as an immediate retry and index 2 as
     * cancel. Any other result starts timed retries using the retry properties.
     */
    private static final String[] connectRetryOptions = new String[] { 
        "Retry",
        "Retry for 10 minutes",
        "Cancel / Manual entry" };

    // Center Mediator
    Mediator mediator;
    // Manual entry dialog
    VariableGridDialogAdapter mainEditor;
    
    /**
     * Construct a new R12 object
     */
    public R12(Mediator mediator) {
        this.mediator = mediator;
        // The constructor registers this instance with the mediator as a side effect.
        mediator.setR12(this);
    }

    /**
     * Find the serial number, using database or manual entry as necessary
     * @param serialNumber the serial number
     * @return UUTParameters get results, 
     *                       or null if cancelled
     */
    public UUTParameters findSerialNumber(String serialNumber) {
        // The database is consulted only when the property is exactly "true". Otherwise the user
        // goes straight to manual entry.
        if (ProdExecLib.getProperty("prodexec.product_db_avail").equals("true")) {        
            UUTParameters parameters = readDatabase(serialNumber);
            if (parameters != null) return parameters;
            
            // No data.  Give some options.
            int result = JOptionPane.showOptionDialog(CyflexLib.getFrame(),
                "No data located in database for serial\nnumber " + serialNumber,
                "Data Not Located",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                dataNotLocatedOption,
                null);
            // Index 0 is "Ignore serial number". Index 1 or a closed dialog (-1) continues to
            // manual entry.
            if (result == 0) {
                return null;
            }
        }
                
        UUTParameters parameters = getParameters(serialNumber);
        return parameters;
    }

    /**
     * Get UUT parameters from the user.
     * @param serialNumber the serial number
     * @return UUTParameters results, 
     *                       or null if cancelled
     */
    public UUTParameters getParameters(String serialNumber) {
        // saveAction is overridden to do nothing. The entered values are read back from the editor
        // only after setVisible returns.
        mainEditor = new VariableGridDialogAdapter(
                "Manual Parameter Entry", null, null, mediator) {
            protected void saveAction() {
            }
        };
        FieldDefinition[] fields = UUTParameters.getFieldDefinitions();
        
        // The cast requires the field at MODEL_NUMBER (index 1) of UUTParameters' field list to be
        // a DynamicListField.
        final DynamicListField dynamicListField = (DynamicListField)fields[MODEL_NUMBER].field;
        dynamicListField.setListValues(ProdExecLib.getModels());
        
        mainEditor.setFieldDefinitions(fields);
        // The item has one slot per field. Slot 0 (SERIAL_NUMBER) is pre-filled before the
        // defaults are initialized.
        ListItem item = new ListItem(fields.length);
        item.inputValues[0] = serialNumber;
        UUTParameters.initialize(item);
        mainEditor.setValue(item);
        mainEditor.pack();

        // The listener is attached only while this dialog is shown and is removed once setVisible
        // returns. actionPerformed edits mainEditor, so it must not fire for any other dialog.
        dynamicListField.addActionListener(this);
        mediator.positionDialog(mainEditor);
        mainEditor.setVisible(true);
        dynamicListField.removeActionListener(this);
        
        // If ok selected
        if (!mainEditor.isDataSaved()) return null;
        
        // Get list item from editor and map to build parameters
        return new UUTParameters(mainEditor.getValue());
    }
    
    /**
     * Called when a model is selected from the model list; applies the base defaults
     */
    public void actionPerformed(ActionEvent e) {
        // Applies the base defaults for the newly chosen model to the values currently in the
        // editor. It relies on mainEditor from the latest getParameters call.
        ListItem listItem = mainEditor.getValue();
        UUTParameters.setBaseDefaults(listItem);
        mainEditor.setValue(listItem);
    }
    
    /**
     * Read model number from the database
     * @param serialNumber the serial number provided
     * @return UUTParameters object describing the UUT, or null
     */
    UUTParameters readDatabase(String serialNumber) {
        // Returns null when there is no connection, no matching row, an SQL error, or still no
        // model ID after the prompt.
        Connection connection = null;
        connection = getConnection();
        if (connection == null) return null;
                    
        try {
            StringBuilder sb = new StringBuilder(200);
            sb.append("select ");
            sb.append(UUTParameters.getQueryString());
            sb.append(" from ");
            sb.append(ProdExecLib.getProperty("prodexec.r12_view"));
            // The serial number is bound as a parameter, but the view name from the property is
            // inserted directly into the SQL text.
            sb.append(" where serial_no = ?");
            PreparedStatement stmt = connection.prepareStatement(sb.toString());
            stmt.setString(1, serialNumber);
            ResultSet rs = stmt.executeQuery();
            // No data at all, just give up
            if (!rs.next()) return null;
            // UUTParameters must be built from the result set before the connection is closed,
            // because closing the connection invalidates the result set.
            UUTParameters parameters = new UUTParameters(rs);
            connection.close();
            
            // If we have a model ID, return it
            if (parameters.getModelId() != null) return parameters;
                        
            // In this case, we can allow the user to enter a model number
            handleInvalidModel(parameters);
                                                            
            // A cancelled prompt, or a model that modelToId cannot map, leaves the model ID null,
            // and that counts as not found.
            if (parameters.getModelId() == null) return null;
                        
            return parameters;                
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prompt to enter a valid model from the model list, or cancel
     * @param parameters - the invalid parameters (updated)
     */
    public void handleInvalidModel(UUTParameters parameters) {
        // Shows a one-field dialog containing only the model list. The chosen model's ID is
        // written into parameters only if the user saves.
        VariableGridDialogAdapter vgda = new VariableGridDialogAdapter("Specify Valid Model",
            null, null, mediator) {
            protected void saveAction() {
            }
        };
        vgda.setLabel("The database does not contain a valid model.\nPlease select a valid model or 'Cancel'\n ");
        FieldDefinition[] fields = UUTParameters.getFieldDefinitions();
        
        final DynamicListField dynamicListField = (DynamicListField)fields[MODEL_NUMBER].field;
        dynamicListField.setListValues(ProdExecLib.getModels());
        
        FieldDefinition[] vgdaFields = new FieldDefinition[1];
        vgdaFields[0] = fields[MODEL_NUMBER];
        vgda.setFieldDefinitions(vgdaFields);
        // Holds one value: inputValues[0] is the selected model.
        ListItem item = new ListItem(1);
        vgda.setValue(item);
        vgda.pack();
        
        mediator.positionDialog(vgda);
        vgda.setVisible(true);
        
        if (vgda.isDataSaved()) {
            item = vgda.getValue();
            Integer modelId = parameters.modelToId(item.inputValues[0]);
            parameters.setModelId(modelId);
        }
    }
    
    /**
     * Get a JDBC connection to R12
     * @return Connection, or null if unable
     */
    private Connection getConnection()
    {
        String connectString = ProdExecLib.getProperty("prodexec.r12_connect_string");
        String account = ProdExecLib.getProperty("prodexec.r12_login");
        String password = ProdExecLib.getProperty("prodexec.r12_password");
        
        try { 
            DriverManager.registerDriver(DriverManager.getDriver(connectString));
        } catch (SQLException e) {
            System.out.println("Failed to register driver: " + e);
            return null;
        }
                
        // retryCount starts at 0, so the first failure goes straight to the dialog. retryInterval
        // is in seconds; with r12_retrys 20 and r12_retry_interval 30, that gives 20 further
        // attempts 30 s apart, about 10 minutes. 1000 * retryInterval overflows int above about
        // 2,147,483 seconds.
        int retryCount = 0;
        int retryInterval = 30;
        
        Connection conn = null;
        while (true) {
            try {
                conn = DriverManager.getConnection(connectString, account, password);
                return conn;
            } catch (SQLException e) {
                // Once timed retries are used up, the dialog is shown again.
                if (retryCount > 0) {
                    try {
                        --retryCount;
                        Thread.sleep(1000 * retryInterval);
                        continue;
                    } catch (InterruptedException e1) {
                        continue;
                    }
                }
                
                int result = JOptionPane.showOptionDialog(CyflexLib.getFrame(),
                    "Failed to get database connection:\n" + e,
                    "Connection Failure",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    connectRetryOptions,
                    null);
                if (result == 2) return null;
                if (result == 0) continue;
                // parseInt throws NumberFormatException if either property is missing or not
                // numeric.
                retryCount = Integer.parseInt(ProdExecLib.getProperty("prodexec.r12_retrys"));
                retryInterval = Integer.parseInt(ProdExecLib.getProperty("prodexec.r12_retry_interval"));
            }
        }
    }
}
