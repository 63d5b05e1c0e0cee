/*
 * Lists the kinds of target a Branch can hold, each with a text name identical to its constant
 * name. BranchPanel shows the unknown type as a question mark.
 */
package com.sytaria.cyflex.gp_test;

public enum BranchType {
    NONE("NONE"), 
    FILE("FILE"),
    STRING("STRING"),
    EXPRESSION("EXPRESSION"),
    STRING_VARIABLE("STRING_VARIABLE"),
    MODE_NUMBER("MODE_NUMBER"),
    MODE_TERMINATE("MODE_TERMINATE"),
    NEXT_MODE("NEXT_MODE"),
    RETURN("RETURN"),
    TEST_DONE("TEST_DONE"),
    unknown("unknown");

    String branchTypeName; 
    
    private BranchType(String branchTypeName) {
        this.branchTypeName = branchTypeName;
    }

    public String text() {
        return branchTypeName;
    }
}
