package com.sytaria.cyflex.gp_test;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//pheadert holds the standard procedures of the configuration file, shown as a list
//pheadert that modes can be dragged from.
//pheadert
public class StandardProceduresList {

  //pattributet the procedure names
  //pattributet
  Vector<String> procedures = new Vector<String>();

  //pmethodt StandardProceduresList(NodeList) one gp_testProcedure element per procedure;
  //pmethodt the name is its name attribute, or its text when it has none.
  //pmethodt
  public StandardProceduresList(NodeList nodes) {
    if (nodes == null)
      return;
    for (int i = 0; i < nodes.getLength(); i++) {
      Element node = (Element) nodes.item(i);
      String name = node.getAttribute("name");
      if (name.length() == 0)
        name = node.getTextContent().trim();
      procedures.add(name);
    }
  }

  //pmethodt getProcedureList() a single-selection list of the procedure names
  //pmethodt
  public JList getProcedureList() {
    JList<String> list = new JList<String>(procedures);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    return list;
  }
}
