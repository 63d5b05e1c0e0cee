/*
 * Sorts the overdue and pending lists in place by due date, prints one line per record, then,
 * outside batch mode, shows a modal table dialog. The dialog's Override button sets a flag that
 * process reads only after the dialog closes, so the return code always comes after the dialog.
 * Override is offered only when the mediator has a password file and something is overdue.
 */
package com.sytaria.cyflex.applications.caldatecheck;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.PasswordFileCheck;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Reports the assets that are out of calibration (overdue) or due within the pending window.
 * The report is written to the mediator's writer; unless in batch mode it is also shown in a
 * dialog, where an administrator (password file) may override the overdue calibrations.
 * process() returns 0 when nothing is due, 1 for overdue calibrations, 2 for pending ones only,
 * 3 for both.
 */
public class CalReporting
{
   public static final int OK = 0;
   public static final int OVERDUE = 1;
   public static final int PENDING = 2;
   public static final int BOTH = 3;

   private CalDateCheckMediator mediator;
   private Vector<CalDateCheckCalRecord> pending;
   private Vector<CalDateCheckCalRecord> overdue;
   private int pendingDays;
   private String title;
   private String html;
   private Component parent;
   /**
    * Set only by the Override button's listener; in batch mode no dialog is shown, so it stays
    * false.
    */
   private boolean override = false;
   private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

   public CalReporting(CalDateCheckMediator mediator, Vector<CalDateCheckCalRecord> pending,
      Vector<CalDateCheckCalRecord> overdue, int pendingDays, String title, String html, Component parent)
   {
      this.mediator = mediator;
      this.pending = pending;
      this.overdue = overdue;
      this.pendingDays = pendingDays;
      this.title = title;
      this.html = html;
      this.parent = parent;
   }

   public int process()
   {
      // With nothing due, nothing is sorted, printed or shown.
      if (pending.isEmpty() && overdue.isEmpty())
         return OK;
      // Records compare by due date, so both lists print earliest first; the caller's vectors are
      // reordered too.
      Collections.sort(overdue);
      Collections.sort(pending);
      writeReport();
      if (!mediator.isBatch())
         showDialog();
      // Example: two overdue and one pending give BOTH (3) without override, but PENDING (2) once
      // overridden, because the overdue records are then ignored.
      if (!override && !overdue.isEmpty())
         return pending.isEmpty() ? OVERDUE : BOTH;
      return pending.isEmpty() ? OK : PENDING;
   }

   private void writeReport()
   {
      for (CalDateCheckCalRecord r : overdue)
         mediator.pw.println("OVERDUE " + dateFormat.format(r.dueDate) + " " + r.instanceName + " " + r.displayString);
      for (CalDateCheckCalRecord r : pending)
         mediator.pw.println("PENDING " + dateFormat.format(r.dueDate) + " " + r.instanceName + " " + r.displayString);
      mediator.pw.flush();
   }

   private void showDialog()
   {
      // Modal, so setVisible(true) at the end blocks until Continue or Override disposes the
      // dialog, and override is settled before process reads it.
      final JDialog dialog = new JDialog(CyflexLib.getFrame(), title, true);
      DefaultTableModel model = new DefaultTableModel(new Object[] {"Status", "Due", "Asset", "Description"}, 0);
      for (CalDateCheckCalRecord r : overdue)
         model.addRow(new Object[] {"Overdue", dateFormat.format(r.dueDate), r.instanceName, r.displayString});
      for (CalDateCheckCalRecord r : pending)
         model.addRow(new Object[] {"Pending (" + pendingDays + " days)", dateFormat.format(r.dueDate),
            r.instanceName, r.displayString});
      JTable table = new JTable(model);
      // Disabled so the rows are display only.
      table.setEnabled(false);
      dialog.getContentPane().add(new JLabel(html), BorderLayout.NORTH);
      dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout());
      JButton cont = new JButton("Continue");
      cont.addActionListener(e -> dialog.dispose());
      buttons.add(cont);
      if (mediator.passwordFile != null && !overdue.isEmpty())
      {
         JButton overrideButton = new JButton("Override");
         overrideButton.addActionListener(e -> {
            // Only a passed password check sets override and closes the dialog; a failed check
            // leaves the dialog open for Continue.
            if (PasswordFileCheck.getAndTest(dialog, mediator, mediator.passwordFile.getAbsolutePath(),
               "Confirm Overriding Fatal Error",
               "Confirm that overdue calibrations should not be treated as a fatal error."))
            {
               override = true;
               dialog.dispose();
            }
         });
         buttons.add(overrideButton);
      }
      dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
      dialog.pack();
      // Without a parent, the dialog is placed relative to the main frame.
      CyflexLib.positionDialog(dialog, parent != null ? parent : CyflexLib.getFrame());
      dialog.setVisible(true);
   }
}
