/*
 * Tests spec-file editors that are loaded by class name. Each reads a sample file or a small
 * hand-written file placed in a JUnit temp directory. open repeats the editor's setup steps and
 * reads the file; values flattens every component's items into strings that can be compared in
 * order; saveAndReread writes the file, reopens it, and checks that both the values and the
 * written text survive a second save. The parameterized case edits one field in each editor. The
 * remaining tests pin down single cases: a group without a comment line, a long equation with a
 * commented-out record, a keyword with a suffix, a malformed equation, a continued last line, a
 * digital description, a list built without a file, and a disposed dialog.
 */
package com.sytaria.cyflex.specfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.VariableList;
import com.sytaria.cyflex.utilities.Variables;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each spec-file editor, set up with the steps of Main (without its read-error dialog), reads its sample file from cyflex_home/specs,
 * takes one edit through its model (through the input grid for single-item components), saves,
 * and reads the saved file back unchanged.
 * Runs from the repo root under Xvfb.
 */
class SpecEditorsTest {
    /**
     * Shared by every test in the class; each test writes under its own file name, so no two tests
     * copy onto the same path.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void settings() {
        // Runs once before all tests; the -dump_labels option points the library at the
        // simulator's label file.
        CyflexLib.initialize();
        CyflexLib.processStandardOptions(new String[] {"-dump_labels", "cyflex_home/specfilegui/cui/simulator/dump_labels.dat"});
    }

    private static SpecFile open(String editor, Path file) throws Exception {
        // The class comes from this package plus the editor argument and must have a no-argument
        // constructor.
        SpecFile spec = (SpecFile) Class.forName("com.sytaria.cyflex.specfiles." + editor).getDeclaredConstructor().newInstance();
        spec.setHelpFile(editor + ".def");
        // The GUI is built and setup is finished before the file name is set and read; after that
        // the main tier's GUI is filled from the values that were read.
        spec.showGUI();
        spec.finishSetup();
        spec.setFileName(file.toString());
        spec.readFile();
        spec.getMainTier().populateGUI();
        return spec;
    }

    private static List<String> values(SpecFile spec) {
        // Each entry joins the component name, the item's enabled flag and its input values. List
        // equality then compares components and items in order.
        List<String> all = new ArrayList<>();
        for (SpecComponent c : spec.getMainTier().getSpecComponents()) {
            for (ListItem item : c.getValues()) {
                all.add(c.getComponentName() + " " + item.enabled + " " + Arrays.toString(item.inputValues));
            }
        }
        return all;
    }

    /** Saves, reads the file back with the same values, and checks that saving that again writes the same text. */
    private static SpecFile saveAndReread(String editor, SpecFile spec, Path file) throws Exception {
        // Overwrites the file that was opened.
        spec.writeFile();
        String saved = Files.readString(file);
        SpecFile reread = open(editor, file);
        // getReadErrors returns null when the read found nothing wrong.
        assertNull(reread.getReadErrors(), editor + " read errors after save");
        assertEquals(values(spec), values(reread));
        // A second write from the reread model must be byte-identical to the first, so the output
        // is stable after one round trip.
        reread.writeFile();
        assertEquals(saved, Files.readString(file));
        return reread;
    }

    /**
     * Columns are: editor class name, component index, item index, field index, new value.
     * CsvSource trims whitespace around unquoted values, so the padding and the inner spaces of
     * the equation are safe.
     */
    @ParameterizedTest
    @CsvSource({
        "ao_specs,    0, 0, 2, 10",
        "co_specs,    0, 0, 3, 5000",
        "do_specs,    0, 1, 4, RUN",
        "gen_labels,  2, 0, 8, eng_torq * engspeed / 5000",
        "inpt_specs,  2, 1, 11, 0.25",
        "limit_specs, 1, 0, 1, 2500[RPM]",
        "pam_specs,   2, 1, 2, POWER",
        "logr_specs,  0, 0, 0, Edited log",
    })
    void editSaveAndReadBack(String editor, int component, int item, int field, String value) throws Exception {
        Path file = dir.resolve(editor);
        // Files.copy fails if the target exists; each editor appears once in the table, so every
        // copy gets a fresh path.
        Files.copy(Paths.get("cyflex_home/specs/" + editor + ".sample"), file);
        SpecFile spec = open(editor, file);
        assertNull(spec.getReadErrors(), editor + " read errors");

        SpecComponent edited = spec.getMainTier().getSpecComponents()[component];
        // Single-item components are edited through their input grid, so the value goes through
        // the grid path. For these the item index is used only in the final check.
        if (edited instanceof OneItemSpecComponent) {
            ((OneItemSpecComponent) edited).getVariableGrid().setFieldValue(field, value);
        } else {
            // List components are edited straight in the model's input array.
            edited.getValues().get(item).inputValues[field] = value;
        }
        SpecFile reread = saveAndReread(editor, spec, file);
        // The saved text must differ from the sample, which shows the edit reached the file.
        assertNotEquals(Files.readString(Paths.get("cyflex_home/specs/" + editor + ".sample")), Files.readString(file));
        assertEquals(value, reread.getMainTier().getSpecComponents()[component].getValues().get(item).inputValues[field]);
        spec.getMediator().getWindow().dispose();
        reread.getMediator().getWindow().dispose();
    }

    @Test
    void inptSampleGroupWithoutCommentLineIsKept() throws Exception {
        Path file = dir.resolve("inpt_no_comment");
        Files.writeString(file, "input_channel_specs\nCONTINUOUS       1     50 -        -              -\n"
                + "AI     3    10        0 -      -          cool_temp        DEG_F       1      0 ON            1\n$\n");
        SpecFile spec = open("inpt_specs", file);
        assertNull(spec.getReadErrors());
        spec.writeFile();
        // After saving, the group line is rewritten with wider spacing but keeps its values 1 and
        // 50.
        assertTrue(Files.readString(file).contains("\nCONTINUOUS         1     50 -"), Files.readString(file));
        ((OneItemSpecComponent) spec.getMainTier().getSpecComponents()[1]).getVariableGrid().setFieldValue(2, "25");
        spec.writeFile();
        assertTrue(Files.readString(file).contains("\nCONTINUOUS         1     25 -"), Files.readString(file));
        spec.getMediator().getWindow().dispose();
    }

    @Test
    void longEquationAndDisabledRecordReadBackUnchanged() throws Exception {
        // The equation is made longer by repetition. The bsfc_calc record and its equation line
        // are prefixed with #~, the disabled form the test name refers to.
        Path file = dir.resolve("long_gen_labels");
        String equation = "eng_torq * engspeed / 5252 + eng_torq * engspeed / 5252 + eng_torq * engspeed / 5252 + fuel_rate";
        Files.writeString(file, Files.readString(Paths.get("cyflex_home/specs/gen_labels.sample"))
                .replace("eng_torq * engspeed / 5252", equation)
                .replace("bsfc_calc        LB/HP-HR    3 -            -               OFF         0 -\n\"fuel_rate / power\"",
                        "#~bsfc_calc        LB/HP-HR    3 -            -               OFF         0 -\n#~\"fuel_rate / power\""));
        SpecFile spec = open("gen_labels", file);
        assertNull(spec.getReadErrors());
        SpecFile reread = saveAndReread("gen_labels", spec, file);
        // Field 8 of the first item in component 2 must hold the whole long equation.
        assertEquals(equation, reread.getMainTier().getSpecComponents()[2].getValues().get(0).inputValues[8]);
        spec.getMediator().getWindow().dispose();
        reread.getMediator().getWindow().dispose();
    }

    @Test
    void pamKeywordWithZeroPaddedSuffixKeepsItInTheEditor() throws Exception {
        Path file = dir.resolve("pam_suffix");
        // The replacement keeps the field 15 characters wide ("SPEED" plus 10 spaces becomes
        // "SPEED@07" plus 7 spaces), so the other columns stay aligned.
        Files.writeString(file, Files.readString(Paths.get("cyflex_home/specs/pam_specs.sample"))
                .replace("SPEED          -", "SPEED@07       -"));
        SpecFile spec = open("pam_specs", file);
        assertNull(spec.getReadErrors());
        ListSpecComponent datapoints = (ListSpecComponent) spec.getMainTier().getSpecComponents()[2];
        // Selecting item 0 loads it into the grid, where field 2 must show the keyword with its
        // suffix.
        datapoints.itemSelected(0);
        assertEquals("SPEED@07", datapoints.getVariableGrid().getFieldValue(2));
        spec.getMediator().getWindow().dispose();
    }

    @Test
    void malformedEquationIsAReadError() throws Exception {
        Path file = dir.resolve("bad_gen_labels");
        // An unbalanced parenthesis must be reported as a read error.
        Files.writeString(file, Files.readString(Paths.get("cyflex_home/specs/gen_labels.sample"))
                .replace("fuel_rate / power", "fuel_rate / (power"));
        SpecFile spec = open("gen_labels", file);
        // If the assertion fails, its message shows the full list of read errors.
        assertTrue(spec.getReadErrors().stream().anyMatch(e -> e.startsWith("Field: Equation")), spec.getReadErrors().toString());
        spec.getMediator().getWindow().dispose();
    }

    @Test
    void limitRecordContinuedOnTheLastLineIsRead() throws Exception {
        Path file = dir.resolve("limit_last_line_continued");
        // The file ends with a record whose last line ends in a backslash, and no line follows it.
        Files.writeString(file, "@REG_NAME\nLimits\n\nengspeed         2800[RPM]      upper  -      NO   -            \\\n");
        SpecFile spec = open("limit_specs", file);
        assertEquals("engspeed", spec.getMainTier().getSpecComponents()[1].getValues().get(0).inputValues[0]);
        spec.getMediator().getWindow().dispose();
    }

    @Test
    void logrDigitalDescriptionIsReadIntoItsField() throws Exception {
        Path file = dir.resolve("logr_digital");
        // The second scan-list line has a format and then LOG_DIGITAL_DESCP.
        Files.writeString(file, "@SCAN_INTERVAL\n1[sec]\n\n@SCAN_LIST\nengspeed         %8.1f\nign_on           %d         LOG_DIGITAL_DESCP\n");
        SpecFile spec = open("logr_specs", file);
        ListItem item = spec.getMainTier().getSpecComponents()[1].getValues().get(1);
        // The description lands in the fourth field, and the third field is left empty.
        assertEquals("[ign_on, %d, , LOG_DIGITAL_DESCP]", Arrays.toString(item.inputValues));
        spec.getMediator().getWindow().dispose();
    }

    @Test
    void historyUpdateListsTheLabelsWithUnits() {
        // No file is read here; the list comes from showGUI alone.
        history_update spec = new history_update();
        spec.showGUI();
        ListItem first = spec.getMainTier().getSpecComponents()[0].getValues().get(0);
        assertEquals("[engspeed[rpm], Off, 0]", Arrays.toString(first.inputValues));
        spec.getMediator().getWindow().dispose();
    }

    @Test
    void closedVariableDialogIsNoLongerReloaded() {
        VariableList list = Variables.getVariableList();
        list.populate(list, null, null);
        VariableTableDialog dialog = new VariableTableDialog.Builder().setModal(false).build();
        // A single-element array lets the listener lambda count events.
        int[] reloads = new int[1];
        dialog.getVariableTableModel().addTableModelListener(e -> reloads[0]++);
        // After dispose, a second populate of the same list must fire no events on the dialog's
        // table model.
        dialog.dispose();
        list.populate(list, null, null);
        assertEquals(0, reloads[0]);
    }
}
