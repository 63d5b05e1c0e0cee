/*
 * Shows the cell tables of a SiteCellMaps in a dialog, one sortable table per site. The
 * constructor gets the sorted site names and wraps each site's cell vector in a CellTableModel. It
 * puts that model behind a TableSorter tied to the table header. With several sites each table
 * gets its own tab. The dialog is packed but not shown, so the caller must make it visible.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.TableSorter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class SiteCellMapsDisplay extends JDialog
{
  SiteCellMaps siteCellMaps;
  
  String [] sites;
  
  static final String columnNames[] = {"Cell", "Description", "Host"};
  

  /** Creates a table model for the passed data. */
  class CellTableModel extends AbstractTableModel
  { /** Contains a string array for each cell's data. */
    /**
     * Each row is a three-element array of cell name, description and host, as
     * SiteCellMaps.readFile builds it; the vector is kept by reference, not copied.
     */
    Vector<String[]> cells;
    
    CellTableModel(Vector<String[]> cellData)
    {
      cells = cellData;
    }
    
    public int getRowCount()
    {
     return cells.size();
    }
    
    public String getColumnName(int column)
    {
      return columnNames[column];
    }
    
    public int getColumnCount()
    {
      // Matches the length of columnNames and of each row array, since getValueAt indexes the row
      // directly by column.
      return 3;
    }
    
    public Object getValueAt(int row, int column)
    {
      return cells.elementAt(row)[column];
    }
  } // End of class CellTableModel
  
  public SiteCellMapsDisplay(SiteCellMaps siteCellMaps)
  {
    super(CyflexLib.getFrame(), "Sites / Cells / Hosts");
    JTabbedPane tabbedPane = null;
    
    // getSites reads the vector that SiteCellMaps.readFiles fills, so readFiles must have run
    // first; the names come back sorted, which fixes the tab order.
    this.sites = siteCellMaps.getSites();
    this.siteCellMaps = siteCellMaps;
    
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    JPanel holderPanel = new JPanel();
    add(holderPanel);
    holderPanel.setLayout(new BoxLayout(holderPanel, BoxLayout.Y_AXIS));
    
    holderPanel.add(new JLabel("Sites / Cells / Hosts"));
    
    holderPanel.add(Box.createVerticalStrut(15));
    holderPanel.add(new JLabel("Click on a column header to sort by that column."));
    
    // With one site the table goes straight into the panel, and with no sites no table is added at
    // all.
    if (this.sites.length > 1)
    {
      tabbedPane = new JTabbedPane();
      holderPanel.add(tabbedPane);
    }
    
    for (int i = 0; i < this.sites.length; i++)
    {
      TableSorter sorter
      = new TableSorter(new CellTableModel(siteCellMaps.getCells(this.sites[i])));
      
      JTable siteTable = new JTable(sorter);
      // Tying the sorter to the header lets a header click sort the rows, as the label above says.
      sorter.setTableHeader(siteTable.getTableHeader());
      
      if (this.sites.length > 1) // Add a tab per site.
        tabbedPane.addTab(this.sites[i], new JScrollPane(siteTable));
      else
        holderPanel.add(new JScrollPane(siteTable));
    }
    
    JButton closeButton = new JButton("Close");
    holderPanel.add(closeButton);
    
    closeButton.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent actionEvent)
      { dispose();
      } // End of actionPerformed(ActionEvent)
    } ); // End of addActionListener()
    
    pack();
    
  } // end of SiteCellMapsDisplay(SiteCellMaps)
    
} // End of class SiteCellMapsDisplay
