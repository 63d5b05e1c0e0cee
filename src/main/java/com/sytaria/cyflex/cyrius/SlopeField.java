package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.Mediator;

import javax.swing.JComponent;

/**
 * SlopeField inherits the intercept field functionality but has
 * `per' `otherUnits' where the default `otherUnits' is `unknown'.
 */
public class SlopeField extends InterceptField {

	private String otherUnits = "unknown";
	
	public SlopeField() {
		super();
	}

	public SlopeField(Mediator mediator) {
		super();
		setMediator(mediator);
	}

	/**
	 * The label is set after the superclass builds the component, so it shows the ratio form.
	 */
	public JComponent getComponent() {
		JComponent c = super.getComponent();
		setUnitsLabel();
		return c;
	}

	/**
	 * With units "kPa" and otherUnits "s" the label reads "kPa/s".
	 */
	protected void setUnitsLabel() {
		unitsLabel.setText(units + "/" + otherUnits);
	}
	
	void setOtherUnits(String units) {
		otherUnits = units;
		setUnitsLabel();
	}
}
