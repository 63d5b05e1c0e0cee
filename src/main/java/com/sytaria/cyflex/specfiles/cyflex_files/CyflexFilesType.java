/*
 * Wraps the repeated Cyflex_File child elements of a Cyflex_Files document in one lazily created
 * list of CyflexFileType entries.
 */
package com.sytaria.cyflex.specfiles.cyflex_files;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Cyflex_Files_Type", propOrder = {"cyflexFile"})

public class CyflexFilesType {

    @XmlElement(name = "Cyflex_File", required = true)
    protected List<CyflexFileType> cyflexFile;

    // The list is created on first call, so this never returns null. With no setter, callers add
    // entries by changing the returned live list.
    public List<CyflexFileType> getCyflexFile() {
        if (cyflexFile == null) {
            cyflexFile = new ArrayList<CyflexFileType>();
        }
        return this.cyflexFile;
    }

}
