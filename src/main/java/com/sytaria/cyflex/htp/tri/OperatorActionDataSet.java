package com.sytaria.cyflex.htp.tri;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import com.sytaria.cyflex.utilities.CyflexLib;

import lombok.Data;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds data about actions taken which don't involve external
 * test equipment. An example would be when a test cell operator
 * is required to manually manipulate devices under test then
 * perform some action on the test system.<br />
 * <br />
 * Each action has a blocking flag, a message and an optional attachment.
 * 
 */
public class OperatorActionDataSet extends DataSet {
	private List<OperatorAction> actions;
	
	@Data
	class OperatorAction {
            private String blocking;
            private String message;
            private String attachment;

            OperatorAction() {
            }
        
            OperatorAction(Element element) {
                String att = element.getAttribute("blocking");
                // Per DOM, an absent attribute reads as "", so only an explicit "N" gives "N".
                // Anything else, including a missing attribute, becomes "Y".
                blocking = (att == null || att.equals("N")) ? "N" : "Y";
                // Text content is kept as is. An empty element gives "", not null.
                message = element.getTextContent();
                attachment = element.getAttribute("attachment");
                if (attachment.isEmpty()) {
                    attachment = null;
                }
            }
            
            String validate(){
                return (message==null&&attachment==null)?"Action must contain at least a message or an attachment":null;
            }
            
            String getValue(String name){
                if(name.equals("blocking")){
                    return blocking;
                }else if(name.equals("message")){
                    return message;
                }else if(name.equals("attachment")){
                    return attachment;
                }
                return null;
            }
            boolean equalsThis(OperatorAction oa) {
                return compareStrings(oa.message, message)
                        && compareStrings(oa.attachment, attachment)
                        && compareStrings(oa.blocking, blocking);
            }
            
            OperatorAction cloneThis() {
                OperatorAction oa = new OperatorAction();
                oa.blocking = blocking;
                oa.message = message;
                oa.attachment = attachment;
                return oa;
            }
            
            void writeData(StringBuilder sb) {
                String indent = "         ";
                sb.append(indent).append("<Action blocking='").append(blocking).append("' ");
                // Attachment is written trimmed and escaped, and omitted when blank. Blocking is always
                // written.
                if (attachment != null && !attachment.trim().isEmpty()) {
                    sb.append("attachment='").append(CyflexLib.contentEncoder(attachment.trim())).append("'");
                }
                if (message != null && !message.isEmpty()) {
                    sb.append("><![CDATA[").append(message).append("]]>");
                } else {
                    sb.append(">");
                }
                sb.append("</Action>\n");
            }
	}

	public OperatorActionDataSet(){
		super();
		actions=new ArrayList<>(5);
	}
	/**
	 * Copies only base DataSet state. The action list starts empty with the source's size as
	 * capacity, and cloneThis fills it. ds must be an OperatorActionDataSet.
	 */
	OperatorActionDataSet(DataSet ds){
		super(ds);
		OperatorActionDataSet oads=(OperatorActionDataSet)ds;
		actions=new ArrayList<>(oads.getActions().size());
	}
	public OperatorActionDataSet(Mediator mediator){
		super(mediator);
		actions=new ArrayList<>(5);
	}
	void clearActions(){
		actions.clear();
	}
	void addAction(OperatorAction oa){
		actions.add(oa);
	}
	
	/**
	 * Extracts operator actions out of DOM element. Each Action subelement
	 * carries a 'blocking' attribute, an optional 'attachment' attribute and
	 * the message as its text content.
	 */
	 @Override
	 public void readData(Element e){
		 // Finds Action elements at any depth, in document order, and replaces any previously held
		 // actions.
		 NodeList nl=e.getElementsByTagName("Action");
		 actions=new ArrayList<>(nl.getLength());
		 for(int i=0;i<nl.getLength();i++){
			 actions.add(new OperatorAction((Element)nl.item(i)));
		 }
	 }
	 
	 /**
	  * Writes action elements.
	  */
	 @Override
	 public void writeData(PrintWriter pw){
		 // startDataSet must come before the body and endDataSet after it.
		 startDataSet(pw);
		 StringBuilder sb=new StringBuilder(200);
		 String indent="      ";
		 sb.append(indent).append("<OperatorActions>\n");
		 for(OperatorAction oa:actions){
			 oa.writeData(sb);
		 }
		 sb.append(indent).append("</OperatorActions>\n");
		 pw.println(sb.toString());
		 endDataSet(pw);
	 }
	
	/**
	 * 
	 * @param pointer action index and field name separated by ';'
	 * @return the field value, or null if the index is out of range
	 */
	@Override
	public String getValue(String pointer){
	    // For example, "1;message" returns the second action's message. A pointer without ';' or
	    // with a non-numeric index throws. An unknown field name gives null.
	    String[] tokens=pointer.split(";");
	    int actionNumber=Integer.parseInt(tokens[0]);
	    
	    if((actionNumber<0)||(actionNumber>=actions.size())){
		return null;
	    }
	    return actions.get(actionNumber).getValue(tokens[1]);
	}
	
	@Override
	boolean equalThis(DataSet ds) {
            // Equal only for the same type, equal base state, and pairwise-equal actions in the
            // same order.
            if (!(ds instanceof OperatorActionDataSet) || !super.equalThis(ds)) {
                return false;
            }
            OperatorActionDataSet oads = (OperatorActionDataSet) ds;
            if (actions.size() != oads.getActions().size()) {
                return false;
            }
            for (int i = 0; i < actions.size(); i++) {
                if (!actions.get(i).equalsThis(oads.actions.get(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        DataSet cloneThis() {
            OperatorActionDataSet oads = new OperatorActionDataSet(this);
            // Each action is copied, so the clone's list does not share OperatorAction objects
            // with this one.
            for (OperatorAction oa : actions) {
                oads.actions.add(oa.cloneThis());
            }
            return oads;
        }
        
        OperatorAction generateOperatorAction() {
            return new OperatorAction();
        }

        /**
         * Returns the live list; changes made through it alter this data set.
         */
        public List<OperatorAction> getActions() {
            return actions;
        }

}
