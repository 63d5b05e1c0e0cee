package com.sytaria.cyflex.gp_test;

import javax.swing.JLabel;

//pheadert class to store a label on a keyword and its branch
//pheadert
public class LabelBranch {

  //pattributet label that is displayed for the branch
  //pattributet
  String label;
  
  //pattributet branch that the label is for
  //pattributet
  Branch branch;
  
  //pattributet  keyword label associated with this branch
  //pattributet
  JLabel jLabel;

  //pmethodt LabelBranch(same) simple constructor
  //pmethodt
  public LabelBranch(String label, Branch branch) {
    this.label = label;
    this.branch = branch;
    // jLabel stays null until KeywordPanel sets it; it is either the arrow icon label or the text
    // label, depending on the display mode.
    jLabel = null;
  }

  //method getLabel(same) Return the label.
  public String getLabel() {
    return label;
  }

  //method getBranch(same) Return the branch.
  public Branch getBranch() {
    return branch;
  }

  //method getJLabel(same) Return the jLabel.
  public JLabel getJLabel() {
    return jLabel;
  }
  
  //method setJLabel(same) Set the jLabel.
  public void setJLabel(JLabel jLabel) {
    this.jLabel = jLabel;
  }

}
