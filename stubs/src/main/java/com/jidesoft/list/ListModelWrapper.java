// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.list;

import javax.swing.ListModel;

/** A list model showing some of the elements of another model (the actual model). */
public interface ListModelWrapper extends ListModel {
    ListModel getActualModel();

    /** @return the index in the actual model of the element shown at this index, or -1 */
    int getActualIndexAt(int index);

    /** @return the index showing this element of the actual model, or -1 */
    int getIndexAt(int actualIndex);
}
