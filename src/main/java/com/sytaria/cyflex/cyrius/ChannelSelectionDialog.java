/*
 * Lets the user build a list of channel names in a modal dialog. A filterable, sortable table of
 * channels sits on the left, and "->" copies the selected table rows into the Selections list on
 * the right, while Clear and Delete edit that list. After each change the working channel list is
 * repopulated from the untouched base list together with the current selections, and it is handed
 * back to the table model. Apply closes the dialog only when something is selected, and
 * getChannels then returns the selections. Any other close leaves the action at "cancel", and
 * getChannels returns null.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.PAMChannelModel;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

public class ChannelSelectionDialog extends JDialog
{
    /**
     * These are the column indices of the table, and the quick filter searches columns 0 and 2,
     * keyword and description.
     */
    public final static int KEYWORD = 0;
    public final static int UNITS_TYPE = 1;
    public final static int DESCRIPTION = 2;
    private JList<String> selectionList;
    private ChannelList channelList;
    private ChannelList baseChannelList;
    private DefaultListModel<String> listModel;
    private PAMChannelModel channelModel;
    private SortableTable table;
    private String action;

    public ChannelSelectionDialog(JFrame frame, String title, ChannelList channelList)
    {
        super(frame, title, true);
        init(channelList);
        // The action stays "cancel" until Apply succeeds, so closing or cancelling reads as no
        // choice.
        action = "cancel";
    }

    public ChannelSelectionDialog(JDialog dialog, String title, ChannelList channelList)
    {
        super(dialog, title, true);
        this.channelList = channelList;
        init(channelList);
        action = "cancel";
    }

    private void init(ChannelList channelList)
    {
        // The working list starts as a copy built from the caller's list with no selections, and
        // the caller's list is kept as the base for every later rebuild.
        this.channelList = new ChannelList();
        this.channelList.populate(channelList, new String[0]);
        baseChannelList = channelList;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        add(mainPanel);
        JPanel panel = new JPanel();
        mainPanel.add(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        JPanel tablePanel = new JPanel();
        panel.add(tablePanel);
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.PAGE_AXIS));
        channelModel = new PAMChannelModel();
        channelModel.setChannelList(channelList);
        QuickTableFilterField filterField = new QuickTableFilterField(channelModel, new int[]{0, 2});
        filterField.setHintText("Type here to search keywords and descriptions");
        CyflexLib.setFixedHeight(filterField);
        tablePanel.add(filterField);
        // The table shows the filter field's display model, so its row indices are view indices,
        // not channel list indices.
        table = new SortableTable(filterField.getDisplayTableModel());
        table.setToolTipText("Select one or more names from this list.");
        AutoFilterTableHeader autoFilterTableHeader = new AutoFilterTableHeader(table)
        {
            @Override
            protected IFilterableTableModel createFilterableTableModel(TableModel tableModel)
            {
                return new FilterableTableModel(tableModel)
                {
                    @Override
                    public boolean isColumnAutoFilterable(int column)
                    {
                        // Only the units-type column gets a drop-down filter in the header.
                        return column == UNITS_TYPE;
                    }
                };
            }
        };
        autoFilterTableHeader.setAutoFilterEnabled(true);
        table.setTableHeader(autoFilterTableHeader);
        table.getColumnModel().getColumn(KEYWORD).setPreferredWidth(75);
        table.getColumnModel().getColumn(UNITS_TYPE).setPreferredWidth(100);
        table.getColumnModel().getColumn(DESCRIPTION).setPreferredWidth(300);
        Dimension d = table.getPreferredScrollableViewportSize();
        // The width is forced to 600 pixels, while the height keeps the table's own preferred
        // value.
        d.width = 600;
        table.setPreferredScrollableViewportSize(d);
        tablePanel.add(new JScrollPane(table));
        JButton assignButton = new JButton("->");
        assignButton.setToolTipText("Assign names selected to the list of channel names.");
        panel.add(Box.createHorizontalStrut(15));
        panel.add(assignButton);
        panel.add(Box.createHorizontalStrut(15));
        assignButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                assignAction();
            }
        });

        JPanel selectionPanel = new JPanel();
        panel.add(selectionPanel);
        selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.PAGE_AXIS));
        selectionPanel.add(new JLabel("Selections"));
        listModel = new DefaultListModel<>();
        selectionList = new JList<>(listModel);
        selectionList.setToolTipText("Currently selected channel names.");
        selectionList.setVisibleRowCount(12);
        selectionPanel.add(new JScrollPane(selectionList));

        JButton clearButton = new JButton("Clear");
        clearButton.setToolTipText("Clear the list of selected channel names.");
        clearButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                clearAction();
            }
        });

        JButton deleteButton = new JButton("Delete");
        deleteButton.setToolTipText("Delete the currently selected channel names.");
        deleteButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteAction();
            }
        });

        selectionPanel.add(CyflexLib.createSaveCancelBox(clearButton,deleteButton));

        // Dialog level commands
        JButton addButton = new JButton("Apply");
        addButton.setToolTipText("Add all of the selections to the Channels tab.");
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addAction();
            }
        });

        JButton cancelButton = new JButton(CyflexLib.setupDisposable(this, null));
        cancelButton.setToolTipText("Cancel this dialog making no changes.");

        mainPanel.add(Box.createVerticalStrut(15));

        mainPanel.add(CyflexLib.createSaveCancelBox(addButton,cancelButton));
        pack();
    }

    private void clearAction()
    {
        // Clearing rebuilds the working list with no selections and empties the selection list.
        channelList.populate(baseChannelList, new String[0]);
        channelModel.setChannelList(channelList);
        listModel.clear();
    }

    private void deleteAction()
    {
        int rows[] = selectionList.getSelectedIndices();
        if (rows.length == 0)
        {
            CyflexLib.showMessage("No Selections","Please select rows and try again.");
            return;
        }
        // Removal runs from the highest index down so that earlier removals do not shift the rest.
        // For selected rows 1 and 3, removing 1 first would make index 3 point at the former row
        // 4.
        for(int i = rows.length-1; i >= 0; i--)
            listModel.remove(rows[i]);
        channelList.populate(baseChannelList, accumulateChannels());
        channelModel.setChannelList(channelList);
    }

    private void assignAction()
    {
        // Several rows may be selected, and when none are, a message is shown and nothing changes.
        int[] rows = table.getSelectedRows();
        if (rows.length == 0)
        {
            CyflexLib.showMessage("No Selections","Please select rows and try again.");
            return;
        }
        for(int i = 0; i < rows.length; i++)
        {
            // Maps the view row back through the sort and filter wrappers to the underlying model
            // row, which then indexes the working list's keywords.
            int row = TableModelWrapperUtils.getActualRowAt(table.getModel(),rows[i]);
            listModel.addElement(channelList.getKeywords()[row]);
        }
        channelList.populate(baseChannelList, accumulateChannels());
        channelModel.setChannelList(channelList);
        // A second click on "->" then finds no rows and shows the message instead of adding the
        // same names again.
        table.clearSelection();
    }

    private void addAction()
    {
        // An empty selection list keeps the dialog open with a message.
        if (listModel.getSize() == 0)
        {
            CyflexLib.showMessage("No Selections","No selections. 'Cancel' or try again.");
            return;
        }
        action = "Add";
        dispose();
    }

    /**
     * Returns null when the dialog was not applied, and otherwise a fresh array of the selections
     * in list order.
     */
    public String[] getChannels()
    {
        if (action.equals("cancel"))
            return null;
        return accumulateChannels();
    }

    private String[] accumulateChannels()
    {
        // Copies the list model in display order, and an empty list gives an empty array.
        String[] values = new String[listModel.getSize()];
        for(int i = 0; i < listModel.getSize(); i++)
            values[i] = listModel.get(i);
        return values;
    }

    public String getAction()
    {
        return action;
    }
}
