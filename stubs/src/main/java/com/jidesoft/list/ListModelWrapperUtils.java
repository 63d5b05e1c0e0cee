// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.list;

import javax.swing.ListModel;
import java.util.ArrayList;
import java.util.List;

/** Converts indexes between a chain of wrapping list models and the innermost model. */
public class ListModelWrapperUtils {

    public static int getActualIndexAt(ListModel model, int index) {
        while (model instanceof ListModelWrapper && index >= 0) {
            index = ((ListModelWrapper) model).getActualIndexAt(index);
            model = ((ListModelWrapper) model).getActualModel();
        }
        return index;
    }

    public static int getIndexAt(ListModel model, int actualIndex) {
        List<ListModelWrapper> chain = new ArrayList<>();
        while (model instanceof ListModelWrapper) {
            chain.add((ListModelWrapper) model);
            model = ((ListModelWrapper) model).getActualModel();
        }
        int index = actualIndex;
        for (int i = chain.size() - 1; i >= 0 && index >= 0; i--) index = chain.get(i).getIndexAt(index);
        return index;
    }
}
