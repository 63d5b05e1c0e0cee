package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.Variables;

import java.io.File;
import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * This class manages validation of a SteadyStateMapping spreadsheet.  
 * It doesn't deal with the GUI, only checking the spreadsheet for validity.
 */
public class SSMSpreadsheet {
	private DataNode dataNode;
	private int columnLabelRow;
	
	/**
	 * Value rows start 9 rows below the "###" row, and the header rows are fixed offsets from it.
	 * With "###" in row 4 (0-based), the ECM number is in row 10, the test condition label or
	 * parameter in row 11, units or reset in row 12, and values from row 13.
	 */
	private int startingValueRowIncrement = 9;		// Offset of the first value row from the column label row
	private File file;
	private Mediator mediator;
	private StabilityTable table;
	private StringBuilder sb;
	
	/**
	 * Constructor
	 * @param file - File to check for validity
	 * @param dataNode - If available, used to validate parameters against ecfg files. 
	 *  (Otherwise, the parameter name isn't validated against the ecfg.)
	 * @param table - Warm-up stability table to check values against
	 */
	public SSMSpreadsheet(Mediator mediator, File file, DataNode dataNode, StabilityTable table) {
		this.mediator = mediator;
		this.file = file;
		this.dataNode = dataNode;
		this.table = table;
	}
	
	/**
	 * Locate the "###" defining the location of the column with the index data
	 * This also sets the "columnLabelRow" for later use.
	 * @param sheet - The sheet to scan
	 * @return null if successful or message if not
	 */
	public String scanForDataCell(Sheet sheet) {
        // Locate the ### value in column A
        for (int i = 0; i <= sheet.getLastRowNum(); i++) {
      	  // Row indexes are 0-based, and only the first "###" in column A counts.
      	  Row row = sheet.getRow(i);
      	  if (row == null) {
      		  continue;
      	  }
      	  Cell cell = row.getCell(0);
      	  if (cell != null && cell.getCellType() == Cell.CELL_TYPE_STRING && cell.getStringCellValue().equals("###")) {
      		  // Every validator offsets from columnLabelRow, so this scan must succeed before any
      		  // validate() call.
      		  columnLabelRow = i;
      		  return null;
      	  }
        }
        return "Internal error: Start of data cell not located.";
	}
	
	/**
	 * Validate the spreadsheet.
	 * @return null if successful; explanation of the error if not
	 */
	public String valid() {
		// A fresh buffer on each call keeps messages from earlier runs out. It must exist before
		// getWorkbook(), which appends its errors here.
		this.sb = new StringBuilder(200);		// Gets filled in with error messages, empty if nothing

		Workbook workbook = getWorkbook();		// Make sure we can open the file
		if (workbook == null) {
			// The buffer now holds the reason the file could not be opened.
			return sb.toString();
		}
	        
        Sheet sheet = workbook.getSheetAt(0);	// We assume the data is on the first sheet
        
      	// Locate the ### value in column A which marks the location of the leftmost column
        String result = scanForDataCell(sheet);
        if (result != null) {
      	  closeWorkbook(workbook);
      	  return result;
        }
        
	    // Check the indexes. They are expected to be increasing integer values.
        validate(sheet, "###", new ValidateIndex());

	    // Check the test condition labels and their units of measure.
        validate(sheet, "Test Condition", new ValidateTestCondition());

	    // Check the stability conditions against the warm-up stability table.
        validate(sheet, "Stability", new ValidateStability());

	    // Check each ECM override for an ECM, a parameter found in the ECM configuration file, and a reset value.
        validate(sheet, "ECM Override", new ValidateOverrides());
        closeWorkbook(workbook);

        // An empty buffer becomes null, so callers can treat null as success.
        return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * validateColumn checks a column's header rows once. validateCell then runs for each value
	 * row. Returning "*IGNORE COLUMN" skips the column, value cells included.
	 */
	private abstract class ValidateData {
		/**
		 * Validate one column in the spreadsheet; 
		 * Report bad cells to the caller
		 * @param sheet - Sheet containing the column to validate
		 * @param column - Column number being validated
		 * @return validation messages
		 */
		public abstract String validateColumn(Sheet sheet, int column);

		/**
		 * Default implementation for validating a cell which should be numeric
		 * @param cell - Cell to validate
		 * @return null: no errors; validation messages if any problem is encountered
		 */
		public String validateCell(Cell cell) {
			// A missing cell passes. Blank cells, numbers and "-" also pass.
			if (cell == null) {
				return null;
			}			
			// Formula cells are judged by their cached result, so a formula giving a number passes
			// like a typed number.
			return validateNumeric(cell, 
					cell.getCellType() == Cell.CELL_TYPE_FORMULA 
					? cell.getCachedFormulaResultType()
					: cell.getCellType());
		}
	}
	
	private class ValidateTestCondition extends ValidateData {

		@Override
		public String validateColumn(Sheet sheet, int column) {
	        // The label is two rows above the first value row, and its units one row above.
	        String label = getString(sheet, columnLabelRow + startingValueRowIncrement - 2, column);
	        if (label == null) {
	        	return "*IGNORE COLUMN";
	        }
	        if (!Variables.isVariableInList(label)) {
	        	return "Label '" + label + "' is not recognized.";
	        }
    		String units = getString(sheet, columnLabelRow + startingValueRowIncrement - 1, column);
    		if (units == null) {
    			return "Test Condition for " + label + " is missing units of measure";
    		}
    		if (!Units.valid(units.toUpperCase())) {
    			return "Units of measure for " + label + " (" + units + ") is invalid units of measure.";
    		}
    		// Only the type codes are compared, so any units with the same type code as the
    		// label's units are accepted.
    		if (Units.getUnits(units.toUpperCase()).getTypeCode() != Units.getUnits(Variables.variableToUnits(label)).getTypeCode()) {
    			return "Units of measure for " + label + " (" + units + ") is incompatible with label units.";
    		}
	        return null;
		}
	
	}
	
	private class ValidateStability extends ValidateData {

		@Override
		public String validateColumn(Sheet sheet, int column) {
	        // Stability type code
			int row = columnLabelRow + 2;
			// Stability header rows sit at fixed offsets from the label row: type code +2, label
			// +3, units +4, time-out +5, rate +6, reference +7, minimum reference +8.
			String typeCode = getString(sheet, row, column);
			if (typeCode == null) {
				return "*IGNORE COLUMN";
			}
			
	        // Stability label
			String label = getString(sheet, ++row, column);
			if (label == null) {
				return "*IGNORE COLUMN";
			}
			
			// These fields are never null: a missing cell gives "", and a number gives Double
			// text, so 30 becomes "30.0".
			String units = getCellAsString(sheet, ++row, column);
			String timeOut = getCellAsString(sheet, ++row, column);

			String rate = getCellAsString(sheet, ++row, column);
			String reference = getCellAsString(sheet, ++row, column);

			String minRef = getCellAsString(sheet, ++row, column);
			return table.validate(typeCode, label, units, timeOut, rate, reference, minRef);
		}
	}
	
	private class ValidateOverrides extends ValidateData {

		@Override
		public String validateColumn(Sheet sheet, int column) {
			// The ECM number is in this row
	        int row = columnLabelRow + startingValueRowIncrement - 3;
	        // The ECM number is read only as text, so a numeric cell here counts as missing and
	        // the column is skipped.
	        String ecm = getString(sheet, row, column);
	        if (ecm == null) {
	        	return "*IGNORE COLUMN";
	        }
	        
			// The parameter name is in this row
	        row = columnLabelRow + startingValueRowIncrement - 2;
	        String parameter = getString(sheet, row, column);
	        if (parameter == null) {
	        	return "*IGNORE COLUMN";
	        }

			// The reset value will be in this row
	        row = columnLabelRow + startingValueRowIncrement - 1;
	        // The reset must be numeric or a numeric formula result. Text such as "5" is reported
	        // as missing or invalid.
	        Double reset = getNumber(sheet, row, column);
	        if (reset == null) {
	    		return "Reset value is missing or invalid number";
	        }

	        // Without a data node the parameter can't be checked against the ecfg file
	        if (dataNode == null) {
        		return null;
	        }

	        DataNode dn = findECMCommunications(ecm);
	        if (dn == null) {
	        	return "ECM configuration information not located for " + ecm;
	        }
	        
	        // The matched ECM Communications node names the ecfg file through its
	        // ConfigurationFilename value.
	        ChannelInfo[] ecmChannels = mediator.getEcmFileDataManager().getECMFileData(dn.getDataSet().getValue("ConfigurationFilename"));
	        if (ecmChannels == null) {
	        	return dn.getDataSet().getValue("ConfigurationFilename") + " not located in the attachments directory as expected."; 
	        }
	        
	        for (ChannelInfo ci: ecmChannels) {
	        	// Exact, case-sensitive match. The first matching channel accepts the column.
	        	if (ci.otherName.equals(parameter)) {
	        		return null;
	        	}
	        }
	        
        	return "Parameter " + parameter + " not located in the ecfg file";
		}
	}
	
	private class ValidateIndex extends ValidateData {

	    /**
	     * Starts at -1, so the first index may be any integer from -1 up. A new instance per
	     * valid() call keeps this state per run.
	     */
	    private int lastValue = -1;
	    
		@Override
		public String validateColumn(Sheet sheet, int column) {
			// The index column has no header rows to check.
			return null;			// No test on columns; all values are tested individually
		}

		@Override
		public String validateCell(Cell cell) {
			if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK) {
				return "An index may not be blank.\n";
			}
	        Double value = getNumber(cell);
	        if (value == null) {
        		return "Invalid index value: " + cell.toString() + "\n";
	        }
	        
	        int ivalue = value.intValue();
	        // 2.5 truncates to 2, which differs from 2.5, so it is rejected.
	        if (ivalue != value) {
        		return "Indexes may only be integer values: " + cell.toString() + "\n";
	        }
	        
	        // The comparison is strict, so equal neighbours pass: 1, 1, 2 is accepted and 2, 1 is
	        // not.
	        if (ivalue < lastValue) {
	        	return "Indexes must be increasing: " + ivalue + "\n";
	        }
	        
	        lastValue = ivalue;
	        return null;
		}
	}
	
    private String validateNumeric(Cell cell, int type) {
        switch (type) {
        case Cell.CELL_TYPE_BLANK:
        	return null;
        case Cell.CELL_TYPE_STRING:
        	// "-" is the only text accepted, ignoring surrounding spaces.
        	if (!cell.getStringCellValue().trim().equals("-")) {
        		return "Bad cell value: " + cell.toString() + "\n";
        	}
        	return null;
        case Cell.CELL_TYPE_NUMERIC:
        	return null;
        default:
    		// Boolean, error, and formula results other than number, text or blank land here.
    		return "Bad cell value: " + cell.toString() + "\n";
        }
    }
	
	/**
	 * Validate a column
	 * @param sheet - Sheet containing the column
	 * @param columnLabel - Label from the column header
	 * @param validator - Object that validates a column from the header down to the last row 
	 * Error messages are logged in "sb"
	 */
	private void validate(Sheet sheet, String columnLabel, ValidateData validator) {
        // For "###", the first match is column A, the marker cell found by scanForDataCell, so the
        // index column is the next "###".
        Row columnLabelsRow = sheet.getRow(columnLabelRow);
        
        // More than one column may carry the same label, but the first one encountered is ignored.
        boolean firstTime = true;
        
        // getLastCellNum() is one past the last cell, so the final pass finds no cell and is
        // skipped by the null check.
        for (int j = columnLabelsRow.getFirstCellNum(); j <= columnLabelsRow.getLastCellNum(); j++) {
      	  Cell cell = columnLabelsRow.getCell(j);
      	  if (cell == null) {
      		  continue;
      	  }
      	  if (cell.getCellType() == Cell.CELL_TYPE_STRING && cell.getStringCellValue().equals(columnLabel)) {
	      		if (firstTime) {
	      			firstTime = false;
	      		}
	      		else {
		      		// This remembers where this column's messages begin, so a heading is added
		      		// only if the column produced any.
		      		int startingLength = sb.length();
		      		String result = validator.validateColumn(sheet, j);
		      		// Nothing was appended, so no heading is added for a skipped column.
		      		if (result != null && result.equals("*IGNORE COLUMN")) {
		      			continue;
		      		}
		      		if (result != null) {
		      			// Column messages get their newline here; cell messages carry their own.
		      			sb.append(result).append("\n");
		      		}
		            for (int i = columnLabelRow + startingValueRowIncrement; i <= sheet.getLastRowNum(); i++) {
		          	  Row valueRow = sheet.getRow(i);
		          	  Cell validateCell = valueRow == null ? null : valueRow.getCell(j);
		          	  // The first value row may never be blank in any checked column. Later blank
		          	  // cells go to validateCell, which accepts them by default and rejects them
		          	  // for indexes.
		          	  if ((validateCell == null || validateCell.getCellType() == Cell.CELL_TYPE_BLANK) && i == columnLabelRow + startingValueRowIncrement) {
		          		  sb.append("The first cell value may not be blank.\n");
		          	  }
		          	  else {
		          		  result = validator.validateCell(validateCell);
		          		  if (result != null) {
		          			  sb.append(result);
		          		  }
		          	  }
		            }
		            if (startingLength != sb.length()) {
			            // The heading goes in front of this column's messages. Column index 3 is
			            // shown as "D".
			            sb.insert(startingLength, "\nColumn " + CellReference.convertNumToColString(j) + ": " + columnLabel + " error(s):\n");
		            }
	      		}
        	  }
        }
	}
	
    /**
     * Open the spreadsheet file.
     * @return workbook or null if an error occurred.  Errors are appended to the message buffer.
     */
    public Workbook getWorkbook() {
        // Errors go into sb, so sb must already exist (valid() creates it).
        if (!file.exists()) {
      	  	sb.append("Spreadsheet file doesn't exist:\n   File: ").append(file.getAbsolutePath()).append("\n");
      	  	return null;
        }
        
        Workbook workbook = null;
        try {
        	// Read-only, so closing the workbook releases the file without writing it back.
        	workbook = WorkbookFactory.create(file, null, true);
        } catch (IOException e) {		// Unlikely, we just checked "exists" above...
        	e.printStackTrace();
      	  	sb.append("I/O error reading spreadsheet file: ").append(file.getAbsolutePath()).append("\n   ").append(e.toString()).append("\n");
      	  	return null;
        } catch (InvalidFormatException e) {
    	  	sb.append("Format error reading spreadsheet file: ").append(file.getAbsolutePath()).append("\n").append(e.toString()).append("\n");
      	  	return null;
        }
		return workbook;
    }

    /**
     * Close a workbook from getWorkbook, releasing its file.
     */
    private void closeWorkbook(Workbook workbook) {
        try {
        	workbook.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
	
    /**
     * Get an optional string value.  These values (either text or the cached value of a formula) can hold numbers
     * represented as strings :(
     * @param sheet - Spreadsheet containing the cell
     * @param row - Row number to access 
     * @param column - Column number to access
     * @return String or null if not text
     */
    public String getString(Sheet sheet, int row, int column) {
  	  // Only text, directly or as a formula's cached result, is returned. A number gives null.
  	  Row r = sheet.getRow(row);
  	  Cell cell = r.getCell(column);
  	  if (cell == null) {
    		return null;
      }
  	  if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
  		  return cell.getStringCellValue();
  	  }
  	  if (cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
  		  return cell.getStringCellValue();
  	  }
  	  return null;
    }

    /**
     * Get an optional numeric value
     * @param sheet - Spreadsheet containing the cell
     * @param row - Row number to access 
     * @param column - Column number to access
     * @return Double or null if not numeric
     */
    public Double getNumber(Sheet sheet, int row, int column) {
    	Row r = sheet.getRow(row);
    	Cell cell = r == null ? null : r.getCell(column);
    	if (cell == null) {
      	return null;
    	}
        return getNumber(cell);
    }
    
    /**
     * Get an optional numeric value
     * @param cell - Cell to convert
     * @return Double or null if not numeric
     */
    private Double getNumber(Cell cell) {
  	  if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
  		  return cell.getNumericCellValue();
  	  }
  	  if (cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC) {
  		  return cell.getNumericCellValue();
  	  }
  	  return null;

    }
    /**
     * Get an optional string value.  These values (either text or the cached value of a formula) can hold numbers
     * represented as strings :(
     * @param sheet - Spreadsheet containing the cell
     * @param row - Row number to access 
     * @param column - Column number to access
     * @return String
     */
    public String getCellAsString(Sheet sheet, int row, int column) {
  	  Row r = sheet.getRow(row);
  	  Cell cell = r.getCell(column);
  	  if (cell == null) {
    		// Never returns null; anything that is neither number nor text gives "".
    		return "";
      }
  	  if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
  		  return Double.toString(cell.getNumericCellValue());
  	  }
    	  if (cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC) {
    		  return Double.toString(cell.getNumericCellValue());
    	  }

  	  if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
  		  return cell.getStringCellValue();
  	  }
    	  if (cell.getCellType() == Cell.CELL_TYPE_FORMULA && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
    		  return cell.getStringCellValue();
    	  }

  	  return "";
    }

    /**
     * Searches the data node's siblings for the "ECMs" container, then each "ECM" child for an
     * "ECM Communications" node whose ECMNumber equals ecm. The first match wins. The data node's
     * parent must be a ContainerNode.
     */
    public DataNode findECMCommunications(String ecm) {
    	if (dataNode == null) {
    		return null;
    	}
    	ContainerNode cn = (ContainerNode) dataNode.getParent();
    	ContainerNode ecmBase = null;
    	for (Node n: cn.getChildren()) {
    		if (n.getBaseType().equals("ECMs")) {
    			ecmBase = (ContainerNode) n;
    			break;
    		}
    	}
    	if (ecmBase == null) {
			System.err.println("ECMs container node not located.");
			return null;
    	}
    	
    	for (Node n: ecmBase.getChildren()) {
    		if (n.getBaseType().equals("ECM")) {
    			for (Node nn: n.getChildren()) {
    				if (nn.getBaseType().equals("ECM Communications")) {
    					DataNode dn = (DataNode) nn;
    					// String comparison, so the sheet's ECM text must equal ECMNumber exactly.
    					if (dn.getValue("ECMNumber").equals(ecm)) {
    						return dn;
    					}
    				}
    			}
    		}
    	}
    	System.err.println("ECM Communications node not located.");
    	return null;
    }

	public int getColumnLabelRow() {
		return columnLabelRow;
	}

	public int getStartingValueRowIncrement() {
		return startingValueRowIncrement;
	}

}
