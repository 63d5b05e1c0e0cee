package com.sytaria.cyflex.cui.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.cui.CUITest;
import com.sytaria.cyflex.cui.DataReceiver;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.nwoods.jgo.JGoObject;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The demo operator display on the simulator: both pages are built, and the first page's value
 * displays and meters receive the simulator's values.
 */
class OperatorDisplayTest {
    @TempDir
    static Path home;

    /** The demo display on the simulator, made with the given program arguments. */
    private static OperatorDisplay demo(String[] args) throws Exception {
        System.setProperty("user.home", home.toString());
        CyflexLib.initialize();
        OperatorDisplay display = new OperatorDisplay(args);
        Mediator mediator = new Mediator();
        mediator.setFacade(new SimulatedCyflexInterface(), "simulator");
        SwingUtilities.invokeAndWait(() -> {
            display.setMediator(mediator);
            assertNull(display.readFile("$specfilegui/xmlfiles/cui/demo/operator_display.dsp"));
            display.generateDisplay();
        });
        return display;
    }

    @Test
    void demoDisplayShowsSimulatorValues() throws Exception {
        OperatorDisplay display = demo(new String[] {"-internal"});
        assertEquals(2, display.pages.length);
        assertEquals("Engine", display.pages[0].getName());

        ValueDisplay speed = null;
        CyflexMeter meter = null;
        for (DataReceiver r : display.pages[0].getDataReceivers()) {
            if (r instanceof ValueDisplay && r.getName().equals("engspeed") && speed == null) speed = (ValueDisplay) r;
        }
        for (JGoObject o : display.pages[0].getJGoView().getDocument().getObjects())
            if (o instanceof GaugeMeter) meter = ((GaugeMeter) o).cyflexMeter;
        String value = "";
        for (int i = 0; i < 50 && !value.matches("\\d+"); i++) {
            Thread.sleep(200);
            value = speed.getVariableValue().getText().trim();
        }
        assertTrue(value.matches("\\d+"), "speed value " + value);
        // The meter's needle follows the same variable (clamped to its 0..3000 scale).
        assertEquals(Double.parseDouble(value), meter.displayMeter.getValue(), 2.0);
    }

    /** On a display started on its own, a control button opens its program in a window of its own. */
    @Test
    void standaloneControlButtonOpensItsProgram() throws Exception {
        OperatorDisplay display = demo(CyflexLib.setExternalArgs(new String[0]));
        JButton errorLog = null;
        for (JGoObject o : display.pages[0].getJGoView().getDocument().getObjects())
            if (o instanceof DisplayButton.LocalButton) errorLog = ((DisplayButton.LocalButton) o).button;
        SwingUtilities.invokeAndWait(errorLog::doClick);
        assertTrue(CUITest.childStaysUp("cui.ErrorLogRetrieval -connection simulator"), "the error log opened in its own window");
    }
}
