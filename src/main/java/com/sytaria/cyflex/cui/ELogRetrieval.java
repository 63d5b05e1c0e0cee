package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 *  Gathers parameters through a GUI and then retrieves entries from the
 *  Electronic Logbook.
 */
public class ELogRetrieval extends BaseLogRetrieval {
   /**
    * Column width at which wrapLine breaks each message line.
    */
   private static final int LINE_SIZE = 80;
   private JTextPane logTextArea;
   private JTextField searchField;
   private String retrievedMessages[];
   /**
    * Matches a single whitespace character. wrapLine tests one-character substrings against it to
    * find a break point.
    */
   private static Pattern whiteSpace = Pattern.compile("\\s");

   /**
    *  Creates a <code>ELogRetrieval</code> object and displays its window.
    *
    *  @param  args     array of a command-line arguments passed to CUI
    *  @param  mediator mediator for requesting ELog data
    */
   public ELogRetrieval(String[] args, Mediator mediator) {
      super(args, mediator);
      // The mediator set by the superclass is replaced with a copy built from the one passed in.
      // The window and every readELog request use this copy.
      this.mediator = new Mediator(mediator);
      setApplicationName("ELog Retrieval");

      // Construct a frame with the given title.
      CyflexWindow window =
         createApplicationWindow(CyflexLib.isInternalRequested(args),
                                 "ELog Retrieval", this.mediator);
      window.setResizable(true);
      window.addWindowListener(new WindowAdapter() {
         /**
          *  Terminates the application as the application window
          *  is closed.
          *
          * @param  e window closing event instance
          */
         public void windowClosing(WindowEvent e) {
            terminateAction();
         }
      });

      // Lay out all the user interface components vertically
      window.getContainer().setLayout(
         new BoxLayout(window.getContainer(), BoxLayout.Y_AXIS));
      window.getContainer().add(new JLabel("Electronic Logbook Retrieval"));
      window.getContainer().add(new JLabel(" "));

      setupCommonWindow(window);

      // Retrieved message index

      window.getContainer().add(new JLabel(" "));
      window.getContainer().add(
         new JLabel(CUILib.getUIDisplay("cui.ui.retrieval_results")));

      Box box = Box.createHorizontalBox();
      window.getContainer().add(box);
      
      box.add(new JLabel("Search for retrieved messages containing "));

      searchField = new JTextField(15);
      // Capping the maximum size at the preferred size keeps BoxLayout from stretching the field
      // across the whole row.
      searchField.setMaximumSize(searchField.getPreferredSize());
      searchField.setToolTipText("Search string - blank to restore all messages.");
      
      searchField.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
         if (e.getKeyCode() == KeyEvent.VK_ENTER)
            searchMessages();
         }
      });
      box.add(searchField);


      box.add(new JLabel(" "));
      
      // This button runs searchMessages, which filters the already stored messages and makes no
      // new request.
      JButton button = new JButton("Retrieve");
      button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         searchMessages();
         }
      });
      box.add(button);


      // LocalTextPane overrides copy so the clipboard receives text rather than the HTML markup
      // held by the pane.
      logTextArea = new LocalTextPane();
      window.getContainer().add(new JScrollPane(logTextArea));
      logTextArea.setEditable(false);
      Font oldFont = logTextArea.getFont();
      Font newFont = new Font("Monospaced", Font.PLAIN, oldFont.getSize());
      logTextArea.setFont(newFont);
      // The pane needs an HTML editor kit because displayResults writes <pre>, <b> and <br>
      // markup.
      logTextArea.setEditorKit(new HTMLEditorKit());
      logTextArea.setPreferredSize(new Dimension(300, 200));

      window.getContainer().add(new JLabel(" "));
      box = Box.createHorizontalBox();
      window.getContainer().add(box);
      box.add(Box.createHorizontalGlue());
      button = new JButton("Done");
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            terminateAction();
         }
      });
      box.add(button);
      box.add(Box.createHorizontalGlue());
      button = new JButton("Copy");
      box.add(button);
      Font font = button.getFont();
      // Both copy buttons share this font, which is two points smaller than the default button
      // font.
      newFont = new Font(font.getName(), font.getStyle(), font.getSize() - 2);
      button.setFont(newFont);
      button.setToolTipText("Copy selected text to the clipboard");
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            copyAction();
         }
      });
      button = new JButton("Copy all");
      box.add(button);
      button.setFont(newFont);
      button.setToolTipText("Copy all text to the clipboard");
      button.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            copyAllAction();
         }
      });
      
      
      window.pack();
      window.setVisible(true);
      
      // The count field is set to match the initial retrieval of the 10 most recent entries.
      numberOfEntriesField.setValue("10");
      numberRetrievalAction(10);
   }

   private class LocalTextPane extends JTextPane {
      // Copies the selected text in the textPane to the clipboard.
      // It will do this only if the TextPane is the output from an
      // {e-log}read command.
      public void copy() {
         // The replacements assume the markup written by displayResults: bold tags are dropped and
         // each <br> becomes a newline.
         String outputString = this.getText().replaceAll("<b>",
            "").replaceAll("</b>", "").replaceAll("<br>", "\n");
         // Swapping each newline for a space keeps the length unchanged. An offset found in
         // compareString therefore cuts the same span out of outputString, and a selection
         // spanning lines can still be matched.
         String compareString = outputString.replaceAll("\n", " ");
         String selection = this.getSelectedText();

         if (selection == null) {
            CyflexLib.beep();
            return;
         }

         // Only the first occurrence counts. If the selected text appears more than once, the
         // earliest copy is taken.
         int index = compareString.indexOf(selection);

         // A selection not found in the text, or found at its very start, beeps and copies
         // nothing.
         if (index <= 0) {
            CyflexLib.beep();
            return;
         }
         StringSelection transferable =
            new StringSelection(outputString.substring(index,
                                                       index + selection.length()));
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
            transferable, transferable);
      }
   }

   // Copies the selected text in the textPane to the clipboard.
   private void copyAction() {
      logTextArea.copy();

   }

   // Copies the displayed text in the textPane to the clipboard.
   private void copyAllAction() {
      // Copy all takes the text between the <pre> tags. start + 5 skips the five characters of
      // "<pre>", and end - 1 drops the character just before "</pre>". If either tag is absent,
      // indexOf gives -1 and substring throws.
      String outputString = logTextArea.getText().replaceAll("<b>",
         "").replaceAll("</b>", "").replaceAll("<br>", "\n");
      int start = outputString.indexOf("<pre>");
      int end = outputString.indexOf("</pre>");
      StringSelection transferable =
         new StringSelection(outputString.substring(start + 5, end - 1));
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
         transferable, transferable);
   }

   // Allows the user to select previously retrieved messages based
   // on a search parameter.
   private void searchMessages() {
      // A blank search redisplays every stored message without highlighting. If nothing has been
      // retrieved yet, the no-results text appears.
      if (searchField.getText().trim().isEmpty()) {
         displayResults(retrievedMessages, false, false);
         return;
      }
      ArrayList<String> displayMessages = new ArrayList<String>(40);
      // Matching is case-insensitive. The search text is not trimmed, so leading or trailing
      // spaces must match too.
      String searchString = searchField.getText().toLowerCase();
      if (retrievedMessages != null) {
         for (int i = 0; i < retrievedMessages.length; i++) {
            if (retrievedMessages[i].toLowerCase().indexOf(searchString) >= 0 ) {
               displayMessages.add(retrievedMessages[i]);
            }
         }
      }
      // When nothing matches, the current display is left as it is.
      if (displayMessages.size() == 0) {
         CyflexLib.showMessage("No Messages Located", "No messages were located with the supplied search string.");
         return;
      }
      // Filtered results are not stored, so a later blank search still restores the full set.
      displayResults(displayMessages.toArray(new String[0]), false, true);
   }

   /**
    *  Performs the requested CyFlex operation via a request to
    *  the mediator.
    *
    * @param  startDate date of oldest message to retrieve
    * @param  endDate date of youngest message to retrieve
    */
   public void dateRetrievalAction(
      Date startDate,
      Date endDate){
      if (mediator.getFacade() != null) {
         displayResults(
            mediator.getFacade().readELog(
               startDate, endDate), true, false);
      }
   }

   /**
    *  Performs the requested CyFlex operation via a request to
    *  the mediator.
    *
    * @param  numEntries   number of entries to retrieve
    */
   public void numberRetrievalAction(int numEntries){
      if (mediator.getFacade() != null) {
      // The count is narrowed to short. For example, 40000 becomes -25536.
      displayResults(mediator.getFacade().readELog((short)numEntries), true, false);
      }
   }

   /**
    *  Displays retrieved messages in the <code>ELogRetrieval</code> results
    *  window. This method will make long lines wrap so that they do not
    *  run off the side of the text box.
    *
    * @param  results An array of Strings.  Each string contains one
    *       retrieved message.
    * @param storeMessages If <code>true</code>, it saves the results in
    * this.retrievedMessages.  Otherwise, this.retrievedMessages is unchanged.
    * @param highlightSearch If <code>true</code>, text that matches the
    * searchField value is highlighted in bold.
    */
   private void displayResults(String results[], boolean storeMessages,
      boolean highlightSearch) {

      logTextArea.setText("");

      // Null or empty results show the no-results text and leave retrievedMessages unchanged, even
      // when storeMessages is true.
      if ((results == null) || (results.length == 0)) {
         logTextArea.setText(CUILib.getUIDisplay("cui.ui.elogretrieval.no_results"));
      } else {
         if (storeMessages) {
            retrievedMessages = results;
         }
         String searchString = searchField.getText().toLowerCase();
         StringBuilder sb = new StringBuilder(1000);
         // A single <pre> block wraps all the output. copyAllAction locates the text by these
         // tags.
         sb.append("<pre>");
         String lines[];
         for (String line : results) {
            // Each message is split on newlines before wrapping, so wrapLine never receives a
            // newline.
            lines = line.split("\n");
            for (String l : lines) {
               List<String> list = new ArrayList<String>();
               wrapLine(l, list);
               for (String ll : list) {
                  
                  if (highlightSearch) {
                  // Each match is wrapped in <b> and </b>, and the message text itself is escaped
                  // so it is not read as markup. Example: "error at x" with search "at" matches
                  // at 6 and becomes "error <b>at</b> x", and the next search starts at 8 in the
                  // message text.
                  StringBuilder sb2 = new StringBuilder();
                  int start = 0;
                  int index = ll.toLowerCase().indexOf(searchString, 0);
                  while (index != -1) {
                     sb2.append(escapeHtml(ll.substring(start, index)));
                     sb2.append("<b>").append(escapeHtml(ll.substring(index,
                        index + searchString.length()))).append("</b>");
                     start = index + searchString.length();
                     index = ll.toLowerCase().indexOf(searchString, start);
                  }
                  sb2.append(escapeHtml(ll.substring(start)));
                  sb.append(sb2);
                  } else {
                     sb.append(escapeHtml(ll));
                  }
                  sb.append("<br>");
               }
            }
            // A separator follows every message, including the last.
            sb.append("<br>---------------------------------------------------------------------------<br><br>");
         }
         sb.append("</pre>");
         
         logTextArea.setText(sb.toString());
         // Moving the caret to 0 scrolls the view back to the first message.
         logTextArea.setCaretPosition(0);
      }
   }

   private static String escapeHtml(String s) {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }

   /**
    * This method adds the wrapped pieces of a line to a list.
    * It only wraps the line on word boundaries.  If there is no blank space
    * in the line, it will look back to the beginning and blindly cuts it
    * off at LINE_SIZE.
    *
    * @param line A line that may exceed LINE_SIZE.  It is guaranteed not
    * to contain <CR> characters
    * @param list A list of strings.  Using recursion, wrapLine()
    * will add to the end of the list.  The end result is a wrapped line.
    */
   private void wrapLine(String line, List<String> list) {
      // Lines of at most LINE_SIZE characters are added whole.
      if (line.length() > LINE_SIZE) {
         boolean added = false;
         // The scan runs back from column 79 to find the last whitespace within the first 80
         // characters. That whitespace stays at the end of the first piece. Example: a
         // 100-character line with its only space at 60 yields a 61-character piece, and the
         // remaining 39 characters are wrapped recursively.
         for (int i = LINE_SIZE-1; i >= 0; i--) {
         Matcher matcher = whiteSpace.matcher(line.substring(i, i+1));
         if (matcher.matches()) {
            added = true;
            String newLine = line.substring(0, i+1);
            list.add(newLine);
            newLine = line.substring(i+1);
            wrapLine(newLine, list);
            break;
         }
         }
         // With no whitespace in the first 80 characters, the line is cut at exactly 80. Recursion
         // goes one level deeper per piece.
         if(!added) {
            String newLine = line.substring(0, LINE_SIZE);
            list.add(newLine);
            newLine = line.substring(LINE_SIZE);
            wrapLine(newLine, list);
         }
      } else {
         list.add(line);
         return;
      }
   }

   /**
    *  Runs this instance of a CyFlex application.
    *
    * @param args  array of a command-line arguments passed to CUI
    */
   public static void main(String[] args) {
      CyflexLib.joinLayer("elog_retrieval");
      CyflexLib.initialize();
      Mediator mediator = new Mediator();

      // Create an instance of a stand-alone, local interface to the
      // appropriate implementation.
      CUILib.setStandaloneFacade(args, mediator);
      // The facade is set from the original arguments, while the window receives the arguments
      // returned by setExternalArgs.
      args = CyflexLib.setExternalArgs(args);
      new ELogRetrieval(args, mediator);
   }

}
