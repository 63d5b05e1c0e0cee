/*
 * Round-trips operator display files through the editor: open, change, save, reopen, and compare
 * the objects and the saved XML. The first test edits the demo display by placing a meter and
 * moving an object. The others write a small page, save it once or twice, and check that text with
 * entities, borders, colours and a grid title survive. All editor work runs inside invokeAndWait
 * on the event thread, and the checks on the saved file text run after it.
 */
package com.sytaria.cyflex.cui.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.Dialogs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoObject;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor opens the demo display, a meter is placed from the palette type and an object moved;
 * saved and opened again, the pages hold the same objects at their new places, and the button
 * keeps the program it runs.
 */
class OperatorDisplayEditorTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        System.setProperty("user.home", dir.toString());
        CyflexLib.initialize();
        Dialogs.answer();
    }

    @Test
    void placedAndMovedObjectsAreSavedAndReadBack() throws Exception {
        // Written into the temporary directory, so the demo file itself is never overwritten.
        File saved = dir.resolve("edited.dsp").toFile();
        // counts[0] is the first page's object count before the edit, counts[1] the count after
        // reopening; the last assertion expects exactly one more.
        int[] counts = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            OperatorDisplayEditor editor = new OperatorDisplayEditor();
            editor.open(new File("cyflex_home/specfilegui/xmlfiles/cui/demo/operator_display.dsp"));
            // The demo display has two pages; the second is checked below to be named Cell.
            assertEquals(2, editor.editorViews.size());
            DisplayEditorView page = editor.editorViews.elementAt(0);
            counts[0] = page.getDocument().getNumObjects();
            // The meter is placed from the palette type name at 300,300.
            page.addNewObject("meter", new Point(300, 300));
            // Moves the page's first object to 40,7, so reopening must keep its new position, not
            // the one from the demo file.
            page.getDocument().getObjects().get(0).setLocation(40, 7);
            editor.save(saved, true);
            editor.open(saved);
            List<JGoObject> objects = editor.editorViews.elementAt(0).getDocument().getObjects();
            counts[1] = objects.size();
            // After reopening, the moved object is still first and the added meter is last, at the
            // positions given above.
            assertEquals(new Point(40, 7), objects.get(0).getLocation());
            assertEquals(new Point(300, 300), objects.get(objects.size() - 1).getLocation());
            assertEquals("Cell", editor.editorViews.elementAt(1).getName());
        });
        assertEquals(counts[0] + 1, counts[1]);
        assertTrue(Files.readString(saved.toPath()).contains("<meter "));
        // The button keeps the program it runs in the saved XML as a classname attribute.
        assertTrue(Files.readString(saved.toPath()).contains("classname=\"com.sytaria.cyflex.cui.ErrorLogRetrieval\""));
    }

    /** Text and a display name with an ampersand, grid borders and a meter's background colour survive two saves. */
    @Test
    void savedPageKeepsTextBordersAndColours() throws Exception {
        // A second save from the reopened first file checks that what one save writes can be read
        // back and written again.
        Path first = dir.resolve("first.dsp"), second = dir.resolve("second.dsp");
        // Three objects: a string, a value grid with one variable, and a gauge meter; &amp; in the
        // XML is the ampersand in the text.
        Files.writeString(dir.resolve("plain.dsp"), "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<operator_display>\n"
                + "  <display_page name=\"Oil\">\n    <string x=\"10\" y=\"5\">Oil &amp; water</string>\n"
                + "    <value_grid x=\"10\" y=\"40\" setsAcross=\"1\" borders=\"true\" style=\"horizontal_name_value_units\">\n"
                + "      <variable name=\"oil_temp\" displayName=\"Oil &amp; coolant\" units=\"DEG_F\" />\n    </value_grid>\n"
                + "    <meter x=\"420\" y=\"30\" style=\"gauge\" variableName=\"engspeed\" backgroundColor=\"yellow\" />\n"
                + "  </display_page>\n</operator_display>\n");
        SwingUtilities.invokeAndWait(() -> {
            OperatorDisplayEditor editor = new OperatorDisplayEditor();
            editor.open(dir.resolve("plain.dsp").toFile());
            editor.save(first.toFile(), true);
            editor.open(first.toFile());
            // All three objects survive the first round trip; the recorded dialog texts serve as
            // the failure message.
            assertEquals(3, editor.editorViews.elementAt(0).getDocument().getNumObjects(), Dialogs.messages.toString());
            editor.save(second.toFile(), true);
        });
        String saved = Files.readString(second);
        // The ampersand must be written back as an entity, or the second file would not be valid
        // XML.
        assertTrue(saved.contains("Oil &amp; water"), saved);
        assertTrue(saved.contains("borders=\"true\""), saved);
        assertTrue(saved.contains("backgroundColor=\"yellow\""), saved);
    }

    /** The objects of a page with the given body, after the editor saved it and opened the saved file. */
    private static List<DisplayObjectAdapter> savedAndReadBack(String name, String body) throws Exception {
        Path saved = dir.resolve(name + ".dsp");
        Files.writeString(dir.resolve(name + "_in.dsp"), "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<operator_display>\n"
                + "  <display_page name=\"Oil\">\n" + body + "  </display_page>\n</operator_display>\n");
        List<DisplayObjectAdapter> objects = new java.util.ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            OperatorDisplayEditor editor = new OperatorDisplayEditor();
            editor.open(dir.resolve(name + "_in.dsp").toFile());
            editor.save(saved.toFile(), true);
            editor.open(saved.toFile());
            // adapters holds the page's objects after reopening; each caller builds a page with
            // one top-level object, so the order of values does not matter.
            objects.addAll(editor.editorViews.elementAt(0).adapters.values());
        });
        return objects;
    }

    /** A value display's border is written, so the saved page draws it again. */
    @Test
    void savedValueDisplayKeepsItsBorder() throws Exception {
        List<DisplayObjectAdapter> objects = savedAndReadBack("bordered",
                "    <value_display x=\"10\" y=\"5\" style=\"horizontal_name_value_units\" name=\"engspeed\" border=\"true\" />\n");
        // A border flag written as true must come back as true.
        assertTrue(((ValueDisplay) objects.get(0)).getValueDisplayData().border);
    }

    /** A grid's colours and title are written, not the default colours, so the saved page shows them again. */
    @Test
    void savedGridKeepsItsColours() throws Exception {
        List<DisplayObjectAdapter> objects = savedAndReadBack("coloured",
                "    <value_grid x=\"10\" y=\"40\" setsAcross=\"1\" style=\"horizontal_name_value_units\" bold=\"true\"\n"
                + "        backgroundColor=\"yellow\" foregroundColor=\"blue\" exceptionColor=\"magenta\">\n"
                + "      <string>Oil</string>\n"
                + "      <variable name=\"oil_temp\" displayName=\"Oil\" units=\"DEG_F\" />\n    </value_grid>\n");
        // The grid's string child becomes its title.
        assertEquals("Oil", ((DisplayGrid) objects.get(0)).title.displayStringData.text);
        DisplaySettings settings = ((DisplayGrid) objects.get(0)).displaySettings;
        assertEquals(Color.yellow, settings.getBackgroundColor());
        // The foreground colour is kept as the display colour's default colour and the exception
        // colour separately; both must come back instead of the defaults.
        assertEquals(Color.blue, settings.displayColor.getDefaultColor());
        assertEquals(Color.magenta, settings.displayColor.getExceptionColor());
        assertTrue(settings.bold);
    }
}
