/*
 * Holds one data type's name, optional file termination string and transfer type. The constructor
 * upper-cases the termination string and turns an empty one into null, so callers need check only
 * for null. A transfer type other than pam or transfer ends the process with exit code 7.
 */
package com.sytaria.cyflex.extdatman;

class CumminsDataType
{
    private String name;
    private String fileTerminationString;
    //
    // Either "pam" or "transfer".
    //
    private String transferType;

    CumminsDataType(String name, String fileTerminationString,
                    String transferType)
    {
        this.name = name;
        this.fileTerminationString =
            fileTerminationString == null
            ? null : fileTerminationString.toUpperCase();
        if (this.fileTerminationString != null && this.fileTerminationString.isEmpty()) {
            this.fileTerminationString = null;
        }
        if (!(transferType.equals("pam")
              || transferType.equals("transfer"))) {
            System.err.println("Invalid transfer_type value: " + transferType);
            System.exit(7);
        }
        this.transferType = transferType;
    }

    public String getName()
    {
        return name;
    }

    public String getFileTerminationString()
    {
        return fileTerminationString;
    }

    public String getTransferType()
    {
        return transferType;
    }
}
