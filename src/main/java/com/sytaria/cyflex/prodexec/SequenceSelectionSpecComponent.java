/*
 * Lists every sequence from the "allSequences" named query in a selection form. Each row shows
 * four values: name, revision as text, released and active.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;

public class SequenceSelectionSpecComponent extends SelectionSpecComponent<SequenceDef> {


    public SequenceSelectionSpecComponent() {
    }

    public SequenceSelectionSpecComponent(FieldDefinition[] fields) {
        super(fields);
    }

    @Override
    public void populateForm() {

        populateForm(ProdExecLib.em.createNamedQuery("allSequences").getResultList(), null);
    }

    @Override
    protected ListItem makeListItem(SequenceDef sequence) {
        ListItem item = new ListItem(4);
        item.inputValues[0] = sequence.getSequenceName();
        item.inputValues[1] = sequence.getSequenceRevision().toString();
        item.inputValues[2] = sequence.getReleased();
        item.inputValues[3] = sequence.getActive();
        return item;
    }


}
