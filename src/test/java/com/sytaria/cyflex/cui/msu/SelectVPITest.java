/*
 * Builds SelectVPI over a Mediator holding a SimulatedCyflexInterface, checks the first listed
 * phase description and accepts "Pilot". The test then polls the facade until VPI_milestone
 * changes and expects it to read Pilot.
 */
package com.sytaria.cyflex.cui.msu;

import static com.sytaria.cyflex.cui.msu.MsuGui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** SelectVPI lists the site's VPI phases (by description, in sort order) and sets VPI_milestone to the chosen phase. */
public class SelectVPITest {

	@Test
	public void acceptSetsThePhaseOfTheChosenDescription() throws Exception {
		MsuTestDatabase.start();
		MSULib.createMSUConnectionProperties();
		Mediator mediator = new Mediator();
		SimulatedCyflexInterface facade = new SimulatedCyflexInterface();
		mediator.setFacade(facade);
		SelectVPI select = new SelectVPI(new String[0], mediator);
		JInternalFrame window = select.getMediator().getWindow().getInternalFrame();
		JList<?> list = all(window, JList.class).get(0);
		// Alpha first shows the descriptions come in sort order.
		assertEquals("Alpha", list.getModel().getElementAt(0));
		// false means the list is not scrolled to the selection.
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue("Pilot", false));
		press(window, "Accept");
		// The poll stops once the value is anything but "Beta"; the next line requires it to be
		// exactly Pilot.
		waitFor(() -> !"Beta".equals(facade.getValuesString(new String[] { "VPI_milestone" })[0]));
		assertEquals("Pilot", facade.getValuesString(new String[] { "VPI_milestone" })[0]);
	}
}
