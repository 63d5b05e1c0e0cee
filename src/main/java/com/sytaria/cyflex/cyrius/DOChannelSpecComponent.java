package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Channel manager specification component for DO channels.
 */
public class DOChannelSpecComponent extends CMChannelSpecComponent
{
   /**
    * Create an instance, default constructor.
    */
   public DOChannelSpecComponent()
   {
      super(CMChannelType.DO);
   }
   
   /**
    * Create an instance, with pre-set fields.
    */
   public DOChannelSpecComponent(FieldDefinition[] fields)
   {
      super(CMChannelType.DO, fields);
   }
   
   public String [][] getChannelListData(ChannelSetInfo info)
   {
      return getDigitalData(
         info.getPrefix(), info.getChannelSet().getDOChannel());
   }
   
   public void setupFields()
   {
      // The property names select the DO channel file and its editable setting.
      setupChannelField("cyflex.chan_man_editor.do.file", 
         "cyflex.chan_man_editor.do.editable");
      // Every action on the physical name field refreshes field 6 from the chosen physical record.
      physicalNameField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            physicalChannelSelected();
         }
      });
   }
   
   /**
    * Does nothing for DO channels.
    */
   protected void channelNameSelected()
   {
   }

   /**
    * Called when a physical channel name is selected, to copy a value
    * from the physical record into field 6.
    */
   private void physicalChannelSelected()
   {
      ListItem physicalRecord = getPhysicalRecord();
      if (physicalRecord == null)
      {
         return;
      }
      // Copies the third input value of the physical record into field 6. Nothing changes when no
      // physical record is selected.
      fields[6].field.setValue(physicalRecord.inputValues[2]);
   }
}
