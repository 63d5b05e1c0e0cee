/*
 * Shows one radio button per label, each using its value as its action command, so getValue
 * returns the selected button's value. Labels and values come from the constructor arrays or, when
 * none are given, from the subtype parsed by setSubtype. An extra "none" button is added to the
 * group but not to the panel, and setValue selects it when no value matches, so no visible button
 * appears selected. getComponent must be called before setValue, getValue, setEnabled or
 * addActionListener.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**************************************************************************************************
A group of radio buttons to select options.

Field subtypes:<p>
Specify the labels to show on the buttons and optionally
their values by separating them with a colon.
<p>
label1:value1; ... ;labeln:valuen
<p>

Example:
<p>
North:N; East:E; South:S; West:W
<p>

A hidden "none" button is selected when the value matches no button, so that no
visible button is selected.

***************************************************************************************************/
public class RadioButtonField extends Field {
  ButtonGroup        group;
  JRadioButton       buttons[];
  String             buttonLabels[] = null,
                     buttonValues[] = null;
  /**
   * Holds the last value given to setValue, with null stored as "".
   */
  String             value;

  public RadioButtonField(){
    this.l = null;
  }

  public RadioButtonField( String[] buttonLabels ){
    this.buttonLabels = buttonLabels;
    // With one array, each button's value is the same as its label.
    this.buttonValues = buttonLabels;
    this.l = null;
  }

  public RadioButtonField( String[] buttonLabels, String[] buttonValues ){
    this.buttonLabels = buttonLabels;
    this.buttonValues = buttonValues;
    this.l = null;
  }

  @Override
  public void setEnabled( boolean enabled ){
    // The loop runs over the labels only, so the hidden "none" button is left alone.
    for ( int i = 0; i < buttonLabels.length; ++i ) buttons[i].setEnabled( enabled );
  }

  @Override
  public JComponent getComponent(){
    JPanel panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

    if ( buttonLabels == null ) setSubtype();
    group   = new ButtonGroup();
    // One extra slot holds the hidden "none" button.
    buttons = new JRadioButton[ buttonLabels.length + 1 ];

    for ( int i = 0; i < buttonLabels.length; ++i ){
      buttons[i] = new JRadioButton( buttonLabels[i] );
      buttons[i].setActionCommand( buttonValues[i] );
      group.add( buttons[i] );
      panel.add( buttons[i] );
      panel.add( CyflexLib.createHorizontalArea( 15 ) );
    }

    // This button is never added to the panel, so it is never shown. It has no action command, so
    // getValue returns "" while it is selected.
    buttons[ buttonLabels.length ] = new JRadioButton( "none" );
    group.add( buttons[ buttonLabels.length ] );
    panel.add( Box.createHorizontalGlue() );

    return panel;
  }

  @Override
  public void setFieldDefinition( FieldDefinition fieldDefinition ){
    super.setFieldDefinition( fieldDefinition );
    if ( buttonLabels == null ) setSubtype();
  }

  //-------------------------------------------------------------------------
  void setSubtype(){
    int i = 0;
    String[] optionType;

    if ( fieldDefinition.subtype == null || fieldDefinition.subtype.trim().equals( "" ) ) return;
    String[] tokens = fieldDefinition.subtype.trim().split( ";" );
    buttonLabels = new String[ tokens.length ];
    buttonValues = new String[ tokens.length ];

    for ( String token : tokens ){
      optionType = token.trim().split( ":" );

      // A token such as "a:b:c" or ":" falls outside this range, so it gets an empty label and
      // value and a printed message.
      if ( optionType.length >= 1 && optionType.length <= 2 ){
        buttonLabels[i] = optionType[0];
        buttonValues[i] = optionType.length == 2 ? optionType[1] : optionType[0];
      }
      else{
        System.out.println( "Invalid subtype for RadioButtonField\nSubtype: " + fieldDefinition.subtype );
        buttonLabels[i] = "";
        buttonValues[i] = "";
      }

      ++i;
    }
  }

  @Override
  public String getValue(){
    ButtonModel bm = group.getSelection();
    
    if ( bm == null || bm.getActionCommand() == null ) return "";

    return bm.getActionCommand();
  }

  @Override
  public void setValue( String value ){
    this.value = value == null ? "" : value;
    
    for ( int i = 0; i < buttonLabels.length; ++i )
      if ( this.value.equals( buttonValues[i] ) ){
        buttons[i].setSelected( true );
        return;
      }
    
    buttons[ buttonLabels.length ].setSelected( true );
  }

  @Override
  public boolean valid( String inString ){
    // A blank or null value passes only when the field is not required; otherwise it must equal
    // one of the values exactly, case included.
    if ( ( inString == null || inString.trim().isEmpty() ) && ! fieldDefinition.required )
      return true;

    for ( int i = 0; i < buttonLabels.length; ++i )
      if ( inString != null && inString.equals( buttonValues[i] ) )
        return true;

    message = "Unrecognized option value: " + inString;
    return false;
  }

  /**
  * Adds a listener to each button. If any button is clicked, the listener will
  * also be called.
  * @param l The listener to add.
  */
  @Override
  public void addActionListener( ActionListener l ){
    // The hidden "none" button also receives the listener.
    for ( JRadioButton rb : buttons )
        rb.addActionListener( l );
  }
}
