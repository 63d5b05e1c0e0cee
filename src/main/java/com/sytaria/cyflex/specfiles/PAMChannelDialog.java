/*
 * Shows a modal dialog where the user picks a channel keyword from a sortable table. Rows come
 * from PAMChannelModel, whose list is given through setChannelList; a quick filter field narrows
 * rows by keyword and description, and the header filters by units type. A double-click or Select
 * stores the keyword and closes the dialog, while Cancel stores null, so the caller reads
 * getChannel once the modal dialog has returned.
 */
package com.sytaria.cyflex.specfiles;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * A Dialog presenting a filterable table of PAM channel keywords to choose from.
 *
 */
public class PAMChannelDialog extends JDialog
{

  /**
   * Column indexes into PAMChannelModel, also used to pick which columns each filter searches.
   */
  public static final int KEYWORD = 0;
  public static final int UNITS_TYPE = 1;
  public static final int DESCRIPTION = 2;

  private PAMChannelModel channelModel;
  private SortableTable table;
  private String value;

  public PAMChannelDialog(JFrame parent, String title)
  {
    // The true flag makes the dialog modal, so showing it blocks the caller until dispose is
    // called.
    super(parent, title, true);
    init();
  }

  public PAMChannelDialog(JDialog parent, String title)
  {
    super(parent, title, true);
    init();
  }

  private void init()
  {
    JPanel panel = new JPanel();
    this.add(panel);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    channelModel = new PAMChannelModel();
    // quick filter searches the keyword and description columns
    QuickTableFilterField filterField = new QuickTableFilterField(channelModel, new int[]
    {
      KEYWORD, DESCRIPTION
    });

    filterField.setHintText("Type here to search keywords and descriptions");
    CyflexLib.setFixedHeight(filterField);

    panel.add(filterField);

    // The table shows the filter's display model rather than channelModel, so its row numbers are
    // view positions, not model rows.
    table = new SortableTable(filterField.getDisplayTableModel());

    AutoFilterTableHeader autoFilterTableHeader = new AutoFilterTableHeader(table) {
        @Override
        protected IFilterableTableModel createFilterableTableModel(TableModel tableModel) {
          return new FilterableTableModel(tableModel) {
            public boolean isColumnAutoFilterable(int columnIndex) {
              // Only the units type column offers a drop-down filter in the header.
              return columnIndex == UNITS_TYPE;
            }
          };
        }
    };
    autoFilterTableHeader.setAutoFilterEnabled(true);
    table.setTableHeader(autoFilterTableHeader);

    table.getColumnModel().getColumn(0).setPreferredWidth(75);
    table.getColumnModel().getColumn(1).setPreferredWidth(100);
    table.getColumnModel().getColumn(2).setPreferredWidth(300);
    Dimension d = table.getPreferredScrollableViewportSize();
    // Keyword, units and description get 75, 100 and 300 pixels, while the viewport is widened to
    // 600.
    d.width = 600;
    table.setPreferredScrollableViewportSize(d);

    table.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
	// Every press is handled, but doubleClick acts only on the second press of a left-button
	// click.
	doubleClick(e);
      }
    });
    panel.add(new JScrollPane(table));

    JButton okButton = new JButton("Select");
    okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
	okAction();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent ev)
      {
	cancelAction();
      }
    });

    panel.add(CyflexLib.createSaveCancelBox(okButton, cancelButton));
    pack();

  }

  private void doubleClick(MouseEvent e)
  {
    if (!SwingUtilities.isLeftMouseButton(e)) {
      return;
    }
    if (e.getClickCount() != 2) {
      return;
    }
    int row = table.rowAtPoint(e.getPoint());
    if (row < 0) {
      return;
    }
    // Sorting and filtering reorder rows, so the view row is mapped back through the wrapper
    // models to the row in channelModel.
    row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
    value = (String) channelModel.getValueAt(row, KEYWORD);
    dispose();
  }

  private void okAction()
  {
    int row = table.getSelectedRow();
    if (row >= 0) {
      row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
      value = (String) channelModel.getValueAt(row, KEYWORD);
      dispose();
    } else {
      // With no row selected the dialog stays open and value is left unchanged.
      CyflexLib.showMessage("No Selection", "Please select a keyword and \'Select\' again.");
    }

  }

  private void cancelAction()
  {
    value = null;
    dispose();
  }

  public String getChannel()
  {
    return value;
  }

  public void setChannelList(ChannelList n)
  {
    channelModel.setChannelList(n);
  }

}
