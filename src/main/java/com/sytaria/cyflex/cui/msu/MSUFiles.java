package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * To generate the <samp>msu_cell.arr</samp> and <samp>msu_pri.arr</samp> files.
 * 
 */
public class MSUFiles {
	
	/** To access database via JDBC */
	private Connection conn = CyflexLib.getConnection();
	
	/** Target directory where files should be generated and output */
	private File targetDirectory;

    private Mediator mediator = new Mediator();

	/**
	 * Constructor verifies the target directory.
	 * 
	 * @param targetDirectoryName Target directory where files will be output.
	 */
	public MSUFiles(String targetDirectoryName) throws SQLException {
		// Exits the JVM with status 1 instead of throwing when the path is missing or is a plain
		// file, so any caller ends with the process.
		targetDirectory = new File(targetDirectoryName);
		if (!targetDirectory.exists() || !targetDirectory.isDirectory()) {
			System.err.println("Command line argument must be an existing directory: " +
			   targetDirectoryName);
			System.exit(1);
		}
	}
	
	/**
	 * To create the <samp>program_grp</samp> file.
     *
     * @param siteId Site ID
	 * @throws SQLException 
	 */
	private void getProgramGrp(String siteId) throws SQLException {
		String statement =
			"SELECT programGroup, programGrpDesc" +
			" FROM cellutil.program_groups" +
			" WHERE siteid = ?" +
			" AND inactive = 'N'" +
			" ORDER BY 1";
		PreparedStatement pStat = conn.prepareStatement(statement);
		
		PrintWriter writer = null;
		// From here on, any exception is printed and swallowed, so process() still goes on to the
		// next file.
		try {
			// Replaces any existing program_grp in the target directory and writes it as UTF-8.
			writer = new PrintWriter(new File(targetDirectory,
				"program_grp"), "UTF-8");
			StringBuilder sb = new StringBuilder();
			sb.append("# ProgGrp ProgGrpDesc\n")
			  .append("# \n");
			  
			pStat.setString(1, siteId);
			ResultSet rs = pStat.executeQuery();
			
			while (rs.next()) {
				// One line per row: group, tab, then the description in double quotes and a space.
				// For example, group G1 with description Line becomes: G1<TAB>"Line" followed by a
				// newline.
				sb.append(rs.getString(1) + "\t\"" + rs.getString(2) + "\" \n");
			}
			
			// Header and rows are written in one print. With no matching rows, the file holds only
			// the two header lines.
			writer.print(sb);
			rs.close();
			pStat.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
			pStat.close();
		}
	}
	
	/**
	 * To create the <samp>test_type</samp> file
     *
     * @param siteId Site ID
	 * @throws SQLException 
	 */
	private void getTestType(String siteId) throws SQLException {
		String statement =
			"SELECT testTypeId, " +
				   "testTypeShortName, " +
				   "testTypeDesc" +
			" FROM cellutil.test_types" +
			" WHERE siteid = ?" +
			" AND inactive = 'N'" +
			" ORDER BY 2";
		PreparedStatement pStat = conn.prepareStatement(statement);

		PrintWriter writer = null;
		try {			
			writer = new PrintWriter(new File(targetDirectory,
				"test_type"), "UTF-8");
			StringBuilder sb = new StringBuilder();
			sb.append("# TestTypeId TestTypeShort T\n")
			  .append("# \n");
			  
			pStat.setString(1, siteId);
			ResultSet rs = pStat.executeQuery();

			while (rs.next()) {
				// The id is read as an int, so a NULL id is written as 0.
				sb.append(rs.getInt(1) + "\t" +  					//tab
						  rs.getString(2) + "\t\""  +				//tab
						  rs.getString(3) + "\"\n");
			}
			
			writer.append(sb);
			rs.close();
			pStat.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
			pStat.close();
		}
	}
	
	/**
	 * To create the <samp>vpi_phase</samp> file.
     *
     * @param siteId Site ID
	 * @throws SQLException 
	 */
	private void getVpiPhase(String siteId) throws SQLException {
		// There is no ORDER BY, so line order is whatever the database returns.
		String statement =
			"SELECT vpiPhase, vpiPhaseDesc" +
			" FROM cellutil.vpi_phases" +
			" WHERE siteid = ?" +
			" AND inactive = 'N'";
		PreparedStatement pStat = conn.prepareStatement(statement);

		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new File(targetDirectory,
				"vpi_phase"), "UTF-8");
			StringBuilder sb = new StringBuilder();
			sb.append("# VPIPhase VPIPhaseDesc \n")
			  .append("# \n");
			  
			pStat.setString(1, siteId);
			ResultSet rs = pStat.executeQuery();

			while (rs.next()) {
				// The String from getString(1) comes first, so the char literals are appended as
				// text and not summed as numbers.
				sb.append(rs.getString(1) + '\t' + '"' + rs.getString(2) +
					'"' + '\n');
			}
			
			writer.append(sb);
			rs.close();
			pStat.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
			pStat.close();
		}
	}
	/**
	 * To get content of the <samp>msu_cell.arr</samp> and <samp>msu_pri.arr</samp>.
     *
     * @param siteId Site ID
     * @param entityName Entity name
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 * @throws SQLException
	 */
	private void getMSUResult(String siteId, String entityName) throws FileNotFoundException, UnsupportedEncodingException, SQLException {
		// The "=" subquery needs at most one globalentitydictnry row for the site and entity, or
		// the query fails. The ORDER BY matches stateCodeOutput, so the array order lines up with
		// the lines of state_codes.
		String statement =
			"SELECT cellutil.substateDictnry.substateName" +
			" FROM cellutil.SUBSTATEDICTNRY, cellutil.superstatedictnry" +
			" WHERE cellutil.SUBSTATEDICTNRY.superstateid = cellutil.superstatedictnry.superstateid" +
			" AND cellutil.SUBSTATEDICTNRY.inactive = 'N'" +
			" AND cellutil.superstatedictnry.superstateid in " +
			"(SELECT superstateid FROM CELLUTIL.SUPERSTATELIST list" +
			" WHERE list.superstatelistid" +
			" = (SELECT superstateslistid" +
			" FROM cellutil.globalentitydictnry" +
			" WHERE siteid = ?" +
			" AND entityName = ?))" +
			" ORDER BY cellutil.SUBSTATEDICTNRY.superstateid," +
			" cellutil.SUBSTATEDICTNRY.substatenum";
	
    PreparedStatement pStat = conn.prepareStatement(statement);
    PrintWriter msuCellWriter = null;
    PrintWriter msuPriWriter = null;

    try {
        pStat.setString(1, siteId);
        pStat.setString(2, entityName);
        ResultSet rs = pStat.executeQuery();

        // Both files are created before any row is read, so they exist even when the query returns
        // nothing.
        msuCellWriter = new PrintWriter(new File(targetDirectory, "msu_cell.arr"), "UTF-8");
        msuPriWriter = new PrintWriter(new File(targetDirectory, "msu_pri.arr"), "UTF-8");

        // Headers must go first because addArray appends the count and values after them.
        generateMSUCell(msuCellWriter, false);
        generateMSUCell(msuPriWriter, true);

        addArray(msuCellWriter, msuPriWriter, rs);

        rs.close();
        pStat.close();

    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if (msuCellWriter != null) {
            msuCellWriter.close();
        }
        if (msuPriWriter != null) {
            msuPriWriter.close();
        }
        pStat.close();
    }
				   
	}
	
	/**
	 * To generate <samp>msu_cell.arr</samp> or <samp>msu_pri.arr</samp> depends on the condition.
	 * 
	 * @param writer Print writer that will be used for writing the data into a file. 
	 * @param priority Whether the header for the priority array file is written.
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 * @throws SQLException
	 */
	private void generateMSUCell(PrintWriter writer, boolean priority) throws FileNotFoundException, UnsupportedEncodingException, SQLException{
		// The two headers differ only in suffixes. With priority true the register name is
		// MsuArrCellPri and the label is state_priority.
		StringBuilder sb = new StringBuilder();
		
		sb.append("# optional entry, if not present the default name of\n")
		  .append("# 'DEFAULT_ARRAYS' will be used.\n\n")
		  .append("@REG_NAME\n");  
		  
		sb.append("   MsuArrCell").append(
			priority ? "Pri" : "").append("\n\n")
		  .append("#array_label   source     units format\n")
		  .append("#contains load steps\n\n");

		sb.append("state").append(priority ? "_priority" : "").append(
			" INT_ARRAY        NONE  1 \n") ;
		
		writer.print(sb);	
	}
	
	/**
	 * To add the state design codes to the <samp> msu_cell.arr </samp> or <samp> msu_pri.arr </samp> depends on the condition.
	 * 
	 * @param file1 <samp> msu_cell.arr </samp> File that will be written with the array information.
	 * @param file2 <samp> msu_pri.arr </samp> File that will be written with the array information.
	 * @param rs ResultSet from the design code query .
	 * @throws SQLException
	 */
	private void addArray(PrintWriter file1, PrintWriter file2, ResultSet rs) throws SQLException{	
		// The value block is built once and written to both files, so both hold the same names in
		// the same order.
		int count = 0;
		StringBuilder build = new StringBuilder();
		build.append("\t");
		while(rs.next()){
			build.append(rs.getString(1)).append("\t");
			count++;
			// After every 4th value the line ends with a backslash continuation and the next line
			// starts with a tab. When count is a multiple of 4, an empty tab line comes just
			// before "$".
			if (count % 4 == 0) {
				build.append("\\ \n\t");
			}
		}
		// The count has to come before the values, so the result set is read fully first. With no
		// rows, each file gets "0 \" and then a line with only a tab before "$".
		file1.append(count + " \\ \n");
		file2.append(count + " \\ \n");
		build.append("\n$");
		file1.append(build);
		file2.print(build);
	}

	/**
	 * To write out the state codes into the <samp>state_codes</samp> file.
     *
     * @param siteId Site ID
     * @param entityName Entity name
	 * @throws SQLException
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 */
	private void stateCodeOutput(String siteId, String entityName) throws SQLException, FileNotFoundException, UnsupportedEncodingException {
		// decode maps 'N' to 0, 'Y' to 1, and any other value, including NULL, to 99.
		String statement =
			"SELECT cellutil.superstatedictnry.superstatenum, cellutil.SUBSTATEDICTNRY.substatenum," +
			" cellutil.SUBSTATEDICTNRY.defaultcolor, '\"'||cellutil.SUBSTATEDICTNRY.substatedesc||'\"'," +
			" '\"'||cellutil.SUBSTATEDICTNRY.substatename||'\"', cellutil.SUBSTATEDICTNRY.emailnotifyallshifts," +
			" cellutil.SUBSTATEDICTNRY.emailnotifyfirstshift, decode( cellutil.SUBSTATEDICTNRY.elogrqstdefault, 'N', 0, 'Y', 1, 99) as decodeElogrqstdefault," +
			" decode( cellutil.SUBSTATEDICTNRY.mcparts, 'N', 0, 'Y', 1, 99) as decodeMcparts," +
			" decode(cellutil.SUBSTATEDICTNRY.allowworkorderinitiation, 'N', 0, 'Y', 1, 99) as decodeAllowworkorderinitiation," +
			" decode( cellutil.SUBSTATEDICTNRY.maximorqstdefault, 'N', 0, 'Y', 1, 99) as decodeMaximorqstdefault," +
			" cellutil.SUBSTATEDICTNRY.cellmoncode, cellutil.SUBSTATEDICTNRY.default_priority" +
			" FROM cellutil.SUBSTATEDICTNRY, cellutil.superstatedictnry" +
			" WHERE cellutil.SUBSTATEDICTNRY.superstateid = cellutil.superstatedictnry.superstateid" +
			" AND cellutil.SUBSTATEDICTNRY.inactive = 'N'" +
			" AND cellutil.superstatedictnry.superstateid in (SELECT superstateid" +
			" FROM CELLUTIL.SUPERSTATELIST list WHERE list.superstatelistid" +
			" = (SELECT superstateslistid FROM cellutil.globalentitydictnry" +
			" WHERE siteid = ? AND entityName = ?))" +
			" ORDER BY cellutil.SUBSTATEDICTNRY.superstateid," +
			" cellutil.SUBSTATEDICTNRY.substatenum";
		
		PreparedStatement pStat = conn.prepareStatement(statement);
		PrintWriter writer = null;

		try {
			writer = new PrintWriter(new File(targetDirectory,
				"state_codes"), "UTF-8");			
			pStat.setString(1, siteId);
			pStat.setString(2, entityName);
			ResultSet rs = pStat.executeQuery();

			while(rs.next()){
				StringBuilder sb = new StringBuilder();
				// Superstate number, substate number and default color are read as ints, so NULL
				// becomes 0.
				for (int i = 1; i <= 3; i++) { // first 3 groups
					sb.append(rs.getInt(i)).append("\t");
				}
				sb.append(rs.getString(4)).append("\t");
				// The name arrives already wrapped in quotes by the query and fills three
				// consecutive fields. Each line holds 3 + 1 + 3 + 8 = 15 fields, each followed by
				// a tab.
				String col5 = rs.getString(5);
				sb.append(col5).append("\t").append(col5).append("\t").append(
					col5).append("\t");
				// A NULL in columns 6 to 13 is appended as the text "null".
				for (int i = 6; i <= 13; i++) { // rest of the groups
					sb.append(rs.getString(i)).append("\t");
				}

				// println ends lines with the platform separator, while the other files use "\n".
				writer.println(sb.toString());
			}
			rs.close();
			pStat.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
			pStat.close();
		}
	}

	/**
	 * Process and get information that matches the requirement.
	 * 
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 * @throws SQLException
	 */
	private void process() throws FileNotFoundException, UnsupportedEncodingException, SQLException {
		String siteId = mediator.getSite();
		String entityName = MSULib.getEntityName(mediator.getTestCellId());

		// state_codes is written first. Its file errors propagate, so when it fails none of the
		// other files are produced.
		stateCodeOutput(siteId, entityName);
		getMSUResult(siteId, entityName);
		getProgramGrp(siteId);
		getTestType(siteId);
		getVpiPhase(siteId);
		// All five methods share this one connection, which is closed only at the end.
		conn.close();
	}
	
	/**
	 * Main method for generating files needed for .msu file.
	 * 
	 * @param args String array. First parameter must be the target directory. If none is specified, then the current
	 * directory will be used instead.
	 */
	public static void main(String[] args) throws Exception {
		// Only exactly one argument is used. Zero or several arguments fall back to the current
		// directory.
		String targetDirectoryName = (args.length == 1) ? args[0] : ".";
		MSUFiles connMSU = new MSUFiles(targetDirectoryName);
		connMSU.process();
	}
}
