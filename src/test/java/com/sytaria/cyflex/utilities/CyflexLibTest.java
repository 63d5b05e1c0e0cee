/*
 * Tests CyflexLib helpers together with Units and FileFilterManager, each on its own input. Files
 * go into a JUnit temporary directory, and the database is a private in-memory H2 one.
 */
package com.sytaria.cyflex.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sytaria.cyflex.htp.base_configuration.BaseConfiguration;
import com.sytaria.cyflex.specfiles.cyflex_files.CyflexFilesType;

class CyflexLibTest {

	/**
	 * JUnit creates a new test instance per method, so each test gets a fresh empty directory.
	 */
	@TempDir
	Path dir;

	@Test
	void parseNameUnitsSplitsValueAndUnits() {
		// Blanks around the text are trimmed. Empty brackets give null units, and null input gives
		// a pair of nulls.
		assertArrayEquals(new String[] {"12", "kPa"}, CyflexLib.parseNameUnits("12[kPa]"));
		assertArrayEquals(new String[] {"speed", null}, CyflexLib.parseNameUnits(" speed "));
		assertArrayEquals(new String[] {"x", null}, CyflexLib.parseNameUnits("x[ ]"));
		assertArrayEquals(new String[] {null, null}, CyflexLib.parseNameUnits(null));
	}

	@Test
	void readFileToLinesSkipsBlankAndCommentLinesAndTrims() throws Exception {
		Path f = dir.resolve("lines");
		Files.write(f, List.of("# comment", "", " a ", "b"));
		// The one-argument form keeps every line as it is. With true, blank lines and '#' lines
		// are dropped; the second true also trims what is left. A missing file gives null, not an
		// empty list.
		assertEquals(List.of("# comment", "", " a ", "b"), CyflexLib.readFileToLines(f.toString()));
		assertEquals(List.of(" a ", "b"), CyflexLib.readFileToLines(f.toString(), true));
		assertEquals(List.of("a", "b"), CyflexLib.readFileToLines(f.toString(), true, true));
		assertNull(CyflexLib.readFileToLines(dir.resolve("missing").toString(), true));
	}

	@Test
	void unmarshallFileUnwrapsJakartaAndJavaxRoots() throws Exception {
		Path jakarta = dir.resolve("cyflex_files.xml");
		Files.writeString(jakarta, "<Cyflex_Files><Cyflex_File type=\"gp_test\" suffix=\".gpt\"/></Cyflex_Files>");
		CyflexFilesType files = (CyflexFilesType) CyflexLib.unmarshallFile(jakarta.toString(),
			"com.sytaria.cyflex.specfiles.cyflex_files");
		assertEquals(".gpt", files.getCyflexFile().get(0).getSuffix());

		Path javax = dir.resolve("BaseConfiguration.xml");
		Files.writeString(javax, "<BaseConfiguration formatVersion=\"3\"/>");
		BaseConfiguration base = (BaseConfiguration) CyflexLib.unmarshallFile(javax.toString(),
			"com.sytaria.cyflex.htp.base_configuration");
		assertEquals(BigInteger.valueOf(3), base.getFormatVersion());

		assertNull(CyflexLib.unmarshallFile(new File(dir.toFile(), "missing.xml").getPath(),
			"com.sytaria.cyflex.specfiles.cyflex_files"));
	}

	@Test
	void executeShellReturnsOutputAndExitCode() {
		// Standard output and standard error are captured separately, and the shell's exit status
		// 3 ends up in returnValue.
		ShellResult r = CyflexLib.executeShell("echo out; echo err >&2; exit 3", true);
		assertEquals(3, r.returnValue);
		assertEquals("out", r.standardOut.trim());
		assertEquals("err", r.standardError.trim());
	}

	@Test
	void rdbopenUsesJdbcUrlAsIs() throws Exception {
		// The URL and driver class are used unchanged, with no prefix added.
		try (Connection c = CyflexLib.rdbopen("sa", "", "jdbc:h2:mem:cyflexlib;MODE=Oracle", "org.h2.Driver");
			 ResultSet rs = c.createStatement().executeQuery("SELECT 1 FROM DUAL")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void substituteReplacesKnownNamesOnly() {
		// The resolver's null for b leaves ${b} as written instead of replacing it.
		assertEquals("a=1 ${b}", CyflexLib.substitute("a=${a} ${b}", name -> name.equals("a") ? "1" : null));
	}

	@Test
	void unitsFileWithBlankLineLoadsEveryUnit() {
		// The blank line between DEG_C and KPA is skipped and the reading goes on. As the test
		// shows, a unit's type is its code divided by 100: for 1301, that gives type 13. A code
		// ending in 01 is that type's default. MIN, at 1503, is type 15 but not its default.
		Units.readFile(new BufferedReader(new StringReader(
			"DEG_C 1301 0 0 1 Temperature\n\nKPA 1401 0 0 1 Pressure\nMIN 1503 0 0 60 Time\n")));
		assertEquals(1401, Units.keywordToCode("KPA"));
		assertEquals("DEG_C", Units.getDefaultUnitsForType(13));
		// No 1501 unit and no default named for type 15.
		assertNull(Units.getDefaultUnitsForType(15));
	}

	@Test
	void suffixFilterNeedsTheDot() {
		for (String suffix : new String[] {"gpt", ".gpt"}) {
			JFileChooser chooser = new JFileChooser();
			new FileFilterManager(suffix, null).setFilters(chooser);
			FileFilter filter = chooser.getChoosableFileFilters()[chooser.getChoosableFileFilters().length - 1];
			assertTrue(filter.accept(new File("sample_test.gpt")), suffix);
			assertFalse(filter.accept(new File("sample_testgpt")), suffix);
		}
	}
}
