package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.CyflexExpressionField;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.Tier;
import com.sytaria.cyflex.specfiles.gen_labels;
import com.sytaria.cyflex.utilities.VariableList;

import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Modifications to the gen_labels spec file for descoped servers.
 */
class DescopeGenLabels extends gen_labels
{
   /**
    * Get the registered name from the spec file data.
    * 
    * @return registered name.
    */
   String getRegisteredName()
   {
      // The registered name is the first input value of the first item in spec component 1. That
      // list must hold at least one item.
      SpecComponent c = getMainTier().getSpecComponents()[1];
      return c.getValues().get(0).inputValues[0];
   }
   
   /**
    * Update the registered name in the spec file component.
    * 
    * @param registeredName registered name.
    */
   void updateRegisteredName(String registeredName)
   {
      // Stored with a "_gen" suffix, so "abc" is saved as "abc_gen", and getRegisteredName then
      // returns "abc_gen".
      SpecComponent c = getMainTier().getSpecComponents()[1];
      c.getValues().get(0).inputValues[0] = registeredName+"_gen";
   }
   
   protected Tier createTier()
   {
      // Overridden so the main tier uses the trimmed tab set below.
      return new LocalTier();
   }
   
   /**
    * Tier class, local override to remove unnecessary tabs.
    */
   private class LocalTier extends Tier
   {
      public JPanel getPanel()
      {
         JPanel panel = super.getPanel();
         // Assumes the panel's first component is a Box whose first component is the tabbed pane.
         Box box = (Box)panel.getComponents()[0];
         jtp = (JTabbedPane)box.getComponents()[0];
         //Remove unneeded tabs.
         jtp.remove(7);
         // Tabs are removed from the highest index down, so earlier indexes stay valid. Original
         // tabs 1, 2, 3 and 5 become tabs 0 to 3.
         jtp.remove(6);
         jtp.remove(4);
         jtp.remove(0);
         
         // Maps the remaining tab indexes to spec component indexes; -1 marks an entry with no
         // component. Each mapped component is the original tab index plus one, e.g. original tab
         // 5 gives component 6.
         tabToComponent = new int[specComponents.length];
         tabToComponent[0] = 2;
         tabToComponent[1] = 3;
         tabToComponent[2] = 4;
         tabToComponent[3] = 6;
         for (int i = 4; i < specComponents.length; i++)
         {//Remaining entries have no component.
            tabToComponent[i] = -1;
         }
         // Only the four mapped components are set to validate all of their data.
         for (int i = 0; i < tabToComponent.length; i++)
         {//Validate all data of each mapped component.
            if (tabToComponent[i] >= 0)
            {
               ListSpecComponent listSpecComponent = (ListSpecComponent)
                  specComponents[tabToComponent[i]];
               listSpecComponent.setValidateAllData(true);
            }
         }
         // The first remaining tab is selected and its title recorded.
         selectedPane = jtp.getTitleAt(0);
         jtp.setSelectedIndex(0);
         return panel;
      }
   }
   
   /**
    * Get channel sets used by the spec file.
    * This is used for channel validation.
    * 
    * @param channelData vector reference, where the channel set data
    *                    should be placed.
    */
   void getChannelData(Vector<ChannelCheckData> channelData)
   {
      SpecComponent [] specComponents = getMainTier().getSpecComponents();
      // Components 1 to 3 each add one entry. Only enabled items count, and each item's first
      // input value is its logical channel.
      for (int i = 1; i < 4; i++)
      {
         Vector<ListItem> values = specComponents[i].getValues();
         Vector<String> logicalChannels = new Vector<String>(values.size());
         for (int j = 0; j < values.size(); j++)
         {
            if (values.get(j).enabled)
               logicalChannels.addElement(values.get(j).inputValues[0]);
         }
         channelData.add(new ChannelCheckData(
            specComponents[i].getComponentName(), 
            logicalChannels.toArray(new String[0]), null));
      }
   }
   
   /**
    * Set the variable list for the detail editor.
    * 
    * @param variableList variable list.
    */
   public void setVariableList(VariableList variableList)
   {
      // The component and field pairs used here are the same components 2, 3, 4 and 6 that the
      // trimmed tabs show.
      updateComponentVariableList(2, 8, variableList);
      updateComponentVariableList(3, 6, variableList);
      updateComponentVariableList(4, 7, variableList);
      updateComponentVariableList(6, 5, variableList);
      
   }
   
   /**
    * Set the variable list for a field of a spec file component.
    * 
    * @param componentIndex the index of the spec file component
    * @param fieldIndex the index of the field
    * @param variableList the variableList to set for the field
    */
   private void updateComponentVariableList(int componentIndex, 
         int fieldIndex, VariableList variableList){
      ListSpecComponent c = 
            (ListSpecComponent)getMainTier().getSpecComponents()[componentIndex];
      // Casting through Object always compiles. A field of any other type fails with
      // ClassCastException at run time.
      CyflexExpressionField field = 
            (CyflexExpressionField) (Object) c.fields[fieldIndex].field;
      field.setVariableList(variableList);
   }
}
