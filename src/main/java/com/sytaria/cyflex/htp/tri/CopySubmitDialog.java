package com.sytaria.cyflex.htp.tri;

/**
 * Modified version of NewTestRequestDialog for copying a test request.
 */
public class CopySubmitDialog extends NewTestRequestDialog {
    /**
     * Constructor.
     *
     * @param mediator Mediator
     * @param directoryExists boolean
     */
    public CopySubmitDialog(Mediator mediator, boolean directoryExists) {
        super(mediator, directoryExists);
    }

    /**
     * Alter the new test request dialog to handle the conditions of the copy submit.
     */
    @Override
    protected void updateFields() {
        // Site, facility type and facility get size 0 and are not required. Only the name label
        // changes for a copy.
        fields[TEST_REQUEST_INDEX].label = "New Test Request Name";
        fields[SITE_INDEX].size = 0;
        fields[SITE_INDEX].required = false;

        fields[FACILITY_TYPE_INDEX].size = 0;
        fields[FACILITY_TYPE_INDEX].required = false;

        fields[FACILITY_INDEX].size = 0;
        fields[FACILITY_INDEX].required = false;
    }
}
