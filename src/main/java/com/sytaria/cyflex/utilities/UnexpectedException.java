package com.sytaria.cyflex.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** This class will catch exceptions the application did not explicitly
    catch.  It will present the information in a dialog for the user
    and allow him/her to save the information to a file and send it
    to whoever supports the program.
 */
public class UnexpectedException implements Thread.UncaughtExceptionHandler
{
	File tempFile;
	JDialog dialog;
	JFrame frame;
	
	/** Install the handler. */
	public static void installHandler() {
		installHandler(false);
	}
	
	/** Install the handler, and specify if the program exits when a
	    handler is called.
		
		@param terminate =true if the program will terminate right after
		                  the exception is printed, without showing a
		                  dialog.
	 */
	public static void installHandler(boolean terminate) {
		UnexpectedException ue = new UnexpectedException();
		ue.terminate = terminate;
		// This replaces the JVM-wide default handler, so it covers every thread that has no
		// handler of its own. A second call replaces the first.
		Thread.setDefaultUncaughtExceptionHandler(ue);
	}
	
	/** Whether to terminate the program after printing the exception.
	    The default is false.
	 */
	private boolean terminate = false;
	
	/** One or more uncaught exceptions occurred.  Display the exception
	    to the end user, allowing them to report it.
	 */
	public void uncaughtException(Thread t, Throwable e) {
		System.out.println("Exception occurred: " + e);
		e.printStackTrace();
		// With terminate set, the trace goes only to standard output and the program ends with
		// status 7. No file or dialog is made.
		if(terminate)
			System.exit(7);
		// This may run on any thread, including the Swing event thread.
		frame = CyflexLib.getFrame();
		// If this occurs before the frame is built, then just return.
		if(frame == null)
			return;
		try {
			// Write the exception to a file and display it.  The file
			// is deleted when the Exit button is pressed.
			tempFile = File.createTempFile("exception", ".txt");
			PrintWriter pw = new PrintWriter(new FileWriter(tempFile));
			e.printStackTrace(pw);
			pw.close();
			
			StringBuilder sb = new StringBuilder(2000);
			sb.append("This program has encountered an unexpected\n"
						+ "exception, that is, a bug.  Please save this\n"
						+ "information to a file and send it to the person\n"
						+ "supporting this program.\n\n");
			// The trace is read back so the dialog shows it under the header text.
			BufferedReader br = new BufferedReader(new FileReader(tempFile));
			String line = br.readLine();
			while(line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			br.close();
			// Pop up an error
			dialog = new JDialog(frame, "Unexpected Exception");
			JPanel panel = new JPanel();
			dialog.add(panel);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			JTextArea textArea = new JTextArea(sb.toString(), 30, 80);
			textArea.setEditable(false);
			panel.add(new JScrollPane(textArea));
			JButton button = new JButton("Exit");
			panel.add(button);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exitAction();
				}
			});
			button = new JButton("Save to file");
			panel.add(button);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveAction();
				}
			});
			dialog.pack();
			dialog.setVisible(true);
		}
		catch(java.io.IOException openException) {
			// We're too hosed to do anything so just quit.
			;
		}
		CyflexLib.setStandardCursor();
	}
	
	/** The Exit button was pressed.  Exit.
	 */
	protected void exitAction()
	{
		// Nuke the file
		if(tempFile != null)
			tempFile.delete();
		// Exit only removes the file and closes the dialog. The program keeps running.
		if(dialog != null)
			dialog.dispose();
	}
	
	/** SAve was selected on the errors.  Ask the user where to save it. */
	protected void saveAction() {
		// Does nothing unless a trace file was written for a visible frame.
		if(tempFile != null && frame != null) {
			JFileChooser chooser = new JFileChooser(
													System.getProperty("user.home"));
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setDialogTitle("Save Errors To File");

			int status = chooser.showSaveDialog(frame);
			File outFile = null;
			if(status == JFileChooser.APPROVE_OPTION) {
				outFile = chooser.getSelectedFile();
				try {
					BufferedReader br = new BufferedReader(new FileReader(tempFile));
					PrintWriter pw = new PrintWriter(new FileWriter(outFile));
					String line = br.readLine();
					while(line != null) {
						pw.println(line);
						line = br.readLine();
					}
					br.close();
					pw.close();
				}
				catch(Exception e) {
					// A failed copy is not reported, and the chosen file may be left partly
					// written.
					;	// Ignore.
				}
			}
		}
	}

}
