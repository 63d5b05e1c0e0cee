package com.sytaria.cyflex.specfiles;

/**
 * Specialized Spec Component to read a PAM datapoint record with or without mode flag.
 */
public class PAMDatapointSpecComponent extends ListSpecComponent {

  public PAMDatapointSpecComponent(FieldDefinition[] fieldDefs) {
    super(fieldDefs);
  }

  @Override
  public ListItem parseRetrievedComments(RetrievedComments rc, int num) {
    ListItem listItem = super.superParseRetrievedComments(rc, num);
    if (listItem == null) {
      return null;
    }


    String field;

    // If mode not provided (mode is the second element), force in default mode (AVER).

    field = listItem.inputValues[1];
    // When the second field is not AVER or SNAP, AVER is inserted and later fields shift right.
    // With num 4, "EGT 5 X" becomes "EGT AVER 5 X", and the field at num-1 is overwritten. A null
    // mode is not shifted; the loop below fills it with the default.
    if ((field != null)
            && (!field.equalsIgnoreCase("AVER") && !field.equalsIgnoreCase("SNAP"))) {
      // not AVER or SNAP, so we assume it is missing, and set the default.
      // all field to the right of keyword are bumped to right one place.
      for (int i = num - 2; i > 0; i--) {
        listItem.inputValues[i + 1] = listItem.inputValues[i];
      }

      listItem.inputValues[1] = "AVER";

    }

    // make sure that there are no null or blank values.
    for (int i = 0; i < num; i++) {
      if (listItem.inputValues[i] == null || listItem.inputValues[i].equals("")) {
        listItem.inputValues[i] = fields[i].defaultValue;
      }
    }

    // validate the adjusted item
    this.validate(listItem, this.getValidator());

    return listItem;
  }

}
