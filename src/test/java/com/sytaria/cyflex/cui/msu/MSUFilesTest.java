/*
 * Runs MSUFiles.main with a fresh temporary folder and reads back the files it writes there. The
 * checks compare exact fragments, including tab separators, quoted descriptions and the backslash
 * line continuations of the .arr format.
 */
package com.sytaria.cyflex.cui.msu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** MSUFiles writes the six real-time system files of this cell (TC12 of site CTC) into the given folder. */
public class MSUFilesTest {

	@Test
	public void writesStateCodesArraysAndLists() throws Exception {
		MsuTestDatabase.start();
		Path dir = Files.createTempDirectory("msufiles");
		MSUFiles.main(new String[] { dir.toString() });
		List<String> codes = Files.readAllLines(dir.resolve("state_codes"));
		// The fixture data gives eight state_codes lines; get(2) below is the third line.
		assertEquals(8, codes.size());
		assertTrue(codes.get(2).startsWith("2\t1\t2\t\"Waiting for instrumentation\"\t\"Inst_Wait\""), codes.get(2));
		String cells = Files.readString(dir.resolve("msu_cell.arr"));
		// The array file must hold its name line, then the element count followed by " \" and
		// tab-separated names, each continued line also ending in " \".
		assertTrue(cells.contains("MsuArrCell\n") && cells.contains("8 \\ \n\tTesting\tWarmup\tInst_Wait\tFac_Repair\t\\ \n"), cells);
		assertTrue(Files.readString(dir.resolve("msu_pri.arr")).contains("state_priority INT_ARRAY"));
		assertTrue(Files.readString(dir.resolve("program_grp")).contains("HHP\t\"High horsepower\" \n"));
		assertTrue(Files.readString(dir.resolve("test_type")).contains("5\tMap\t\"Mapping\"\n"));
		assertTrue(Files.readString(dir.resolve("vpi_phase")).contains("Beta\t\"Beta\"\n"));
	}
}
