/*
 * Builds an editing screen for operator actions: a vertical panel of per-action sub-panels sitting
 * above a strut and an "Add another action" button. populate rebuilds the sub-panels from a
 * DataNode's OperatorActionDataSet, addAction appends a blank one, and getData copies every
 * sub-panel back into a data set in display order. The actionUIs list and the panel's children are
 * kept in the same order, with the strut and button box always as the last two children. The
 * insertion indexes in populate and addAction rely on that layout.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.w3c.dom.Element;

/**
 * The user is presented with a multiline textarea, a
 * blocking/not blocking checkmark, and a selection for
 * an associated file attachment.
 * 
 * Upon initialization the screen consists of a JPanel
 * with a single action. A button 'Add another action'
 * is at the bottom of the component.
 * 
 */
public class OperatorActionScreenInfo extends ScreenInfo{
    private JPanel mainPanel=new JPanel();
    /**
     * Sub-panels in display order. getData walks this list, not the panel's children, to build the
     * actions.
     */
    private List<OperatorActionUI> actionUIs;
    
    /**
     * Widgets for one action. The getters turn blank input into null and the checkbox into the
     * same "Y"/"N" flag the data set stores.
     */
    private static class OperatorActionUI{
	private AttachmentsFileField attachmentField;
	private JCheckBox blockingCheckBox;
        private JPanel panel;
        private JTextArea textArea;
        private Mediator mediator;
        
        /**
         * actionNumber only sets the 1-based label text and is not kept.
         */
        OperatorActionUI(int actionNumber,Mediator mediator){
            this.mediator=mediator;
            panel=new JPanel();
            panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
            // Action number label
            Box box=Box.createHorizontalBox();
            box.add(new JLabel("Action # "+actionNumber));
            box.add(Box.createHorizontalGlue());
            CyflexLib.setFixedHeight(box);
            panel.add(box);
            // Blocking checkbox
            box=Box.createHorizontalBox();
            blockingCheckBox=new JCheckBox();
            blockingCheckBox.setToolTipText("Block proceeding until this action is complete");
            box.add(blockingCheckBox);
            box.add(new JLabel(" Blocking"));
            box.add(Box.createHorizontalGlue());
            CyflexLib.setFixedHeight(box);
            panel.add(box);
            // Message textarea: Add a label and the area
            box=Box.createHorizontalBox();
            box.add(new JLabel("Message:"));
            box.add(Box.createHorizontalGlue());
            panel.add(box);
            box=Box.createHorizontalBox();
            // The maximum size is the preferred size of a 5-row, 50-column area with both
            // dimensions doubled, so the BoxLayout may stretch it up to twice its natural size but
            // no further.
            textArea=new JTextArea(5,50);
            Dimension size=textArea.getPreferredSize();
            size.height*=2;
            size.width*=2;
            textArea.setMaximumSize(size);
            textArea.setToolTipText("Message to be display to the test cell operator.");
            box.add(textArea);
            box.add(Box.createHorizontalGlue());
            panel.add(box);
            // Attachment file field
            attachmentField=new AttachmentsFileField(); 
            attachmentField.setMediator(mediator);
            attachmentField.setFieldDefinition(new FieldDefinition.Builder().setLabel("Attachment").setRequired(false).setSize(40).setStyle(VariableGrid.FIELD).setSubtype("title:Select file;persistence:cyflex.tri.operator_action").build());
            box=Box.createHorizontalBox();
            box.add(new JLabel("Attachment "));
            JComponent jc=attachmentField.getComponent();
            jc.setToolTipText("Optionally attach a file to be made available at the test cell when this action is performed.");
            box.add(jc);
            box.add(Box.createHorizontalGlue());
            CyflexLib.setFixedHeight(box);
            panel.add(box);
        }
        
        JComponent getComponent(){
            return panel;
        }
        
        /**
         * At least one of the message or attachment must be specified
         * @return error message, or null if valid
         */
        String validate(){
	    // Whitespace-only text counts as empty here, and a null attachment value is treated as
	    // blank.
	    if(textArea.getText().trim().equals("")&&(attachmentField.getValue()==null||attachmentField.getValue().trim().isEmpty())){
                return "Message and attachment may not both be unspecified";
            }
            return null;
        }
        
        /**
         * Extracts data from subcomponents, converting empty strings to 'null'
         * @return message
         */
        String getMessage(){
            // Only an empty string becomes null. Whitespace and surrounding blanks are kept,
            // unlike the attachment.
            String msg=textArea.getText();
            return msg.isEmpty()?null:msg;
        }
        
        /**
         * Extracts data from subcomponents, converting empty names to 'null'
         * @return attachment
         */
        String getAttachment(){
            // The attachment is returned trimmed, and a blank name becomes null.
            String att=attachmentField.getValue();
            return att.trim().isEmpty()?null:att.trim();
        }
        
        String getBlocking(){
            return blockingCheckBox.isSelected()?"Y":"N";
        }
        /**
         * Expects a non-null blocking flag; any value other than "Y" leaves the box unchecked.
         */
        void populate(OperatorActionDataSet.OperatorAction oa){
            blockingCheckBox.setSelected(oa.getBlocking().equals("Y"));
            textArea.setText(oa.getMessage());
            attachmentField.setValue(oa.getAttachment());
        }
    }
    
    /**
     * The panel starts as just the strut and the button box; action sub-panels are later inserted
     * above them.
     */
    public OperatorActionScreenInfo(){
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
	actionUIs=new ArrayList<>(3);

	mainPanel.add(Box.createVerticalStrut(15));
	final Box box=Box.createHorizontalBox();
	JButton addButton=new JButton("Add another action");
	addButton.setToolTipText("Add another action to be performed at the test cell.");
	addButton.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e){
		addAction();
	    }
	});
	box.add(addButton);
	box.add(Box.createHorizontalGlue());
	mainPanel.add(box);
    }
    
    @Override
    public JComponent getComponent(){
        return mainPanel;
    }

    @Override
    void populate(DataNode dataNode) {
        // A node without a data set is shown as one empty action rather than an empty screen.
        OperatorActionDataSet oads=dataNode.getDataSet()==null?new OperatorActionDataSet(mediator):(OperatorActionDataSet)dataNode.getDataSet();
        // Removing the old sub-panels first leaves only the strut and button box, so the new ones
        // can be inserted from index 0.
        for(OperatorActionUI old:actionUIs){
            mainPanel.remove(old.getComponent());
        }
        actionUIs.clear();
        // An empty action list still gets one blank sub-panel numbered 1, so the screen never
        // shows zero actions.
        if(oads.getActions().size()==0){
            OperatorActionUI ui=new OperatorActionUI(1,mediator);
	    actionUIs.add(ui);
            mainPanel.add(ui.getComponent(),0);
        }else{
            int i=1;
            for(OperatorActionDataSet.OperatorAction oa:oads.getActions()){
                OperatorActionUI ui=new OperatorActionUI(i,mediator);
                ui.populate(oa);
		actionUIs.add(ui);
                // Inserting at i-1 puts action 1 at index 0, action 2 at index 1 and so on,
                // keeping them in data order above the strut.
                mainPanel.add(ui.getComponent(),i-1);
                i++;
            }
        }
        
    }
    
    @Override
    void setEnabled(boolean enabled) {
        if(!enabled){
            Thread.dumpStack();
        }
    }
    
    @Override
    String validate() {
        StringBuilder sb=new StringBuilder(100);
	for(int i=1;i<mainPanel.getComponentCount()-1;i++){
	}
        return (sb.length()==0)?null:sb.toString();
    }

    @Override
    DataSet getData(DataSet dataSet, String screenName) {
        // A passed-in data set has its existing actions replaced, not merged, so it ends with
        // exactly one action per sub-panel.
        OperatorActionDataSet oads=dataSet==null?new OperatorActionDataSet():(OperatorActionDataSet)dataSet;
        oads.clearActions();
        for(OperatorActionUI ui:actionUIs){
            OperatorActionDataSet.OperatorAction oa=oads.generateOperatorAction();
            oa.setMessage(ui.getMessage());
            oa.setBlocking(ui.getBlocking());
            oa.setAttachment(ui.getAttachment());
            oads.addAction(oa);
        }
        return oads;
    }

    @Override
    DataSet createDataSet(Element element) {
        // Builds a fresh set tied to this screen's mediator and fills it from the element's Action
        // children.
        OperatorActionDataSet oads=new OperatorActionDataSet(mediator);
        oads.readData(element);
        return oads;
    }
    @Override
    void outputXML(DataSet dataSet, PrintWriter pw) {
        dataSet.writeData(pw);
    }
    
    private void addAction(){
	// Numbering continues from the current count, so with two actions shown the new one is
	// labelled 3.
	final OperatorActionUI ui=new OperatorActionUI(actionUIs.size()+1,mediator);
	actionUIs.add(ui);
	final int components=mainPanel.getComponentCount();
	// Insert above the strut, which precedes the button box as the last component
	mainPanel.add(ui.getComponent(), components-2);
	mainPanel.revalidate();
    }
}
