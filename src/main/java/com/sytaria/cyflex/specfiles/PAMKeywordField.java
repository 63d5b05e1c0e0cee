/*
 * Builds a composite input for a keyword of the form base.extension@suffix: a text field for the
 * base, with optional type-ahead hints and a Search button, followed by two combo boxes whose
 * first entry is blank. getValue joins the three parts, adding "." and "@" only for non-blank
 * choices, and setKeyword splits a stored string back into them. Search opens a channel dialog,
 * narrowed to channels whose measurement type matches the units type of the related field's
 * variable when one is known, and writes the chosen channel into the base field. valid checks the
 * extension and suffix against fixed lists, the base against the channel list, and the units
 * against the related field. getComponent must run before setValue, setEnabled or getValue,
 * because they use the widgets it creates.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UpperCaseTextField;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.sytaria.cyflex.utilities.Variables;
import com.jidesoft.hints.ListDataIntelliHints;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**************************************************************************************************
Used to input PAM keywords. The keyword is input as Keyword.Extension@Suffix
<p>
Field subtypes:<p>
title:text&nbsp;&nbsp;&nbsp;&nbsp;The title of the dialog that displays when the Search button is clicked.

***************************************************************************************************/
public class PAMKeywordField extends Field {
  /**
   * Created only when the channel list has keywords, to offer completions while the base keyword
   * is typed.
   */
  protected ListDataIntelliHints<String> hints;
  /**
   * Taken from PAMChannels in getComponent or given by setChannelList; valid skips the keyword and
   * units checks while this is null.
   */
  protected ChannelList channelList;

  /**
   * Replaced by a "title" option in the field subtype; see setFieldDefinition.
   */
  protected String dialogTitle = "Select a PAM Keyword";

  /**
   * Static and rebuilt by each constructor: the nine letter suffixes followed by "1" to "99",
   * giving 108 entries.
   */
  public static String[] suffixes;

  public PAMKeywordField() {
    // The 99 extra slots hold the numeric suffixes after the letter ones.
    suffixes = new String[suffixesList.length + 99];

    for (int i = 0; i < suffixesList.length; ++i) 
      suffixes[i] = suffixesList[i];

    // The slot is suffixesList.length + i - 1, so i = 1 lands in slot 9 and i = 99 in slot 107,
    // the last one.
    for (int i = 1; i < 100; ++i)
      suffixes[suffixesList.length + i - 1] = "" + i;
  }

  public static final String[] suffixesList = {
    "L", "R", "RF", "RR", "LF", "LR", "RM", "LM", "F"
  };

  public static final String[] extensions = {
    "MN", "MX", "RN", "SD", "CV", "ST", "EN", "TN", "TX", "C1", "C0", "IV",
    "FV", "DL", "IN", "IT", "RS", "E0", "E1", "RA", "NM", "XE", "RX", "SE",
    "RC"
  };
  
  protected JTextField baseKeywordTextField;
  private   JButton    searchKeywordsButton;
  protected JComboBox<String> statisticalExtensionsComboBox;
  protected JComboBox<String> suffixesComboBox;

  /**
   * An upper-case text field 20 columns wide; subclasses can override this to supply a different
   * base-keyword field.
   */
  protected JTextField createTextField() { return new UpperCaseTextField(20); }

  @Override
  public JComponent getComponent(){

    JPanel panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS) );

    // Get the list of keywords, if it is available.
    channelList = PAMChannels.getChannelList();
    // The text field must exist before the hints, which attach to it.
    baseKeywordTextField = createTextField();
    
    if ( channelList.getKeywords() != null )
      hints = new ListDataIntelliHints( baseKeywordTextField, channelList.getKeywords() );

    panel.add( baseKeywordTextField );
    panel.add( CyflexLib.createHorizontalArea( 4 ) );
    searchKeywordsButton = new JButton("Search ...");
    panel.add( searchKeywordsButton );

    searchKeywordsButton.addActionListener( new ActionListener(){
      @Override
      public void actionPerformed( ActionEvent e ){ channelSearch(); }
    } );

    panel.add( new JLabel( " . " ) );
    // addBlank puts "" at index 0 so "no extension" can be chosen, and setKeyword("") can reset
    // the box by selecting index 0.
    String[] values = addBlank( extensions );
    statisticalExtensionsComboBox = new JComboBox<String>( values );
    panel.add( statisticalExtensionsComboBox );
    panel.add( new JLabel( " @ " ) );
    values = addBlank( suffixes );
    suffixesComboBox = new JComboBox<String>( values );
    panel.add( suffixesComboBox  );

    // Starts with an empty base and both combo boxes on their blank entry.
    setKeyword( "" );

    if ( fieldDefinition.readonly ) setEnabled( false );

    return panel;
  }
  
  /**
   * Opens a channel dialog over the window that holds this field and copies the chosen channel
   * into the base field, leaving the extension and suffix as they are. If a listener l is set, it
   * is then notified with the channel as both the event source and the command.
   */
  void channelSearch(){
    // The dialog constructors differ for a JDialog or JFrame owner, so the owner's type is tested;
    // any other window shows a message and stops.
    Window window = SwingUtilities.getWindowAncestor( baseKeywordTextField );
    PAMChannelDialog channelDialog;

    if ( window instanceof JDialog )
      channelDialog = new PAMChannelDialog( (JDialog)window, dialogTitle );

    else if ( window instanceof JFrame )
      channelDialog = new PAMChannelDialog( (JFrame)window, dialogTitle );

    else {
      CyflexLib.showMessage( "Unrecognized Window Type", "There is a programming problem. The channel search\nwindow is not of a recognized type." );
      return;
    }

    // This stays null when there is no related field, the label is blank, the variable is unknown
    // or the variable has no units type; in each of those cases the full list is offered.
    String unitsType = null;

    // We need to retrieve the units type of the label variable, if it has one.
    // The user will only be allowed to choose a channels whose units match that.
    if ( relatedField != null ){
      String label = relatedField.getValue();

      if ( label != null && ! label.trim().isEmpty() ){
        VariableInfo vi = Variables.getVariableInfo( label );

        if ( vi != null ) {
          if ( vi.unitsType != null )
            unitsType = vi.unitsType.trim();

          else
            System.err.println( label + " " + vi.units + " " + vi.typeName );
        }
      }
    }

    // If we have the units type of the variable, we create a new channel list
    // with only the channels that match the units of the variable.
    if ( unitsType != null ){
      ArrayList<String> keywords          = new ArrayList<String>(),
                        unitTypes         = new ArrayList<String>(),
                        keywordDescriptions = new ArrayList<String>();

      // The measurement-type, keyword and description arrays are read by the same index, so they
      // must be parallel; the stored type is trimmed before the comparison because unitsType was
      // already trimmed.
      for ( int i = 0; i < channelList.getMeasurementTypes().length; ++i )
        if ( channelList.getMeasurementTypes()[i].trim().equals( unitsType ) ){
          keywords.add( channelList.getKeywords()[i] );
          keywordDescriptions.add( channelList.getKeywordDescriptions()[i] );
          unitTypes.add( unitsType );
        }

      ChannelList newList = new ChannelList();
      String[] emptyArray = new String[0];
      newList.populate( null, keywords.toArray( emptyArray ), unitTypes.toArray( emptyArray ), keywordDescriptions.toArray( emptyArray ) );
      channelDialog.setChannelList( newList );
    }

    // If we don't have a related field or valid units type, we offer the
    // complete set of channels.
    else{
      channelDialog.setChannelList( channelList );
    }

    CyflexLib.positionDialog( channelDialog );
    channelDialog.setVisible( true );
    String result = channelDialog.getChannel();

    // A null result means no channel was chosen, and the field stays unchanged.
    if ( result == null ) return;

    baseKeywordTextField.setText( result );

    if ( l == null ) return;

    l.actionPerformed( new ActionEvent( result, 1, result ) );
  }

  /**
   * Returns a copy one entry longer with "" in front; for example {"MN","MX"} becomes
   * {"","MN","MX"}.
   */
  String[] addBlank( String[] originalValues ){
    String[] values = new String[ originalValues.length + 1 ];
    values[0] = "";
    
    for ( int i = 1; i < values.length; ++i ) values[i] = originalValues[i-1];

    return values;
  }

  @Override
  public void setEnabled( boolean enabled ){
    // A readonly definition forces every part to be disabled, whatever argument is passed.
    if ( fieldDefinition.readonly ) enabled = false;
    baseKeywordTextField.setEnabled( enabled );
    searchKeywordsButton.setEnabled( enabled );
    statisticalExtensionsComboBox.setEnabled( enabled );
    suffixesComboBox.setEnabled( enabled );
  }

  @Override
  public String getValue(){
    // For example, a base of "TQ" with "MN" and "L" gives "TQ.MN@L", while a blank extension and
    // suffix "3" give "TQ@3". The base text is appended as it is typed, without trimming.
    StringBuilder sb = new StringBuilder( 20 );
    sb.append( baseKeywordTextField.getText() );
    
    int index = statisticalExtensionsComboBox.getSelectedIndex();
    String value = statisticalExtensionsComboBox.getItemAt( index );
    
    if ( ! value.trim().equals( "" ) ){
      sb.append( "." );
      sb.append( value );
    }

    index = suffixesComboBox.getSelectedIndex();
    value = suffixesComboBox.getItemAt( index );
    
    if ( ! value.trim().equals( "" ) ){
      sb.append( "@" );
      sb.append( value );
    }

    return sb.toString();
  }

  @Override
  public void setValue( String value ){ setKeyword( value ); }

  // Used to set the keyword to value from the configuration file
  //---------------------------------------------------------------------------
  void setKeyword( String keyword ){
    // Splits at the first "@" and then the first ".", after upper-casing. For example, "tq.mn@l"
    // gives suffix "L", extension "MN" and base "TQ". A blank keyword resets all three parts.
    int suffixPosition;
    String value;

    if ( keyword.trim().equals("") ){
      baseKeywordTextField.setText("");
      statisticalExtensionsComboBox.setSelectedIndex( 0 );
      suffixesComboBox.setSelectedIndex( 0 );
      return;
    }

    keyword = keyword.toUpperCase();
    
    // Get the suffix
    suffixPosition    = keyword.indexOf( "@" );
    value = suffixPosition >= 0 ? keyword.substring( suffixPosition + 1 ) : "";
    // On a non-editable combo box, an item that is not in the list leaves the selection unchanged,
    // which the following comparison detects. With no "@" the value is "", which matches the blank
    // entry.
    suffixesComboBox.setSelectedItem( value  );
    // A suffix that is not in the list, such as "0" or "07", is added so it is kept as loaded.
    if ( ! value.equals( suffixesComboBox.getSelectedItem() ) ){
      suffixesComboBox.addItem( value );
      suffixesComboBox.setSelectedItem( value );
    }
    // With no "@", the extension is taken to the end of the string.
    if ( suffixPosition < 0 ) suffixPosition = keyword.length();

    // Get the statistical extensions
    int statPosition = keyword.indexOf( "." );
    // The extension runs from just after the first "." up to the "@". An extension that is not
    // listed is not added, so the previous selection stays in place.
    value = statPosition >= 0 ? keyword.substring( statPosition + 1, suffixPosition ) : "";
    statisticalExtensionsComboBox.setSelectedItem( value );
    // Without a ".", the base ends where the suffix starts; for example, "TQ@3" gives base "TQ".
    if ( statPosition < 0 ) statPosition = Math.min( keyword.length(), suffixPosition );
    
    // Get the base keyword
    value = keyword.substring( 0, statPosition );
    baseKeywordTextField.setText( value );
  }

  @Override
  public boolean valid( String inValue ){
    int position;
    String extension = null, suffix = null;
    
    if (( defaultString != null ) && inValue.equalsIgnoreCase( defaultString ) )
      return true;
    
    if ( inValue.trim().equals( "" ) )
      return true;

    String value = inValue.trim();
    
    // Get the suffix
    position = value.indexOf('@');
    if ( position >= 0 ){
      suffix = value.substring( position + 1 );
      value  = value.substring( 0, position );
    }

    // Get the statistical extension
    position = value.indexOf( '.' );
    if ( position >= 0 ){
      extension = value.substring( position + 1 );
      value     = value.substring( 0, position );
    }
    
    // Validate the statistical extensions
    if ( extension != null ){
      boolean found = false;

      for ( int i = 0; i < extensions.length; ++i )
        if ( extension.equalsIgnoreCase( extensions[i] ) ){
          found = true;
          break;
        }

      if ( ! found ){
        message = "Bad extension: " + extension;
        return false;
      }
    }

    // Validate the suffix
    if ( suffix != null ){
      boolean found = false;
      int i;

      // The match ignores case. If it fails, any integer from 0 to 99 is still accepted, so "0"
      // and "07" pass, while "100" and "X" fail.
      for ( i = 0; i < suffixes.length; ++i )
        if ( suffix.equalsIgnoreCase( suffixes[i] ) ){
          found = true;
          break;
        }

      if ( ! found ){
        try{
          i = Integer.parseInt( suffix );
          if ( i >= 0 && i <= 99 ) found = true;
        }
        catch ( NumberFormatException nfex ) {}

        if ( ! found ){
          message = "Bad suffix: " + suffix;
          return false;
        }
      }
    }

    // Validate the keyword
    if ( ( channelList != null ) && ( ! channelList.valid( value.toUpperCase() ) ) ){
      // The base keyword is checked in upper case, because the channel list is checked that way.
      message = "Bad keyword: " + value;
      return false;
    }
    
    // Authenticate the keyword and label combination
    if ( relatedField != null ){
      // labelType stays null unless the label names a known variable that has a units type; in
      // that case the units check is skipped.
      String label = relatedField.getValue(),
             labelType = null,
             keywordType;

      if ( label != null && ! label.trim().isEmpty() ){
        VariableInfo vi = Variables.getVariableInfo( label );

        if ( vi != null && vi.unitsType != null )
          labelType = vi.unitsType.trim();
      }

      if ( labelType != null && channelList != null ){
        keywordType = channelList.keywordToUnitsType( value );

        // A keyword with no known units type passes; only two known, different types are rejected.
        if ( keywordType != null && ! labelType.equals( keywordType ) ){
          message = "Label and keyword units incompatible";
          return false;
        }
      }
    }

    return true;
  }

  /**
   * getComponent replaces this list with the one from PAMChannels, so a list set here before
   * getComponent is not kept.
   */
  void setChannelList( ChannelList channelList ) { this.channelList = channelList; }

  @Override
  public void setFieldDefinition( FieldDefinition fieldDefinition ){
    super.setFieldDefinition( fieldDefinition );
    
    if ( fieldDefinition.subtype == null || fieldDefinition.subtype.trim().isEmpty() )
      return;

    String[] optionType, options = fieldDefinition.subtype.split( ";" );

    for ( String token : options ){
      optionType = token.split( ":" );
      if ( optionType.length != 2 ) continue;

      if ( optionType[0].trim().equals( "title" ) )
        dialogTitle = optionType[1].trim();
    }
  }
}
