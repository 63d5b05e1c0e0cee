/*
 * Two tests each make a temporary base, load the shipped msu settings together with the test
 * database settings, write MSU files into ready/14 and run ExternalDataManager passes, then check
 * the complete and hold folders and the rows in MsuTestDatabase. In the first test, the JSON file
 * is written only after the first pass. Also in that test, input_format is changed on p after
 * CyflexLib.setProperties, with no second setProperties call, so the second pass reads its files
 * as JSON.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.msu.MsuTestDatabase;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * ExternalDataManager with data type "msu" (MSUDataType) loads MSU files of ready/14 (cell TC14): a line
 * file and a bad line that goes to hold/, then (input format json) a JSON file asking for a Maximo work order.
 */
public class MSUDataTypeTest {

	/** The shipped msu settings on the test database, with the ready/14, hold and complete folders of base. */
	static Properties settings(Path base) throws Exception {
		// Starts empty, so only the shipped file and the database settings fill it.
		Properties p = new Properties();
		p.load(new FileReader("cyflex_home/specs/extdatman.cummins.msu"));
		// putAll runs after load, so the keys returned by MsuTestDatabase.start override any
		// shipped key with the same name.
		p.putAll(MsuTestDatabase.start());
		p.setProperty("cyflex.extdatman.sourceDirectories", base.toString());
		p.setProperty("cyflex.extdatman.stopFile", base.resolve("stop").toString());
		for (String d : new String[] { "ready/14", "hold", "complete" }) {
			// createDirectories does not fail on existing folders and also creates ready itself.
			Files.createDirectories(base.resolve(d));
		}
		return p;
	}

	@Test
	public void loadsLineAndJsonFilesAndHoldsABadOne() throws Exception {
		Path base = Files.createTempDirectory("msu");
		Properties p = settings(base);
		// A comment line, one full record and the *DONE line that ends every file written here.
		Files.writeString(base.resolve("ready/14/a_line.msu"), "# cell 14\n1797473400 \"Thu Dec 17 02:10:00 2026\" desc 250.5 14 1 3"
				+ " ON cd456 ESN1 B6.7 PPN200 Alpha MR Dur CTC 0 1 \"No work\" \"Waiting for the next program\"\n*DONE\n");
		// The record stops after ON, so it lacks every field that a_line has after ON.
		Files.writeString(base.resolve("ready/14/c_bad.msu"), "1797473400 \"Thu Dec 17 02:30:00 2026\" desc 252 14 1 3 ON\n*DONE\n");
		CyflexLib.setProperties(p);

		// The first pass sees only a_line and c_bad; b_json does not exist yet.
		new ExternalDataManager().findFiles();
		// Written after the first pass, so it is read only under the json format set below.
		Files.writeString(base.resolve("ready/14/b_json.msu"), "{\"MSU_FILE_FORMAT_VERSION\": 2, \"CURRENT_TIME\": \"Dec 17 02:20:00 2026\","
				+ " \"HOUR_METER\": 251.0, \"LOCATION\": \"14\", \"SUB_STATE\": \"Inst_Wait\", \"SUPER_STATE\": \"Down\", \"NEW_STATE\": \"ON\","
				+ " \"WWID\": \"cd456\", \"ENGINE_MODEL\": \"B6.7\", \"PPN\": \"PPN200\", \"VPI_PHASE\": \"Alpha\", \"ENGINE_GROUP\": \"MR\","
				+ " \"TEST_TYPE\": \"Dur\", \"SITE\": \"CTC\", \"MAXIMO_FLAG\": \"SUBMIT\", \"CELL_DOWN_FLAG\": \"DOWN\","
				+ " \"COMMENT\": \"Smoke meter fails zero check\", \"PRIORITY\": \"2\"}\n*DONE\n");
		p.setProperty("cyflex.extdatman.msu.input_format", "json");
		new ExternalDataManager().findFiles();

		assertTrue(new File(base.toFile(), "complete/14/a_line.msu").exists());
		assertTrue(new File(base.toFile(), "complete/14/b_json.msu").exists());
		assertTrue(new File(base.toFile(), "hold/14/c_bad.msu").exists());
		// No_Work comes from the "No work" field of a_line, and Inst_Wait from the SUB_STATE of
		// the JSON file.
		assertTrue(MsuTestDatabase.present("TC14").containsAll(java.util.List.of("No_Work", "Inst_Wait")));
		// The JSON file's MAXIMO_FLAG of SUBMIT leads to a work order, whose third element holds
		// the COMMENT.
		assertTrue(MsuTestDatabase.rest.workOrders.values().stream().anyMatch(w -> w[2].equals("Smoke meter fails zero check")));
		// The PRIORITY "2" of the JSON file is stored on the TC14 row for substate 21.
		assertEquals("[2 ]", MsuTestDatabase.query("SELECT PRIORITY FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA WHERE ENTNAME = 'TC14'"
				+ " AND SUBSTATEID = 21").toString());
	}

	@Test
	public void completesACommentOnlyFileAndHoldsAStateThatIsNoNumber() throws Exception {
		Path base = Files.createTempDirectory("msu");
		Properties p = settings(base);
		// A file with only a comment and *DONE loads nothing and still goes to complete.
		Files.writeString(base.resolve("ready/14/d_comment.msu"), "# nothing to load\n*DONE\n");
		// Matches the a_line record except that the field holding 1 there holds x here.
		Files.writeString(base.resolve("ready/14/e_state.msu"), "1797473400 \"Thu Dec 17 02:40:00 2026\" desc 253 14 x 3"
				+ " ON cd456 ESN1 B6.7 PPN200 Alpha MR Dur CTC 0 1 \"No work\" \"Waiting for the next program\"\n*DONE\n");
		CyflexLib.setProperties(p);

		new ExternalDataManager().findFiles();

		assertTrue(new File(base.toFile(), "complete/14/d_comment.msu").exists());
		assertTrue(new File(base.toFile(), "hold/14/e_state.msu").exists());
	}
}
