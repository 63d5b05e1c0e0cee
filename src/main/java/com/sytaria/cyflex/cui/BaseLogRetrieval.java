/*
 * Base for log-retrieval windows that fetch entries either by a count or by a date range. A
 * subclass calls setupCommonWindow to build the shared fields and two retrieve buttons, and
 * implements the two abstract retrieval methods. Each button runs a private handler that parses
 * its input, shows a message and stops on bad input, returns early if CUILib reports the facade
 * unavailable through the mediator, and otherwise calls the subclass method. The fields, the input
 * verifier and terminateAction all use one Mediator built in the constructor.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.DateField;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.TextField;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexApplicationAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class BaseLogRetrieval extends CyflexApplicationAdapter {
    DateField              endDateField;
    DateField              startDateField;
    Field                  numberOfEntriesField;
    /**
     * The handlers append a time of day to each date field's text before parsing it with this
     * pattern.
     */
    static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    Mediator               mediator;

    public BaseLogRetrieval(String[] args, Mediator mediator) {
        // Builds a new Mediator from the given one instead of keeping it. The fields and
        // terminateAction use this new instance.
        this.mediator = new Mediator(mediator);
    }

    /**
     * Must run before either retrieve button can be used, because it creates the three fields the
     * handlers read. It adds two rows, separated by an "or" label, and presets the start date.
     */
    protected void setupCommonWindow(CyflexWindow w) {
        //
        // end date
        //
        FieldDefinition fd = new FieldDefinition(
                                                   CUILib.getUIDisplay("cui.ui.end_date"),
                                                   "", true, 10, VariableGrid.FIELD, null,
                                                   null);

        endDateField = new DateField();
        endDateField.setMediator(mediator);
        endDateField.setFieldDefinition(fd);
        //
        // start date
        //
        fd = new FieldDefinition(CUILib.getUIDisplay("cui.ui.start_date"), "",
                                   true, 10, VariableGrid.FIELD, null, null);

        startDateField = new DateField();
        startDateField.setMediator(mediator);
        startDateField.setFieldDefinition(fd);
        //
        // number of entries
        //
        fd = new FieldDefinition("", "", true, 5,
                                   VariableGrid.FIELD, null, null);

        // The same validator object is stored on the definition and passed to the input verifier
        // below.
        fd.validator = ValidatorFactory.getPositiveIntegerValidator();
        numberOfEntriesField = new TextField(5);
        fd.field = numberOfEntriesField;
        numberOfEntriesField.setMediator(mediator);
        numberOfEntriesField.setFieldDefinition(fd);
        //
        // Place components on the window
        //
        // number retrieval panel
        //
        Box hb = Box.createHorizontalBox();
        w.getContainer().add(hb);
        hb.add(new JLabel(
                                CUILib.getUIDisplay("cui.ui.elogretrieval.number_display")));

        hb.add(new JLabel(": "));
        JComponent jc = numberOfEntriesField.getComponent();
        hb.add(jc);
        // The verifier is given the mediator window's container, not the container of w.
        jc.setInputVerifier(new ComponentInputVerifier(numberOfEntriesField,
                fd.validator, mediator.getWindow().getContainer()));

        hb.add(new JLabel("  "));
        JButton jb = new JButton(CUILib.getUIDisplay("cui.ui.retrieve"));
        hb.add(jb);
        jb.addActionListener(
                             new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        numberRetrievalAction();
                                    }
                                });
        // Caps the row height at the button's preferred height so the box layout does not stretch
        // the row vertically.
        hb.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                jb.getPreferredSize().height));
        hb.add(Box.createHorizontalGlue());
        w.getContainer().add(CyflexLib.orLabel(0));
        //
        // date retrieval panel
        //
        hb = Box.createHorizontalBox();
        w.getContainer().add(hb);
        hb.add(new JLabel(
                                CUILib.getUIDisplay("cui.ui.elogretrieval.date_display")));

        hb.add(new JLabel("  "));
        hb.add(new JLabel(CUILib.getUIDisplay("cui.ui.start_date")));

        hb.add(new JLabel(": "));
        hb.add(startDateField.getComponent());

        hb.add(new JLabel("  "));
        hb.add(new JLabel(CUILib.getUIDisplay("cui.ui.end_date")));

        hb.add(new JLabel(": "));
        hb.add(endDateField.getComponent());

        hb.add(new JLabel("  "));
        jb = new JButton(CUILib.getUIDisplay("cui.ui.retrieve"));
        hb.add(jb);
        jb.addActionListener(
                             new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        dateRetrievalAction();
                                    }
                                });
        hb.add(Box.createHorizontalGlue());
        // Here the cap uses the whole row's preferred height, taken after every component has been
        // added.
        hb.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                hb.getPreferredSize().height));

        //
        // now that we are done, set the last week in the start date
        //
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new java.util.Date());
        gc.add(Calendar.DAY_OF_MONTH, -7);
        startDateField.setValue(dateFormat.format(gc.getTime()));
    }

    private void dateRetrievalAction() {
        Date startDate = null, endDate = null;
        try {
            // Midnight is appended to the start and 23:59:59 to the end, so the range covers both
            // whole days. The same start and end day gives that full day.
            startDate = dateFormat.parse(startDateField.getValue() + " 00:00:00");
            endDate = dateFormat.parse(endDateField.getValue() + " 23:59:59");
        } catch (ParseException pe) {
            CyflexLib.showMessage(CUILib.getUIDisplay("cui.ui.elogretrieval.bad_dates"),
                    CUILib.getUIDisplay("cui.ui.elogretrieval.bad_dates_msg"));
            return;
        }
        // Runs only after both dates parse, so bad dates are reported first. If the facade is
        // unavailable, the method returns without retrieving.
        if (!CUILib.isFacadeAvailable(mediator)) {
            return;
        }
        dateRetrievalAction(startDate, endDate);
    }

    /**
     * Called only after both dates have parsed and the facade check has passed.
     */
    public abstract void dateRetrievalAction(Date start, Date end);

    private void numberRetrievalAction() {
        short nbr = 0;
        try {
            // parseShort accepts only -32768 to 32767. For example, 40000 or empty text throws,
            // which shows the invalid-number message.
            nbr = Short.parseShort(numberOfEntriesField.getValue());
        } catch (NumberFormatException nfe) {
            CyflexLib.showMessage(CUILib.getUIDisplay("cui.ui.invalid_integer"),
                    CUILib.getUIDisplay("cui.ui.elogretrieval.invalid_number_of_entries"));
            return;
        }
        if (!CUILib.isFacadeAvailable(mediator)) {
            return;
        }
        numberRetrievalAction(nbr);
    }

    /**
     * Receives the parsed short widened to int.
     */
    public abstract void numberRetrievalAction(int nbr);

    public Mediator getMediator() {
        return mediator;
    }

    /**
     * Ends the application through the inherited terminate, using this class's own mediator.
     */
    protected void terminateAction() {
        terminate(mediator);
    }

}
