/*
 * Shows the fuel data screen of the shared test data dialog for a list item and moves values
 * between the list item's fields and the test data variables. mapTagToLabel pairs each field tag
 * with a variable name, and getComponent builds mapFieldToVariable from it once. populate writes
 * list item values into the variables and reloads the dialog; getData reads the variables back
 * into the list item. getComponent must run before populate or getData, since both use
 * mapFieldToVariable.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.TestData;
import com.sytaria.cvsci.TestDataDialog;
import com.sytaria.cvsci.Variable;
import com.sytaria.cyflex.specfiles.ListItem;

import javax.swing.JComponent;

public class FuelDataScreenInfo extends ListItemScreenInfo {
    String[][] mapTagToLabel = {
        { "FuelSystemType",   "Fuel System Type" }
      , { "FuelDescription",  "Fuel Description" }
      , { "FuelID",           "Fuel ID"          }
      , { "FuelType",         "Fuel Type"        }
      , { "FuelTypeName",     "Fuel Type Code"   }
      , { "FuelHCRatio",      "Fuel H/C Ratio"   }
      , { "FuelOCRatio",      "Fuel O/C Ratio"   }
      , { "FuelSCRatio",      "Fuel S/C Ratio"   }
      , { "FuelNCRatio",      "Fuel N/C Ratio"   }
      , { "TotalSulfur",      "Total Sulfur"     }
      , { "FuelComment",      "Fuel Comment"     }
    };
    /**
     * Position in the test data variables for each spec field, indexed by field position.
     */
    private int[] mapFieldToVariable;

    @Override
    public void setMediator(Mediator med) {
        super.setMediator(med);
        component =
                med.getCvsMediator().getTestDataDialog().getFuelDataScreen();
    }

    @Override
    public JComponent getComponent() {
        if (lsc == null) {
            // component is cleared around super.getComponent() and restored afterwards, so the
            // fuel data screen is kept while the superclass call sets up lsc.
            JComponent thisComponent = component;
            component = null;
            super.getComponent();
            component = thisComponent;
        }
        if (mapFieldToVariable == null) {
            mapFieldToVariable = new int[lsc.fields.length];
            // For example, a field tagged FuelID maps to the label "Fuel ID" and then to the
            // position of the variable with that name; a label that matches no variable leaves the
            // entry at 0.
            for (int i=0; i<lsc.fields.length; i++) {
                int j = 0;
                for (; j<mapTagToLabel.length; j++) {
                    if (lsc.fields[i].tag.equals(mapTagToLabel[j][0])) {
                        break;
                    }
                }
                int k = 0;
                for (Variable v: getTestData().getVariables()) {
                    if (v.getName().equals(mapTagToLabel[j][1])) {
                        mapFieldToVariable[i] = k;
                        break;
                    }
                    k++;
                }
            }
        }
        return component;
    }

    @Override
    public void populate(DataNode dsn) {
        DataSet ds = dsn.getDataSet();
        if (ds == null) {
            return;
        }
        assert ds instanceof ListItemDataSet;
        ListItem listItem = ((ListItemDataSet) ds).getListItem();
        // Values are matched by position: field i goes to the variable named in row i of
        // mapTagToLabel, so the field order must follow that table.
        for (int i=0; i<mapFieldToVariable.length; i++) {
            getTestData().getVariable(mapTagToLabel[i][1]).
                                            setValue(listItem.inputValues[i]);
        }
        // Reload the dialog so the screen shows the new variable values.
        mediator.getCvsMediator().getTestDataDialog().load();
        component = getComponent();
        component.revalidate();
        component.repaint();
    }

    @Override
    public void setEnabled(boolean arg) {
        if (! arg) {
            System.err.println("FuelData: disabled");
        }
        getTestDataDialog().setEnabled(arg);
    }

    @Override
    public String validate() {
        return null;
    }

    @Override
    public DataSet getData(DataSet ds, String currentPath) {
        if (ds == null) {
            ds = new ListItemDataSet(mediator, this);
        }
        assert ds instanceof ListItemDataSet;
        ListItemDataSet lids = (ListItemDataSet) ds;
        ListItem listItem = lids.getListItem();
        if (listItem == null) {
            // A new item gets one slot per tag in the table, eleven in all.
            listItem = new ListItem( mapTagToLabel.length );
            lids.setListItem(listItem);
        }
        // This direction uses the mapping built in getComponent, not the tag table's order.
        for (int i=0; i<mapFieldToVariable.length; i++) {
            listItem.inputValues[i] = getTestData().getVariables().
                    elementAt(mapFieldToVariable[i]).getValue();
        }
        return ds;
    }

    private TestData getTestData() {
        return mediator.getCvsMediator().getTestData();
    }

    private TestDataDialog getTestDataDialog() {
        return mediator.getCvsMediator().getTestDataDialog();
    }


}
