/*
 * Each test writes a small script to a temp file and reads it through gp_test with a fresh
 * Mediator, then checks the error list, the lint text, the parsed keyword rows or the written
 * file. In these scripts the first line is the start mode, lines beginning with @ start keywords,
 * and the line after @MODE begins with the mode number.
 */
package com.sytaria.cyflex.gp_test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Script rules of gp_test.read and lint: keywords outside a mode, bad mode numbers, the start mode. */
public class GpTestScriptRulesTest {

    /**
     * CyflexLib.initialize runs on each call, and the errors from read are appended to the
     * caller's vector.
     */
    static gp_test read(String text, Vector<String> errors) throws Exception {
        CyflexLib.initialize();
        File f = File.createTempFile("rules", ".gpt");
        Files.writeString(f.toPath(), text);
        gp_test test = new gp_test();
        test.setMediator(new Mediator());
        errors.addAll(test.read(f.getPath()));
        return test;
    }

    @Test
    public void modeKeywordBeforeFirstModeAndBadModeNumberAreReported() throws Exception {
        Vector<String> errors = new Vector<>();
        // PROCEDURE comes before any @MODE and 1000 is not a valid mode number, so one read
        // reports both errors.
        read("10\n\n@PROCEDURE\nwarmup\n@MODE\n1000 0 NONE\nToo high\n", errors);
        assertTrue(errors.contains("Invalid keyword - Not within MODE: PROCEDURE"), errors.toString());
        assertTrue(errors.contains("Invalid mode number on MODE keyword: 1000"), errors.toString());
    }

    @Test
    public void lintFindsStartModeWithoutMode() throws Exception {
        Vector<String> errors = new Vector<>();
        gp_test test = read("20\n@MODE\n10 0 RETURN\nOnly mode\n", errors);
        assertEquals(0, errors.size(), errors.toString());
        // Start mode 20 has no mode, only 10 exists; read reports nothing and only lint catches
        // it. The double space in the expected text is matched as it stands.
        assertTrue(test.lint().contains("Start mode, 20 does not  point to a valid Mode."));
    }

    @Test
    public void keywordWithTooFewDataLinesIsSaved() throws Exception {
        Vector<String> errors = new Vector<>();
        gp_test test = read("10\n\n@MODE\n10 0 RETURN\nOnly mode\n@SETPOINTS\n", errors);
        assertTrue(errors.contains("Keyword SETPOINTS has too few data lines."), errors.toString());
        // Even after the too-few-lines error, save then write must succeed, with write returning
        // no errors.
        test.save();
        assertEquals(0, test.write(File.createTempFile("rules", ".gpt").getPath()).size());
    }

    @Test
    public void continuedLineSkipsCommentInside() throws Exception {
        Vector<String> errors = new Vector<>();
        // The trailing backslash continues "echo a" onto the next data line, and the # line in
        // between is skipped, so the single row is "echo a b".
        gp_test test = read("10\n@MODE\n10 0 RETURN\nOnly mode\n@COMMAND\necho a \\\n# note\nb\n", errors);
        assertEquals(0, errors.size(), errors.toString());
        Vector<String[]> rows = test.getModes().getMode(10).getKeyword(0).getMultipleValues();
        assertEquals(1, rows.size());
        assertEquals("echo a b", rows.elementAt(0)[0]);
    }

    /** A COMMAND keyword with no lines keeps an empty row list, which Accept in its KeywordDialog clears and refills. */
    @Test
    public void keywordWithNoRowsHasEmptyRowList() throws Exception {
        Vector<String> errors = new Vector<>();
        gp_test test = read("10\n@MODE\n10 0 RETURN\nOnly mode\n@COMMAND\n", errors);
        assertEquals(0, test.getModes().getMode(10).getKeyword(0).getMultipleValues().size());
    }

    @Test
    public void modeRightAfterStartModeShowsAndIsWrittenWithSeparator() throws Exception {
        Vector<String> errors = new Vector<>();
        gp_test test = read("10\n@MODE\n10 0 RETURN\nOnly mode\n", errors);
        // With no blank line between the start mode and @MODE, mode 10 gets no comments, yet the
        // written file puts a #### separator right after the start mode.
        assertEquals(0, test.getModes().getMode(10).getModeComments().size());
        test.save();
        File out = File.createTempFile("rules", ".gpt");
        assertEquals(0, test.write(out.getPath()).size());
        assertTrue(Files.readString(out.toPath()).startsWith("10\n####"), Files.readString(out.toPath()));
    }
}
