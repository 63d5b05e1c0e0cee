package com.sytaria.cyflex.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Common static services of the CyFlex programs: the site settings file, user preferences,
 * standard dialogs and layout helpers, the application frame, XML and JAXB helpers, file and
 * shell helpers, units and expression parsing, error reporting and database connections.
 * <p/>
 * The settings come from the file named by the system property cyflex.properties, by default
 * cyflex_home/cyflex.properties relative to the working directory. Without a display the
 * message dialogs print to standard error instead.
 */
public class CyflexLib {

	/** Set by -config_debug; callers print where their configuration came from. */
	public static boolean configurationDebug = false;
	public static String lineSeparator = System.getProperty("line.separator");

	private static final String DEFAULT_PROPERTIES = "cyflex_home/cyflex.properties";
	private static Properties properties = null;
	private static JFrame frame = null;
	private static String taskName = null;
	private static boolean testMode = false;
	private static boolean variablesInitialized = false;
	private static ExpressionParser parser = null;
	private static CyFlexFunctions cyFlexFunctions = null;

	//////////////////////////////////////////////////////////////////
	// Program start-up, environment and run mode

	/** Records the task name of this program; it is the default frame title. */
	public static void joinLayer(String taskName) {
		CyflexLib.taskName = taskName;
	}

	/** Loads the settings file. */
	public static void initialize() {
		String fileName = System.getProperty("cyflex.properties", DEFAULT_PROPERTIES);
		Properties p = readProperties(fileName);
		if (p == null) {
			System.err.println("Unable to read settings file: " + new File(fileName).getAbsolutePath());
			p = new Properties();
		}
		properties = p;
	}

	/**
	 * Handles the options common to all programs: -test turns on test mode, -dump_labels FILE
	 * reads the variables (labels) from FILE. The arguments are left in place.
	 */
	public static void processStandardOptions(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null)
				continue;
			if (args[i].equals("-test"))
				testMode = true;
			else if (args[i].equalsIgnoreCase("-dump_labels") && i + 1 < args.length) {
				Variables.setFileName(args[++i]);
				if (Variables.initialize())
					variablesInitialized = true;
				else
					showMessage("Bad Dump Labels Option", "Unable to successfully read the -dump_labels\nfile: " + args[i]);
			}
		}
	}

	/** Loads the units tables from the files the settings name. */
	public static void initializeUnits() {
		Units.readFile();
	}

	/** Arguments for a standalone run: "-internal" and empty entries are dropped, "-external" is added. */
	public static String[] setExternalArgs(String[] args) {
		Vector<String> v = new Vector<String>(args.length + 1);
		for (String a : args)
			if (a != null && !a.equals("-internal"))
				v.add(a);
		v.add("-external");
		return v.toArray(new String[0]);
	}

	/** True unless the arguments ask for a standalone window ("-external", added by setExternalArgs). */
	public static boolean isInternalRequested(String[] args) {
		for (String a : args)
			if ("-external".equals(a))
				return false;
		return true;
	}

	public static boolean getTestMode() {
		return testMode;
	}

	/** A CyFlex system has the real-time system's programs (e.g. dump_labels) on the PATH. */
	public static boolean isCyflexSystem() {
		return onPath("dump_labels");
	}

	/** A Cyrius system is a CyFlex system with the Cyrius I/O programs installed. */
	public static boolean isCyriusSystem() {
		return isCyflexSystem() && onPath("cyrius_wiring_report");
	}

	/** The real-time system is taken as running when it is installed; its commands report otherwise. */
	public static boolean isCyflexOnline() {
		return isCyflexSystem();
	}

	public static String getNotCyriusMessage() {
		return "This program runs only on a Cyrius system." + lineSeparator +
			"The Cyrius programs were not found on this computer.";
	}

	private static boolean onPath(String program) {
		String path = System.getenv("PATH");
		if (path == null)
			return false;
		for (String dir : path.split(File.pathSeparator))
			if (new File(dir, program).canExecute())
				return true;
		return false;
	}

	public static boolean isVariablesInitialized() {
		return variablesInitialized;
	}

	public static void setVariablesInitialized(boolean initialized) {
		variablesInitialized = initialized;
	}

	/** Asks the user for a labels (dump_labels output) file and reads the variables from it. */
	public static void userSetVariables() {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println("No variables (labels) available; use -dump_labels FILE.");
			return;
		}
		showMessage("Variables Not Available", "The variables (labels) could not be read." + lineSeparator +
			"Please select a labels file.");
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select Labels File");
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
			return;
		Variables.setFileName(chooser.getSelectedFile().getAbsolutePath());
		if (Variables.initialize())
			variablesInitialized = true;
		else
			showMessage("Bad Labels File", "Unable to read the labels file:" + lineSeparator + chooser.getSelectedFile());
	}

	/**
	 * Reports the use of a spec file. The status server message (SystemStatusLogger) is not
	 * sent; only the task name is kept.
	 */
	public static void specfileUse(String specFileType, String absolutePath) {
		if (configurationDebug)
			System.out.println((taskName == null ? "" : taskName + ": ") + specFileType + " " + absolutePath);
	}

	//////////////////////////////////////////////////////////////////
	// Properties and user preferences

	/** Returns the setting, or null when it is not set. */
	public static String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	public static Properties getProperties() {
		if (properties == null)
			initialize();
		return properties;
	}

	/** Makes the given properties the settings. */
	public static void setProperties(Properties p) {
		properties = p;
	}

	/** Reads a properties file; null if it can not be read. */
	public static Properties readProperties(String path) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		return p;
	}

	/** Returns the required keys that are not set in p. */
	public static Vector<String> getMissingProperties(Properties p, String[] required) {
		Vector<String> missing = new Vector<String>();
		for (String key : required)
			if (p.getProperty(key) == null)
				missing.add(key);
		return missing;
	}

	public static Preferences getUserPreferences() {
		return Preferences.userRoot().node("com/sytaria/cyflex");
	}

	//////////////////////////////////////////////////////////////////
	// Messages and standard dialogs

	private static boolean noDisplay(String title, String text) {
		if (!GraphicsEnvironment.isHeadless())
			return false;
		System.err.println(title + ": " + text);
		return true;
	}

	private static Component owner(Component parent) {
		return (parent != null) ? parent : frame;
	}

	public static void showMessage(String title, String text) {
		showMessage(title, text, null);
	}

	public static void showMessage(String title, String text, Component parent) {
		if (noDisplay(title, text))
			return;
		JOptionPane.showMessageDialog(owner(parent), text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessage(String title, String text, Component parent, Dialog.ModalityType modality) {
		if (noDisplay(title, text))
			return;
		JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(owner(parent), title);
		dialog.setModalityType(modality);
		dialog.setVisible(true);
	}

	public static void showErrorMessage(String title, String text) {
		if (noDisplay(title, text))
			return;
		JOptionPane.showMessageDialog(frame, text, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Shows a message without blocking; the caller disposes the returned dialog (null without a display). */
	public static JDialog showModelessMessage(String title, String text) {
		if (noDisplay(title, text))
			return null;
		JOptionPane pane = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(frame, title);
		dialog.setModal(false);
		dialog.setVisible(true);
		return dialog;
	}

	/** Asks a yes/no question; without a display the answer is NO_OPTION. */
	public static int confirmMessage(String title, String text) {
		return confirmMessage(title, text, null);
	}

	public static int confirmMessage(String title, String text, Component parent) {
		if (noDisplay(title, text))
			return JOptionPane.NO_OPTION;
		return JOptionPane.showConfirmDialog(owner(parent), text, title, JOptionPane.YES_NO_OPTION);
	}

	public static int exitDialog() {
		return confirmMessage("Exit", "Changes have not been saved." + lineSeparator + "Exit anyway?");
	}

	public static boolean isExitConfirmed() {
		return confirmMessage("Exit", "Do you really want to exit?") == JOptionPane.YES_OPTION;
	}

	/** Closing the dialog's window is handled by the listener only. */
	public static void dialogExit(JDialog dialog, WindowListener listener) {
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(listener);
	}

	/** Asks for an integer until the validator accepts it; null when cancelled. */
	public static Integer getIntegerFromDialog(Component parent, String prompt, Validator validator) {
		while (true) {
			String s = JOptionPane.showInputDialog(owner(parent), prompt);
			if (s == null)
				return null;
			s = s.trim();
			if (validator == null || validator.valid(s)) {
				try {
					return Integer.valueOf(s);
				} catch (NumberFormatException e) {
					showMessage("Invalid Value", "Not an integer: " + s, parent);
					continue;
				}
			}
			showMessage("Invalid Value", validator.getMessage(), parent);
		}
	}

	/** Shows a help page of cyflex.home/specfilegui/helpfiles. */
	public static void showHelpFile(String relPath, String title) {
		showHelpFile(relPath, title, false);
	}

	public static void showHelpFile(String relPath, String title, boolean modal) {
		File file = new File(getProperty("cyflex.home") + "specfilegui" + File.separator + "helpfiles" +
			File.separator + relPath);
		if (noDisplay(title, file.getPath()))
			return;
		ShowHTML show = new ShowHTML(file, title, modal);
		if (file.canRead())
			show.setVisible(true);
	}

	/** Opens a URL (or a plain file path) in the browser. */
	public static void openURLinBrowser(String url) {
		try {
			URI uri = url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? new URI(url) : new File(url).toURI();
			if (noDisplay("Open", uri.toString()))
				return;
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(uri);
			else
				executeShell("xdg-open '" + uri.toString().replace("'", "'\\''") + "'", false);
		} catch (Exception e) {
			errorOnException(e, "CyflexLib.openURLinBrowser");
		}
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	public static void positionDialog(Window dialog) {
		positionDialog(dialog, null);
	}

	/** Centres the dialog on the component, or on the application frame. */
	public static void positionDialog(Window dialog, Component relativeTo) {
		dialog.setLocationRelativeTo(owner(relativeTo));
	}

	/** A Cancel action (also on Escape) that disposes the disposable, then the window. */
	public static Action setupDisposable(final Window window, final Disposable disposable) {
		Action action = new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				if (disposable != null)
					disposable.dispose();
				window.dispose();
			}
		};
		if (window instanceof RootPaneContainer) {
			JComponent root = ((RootPaneContainer) window).getRootPane();
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
			root.getActionMap().put("cancel", action);
		}
		return action;
	}

	//////////////////////////////////////////////////////////////////
	// Application frame and cursor

	/** Creates the main frame; a null title takes the task name. No frame without a display. */
	public static void createFrame(String title) {
		if (GraphicsEnvironment.isHeadless())
			return;
		frame = new JFrame(title != null ? title : (taskName != null ? taskName : ""));
	}

	public static JFrame getFrame() {
		return frame;
	}

	public static void setFrame(JFrame f) {
		frame = f;
	}

	public static Dimension getScreenDimension() {
		if (GraphicsEnvironment.isHeadless())
			return new Dimension(1280, 1024);
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public static void setWaitCursor() {
		if (frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setStandardCursor() {
		if (frame != null)
			frame.setCursor(Cursor.getDefaultCursor());
	}

	/** setWaitCursor for threads other than the event thread. */
	public static void setWaitCursorThread() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { setWaitCursor(); }
		});
	}

	public static void setStandardCursorThread() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { setStandardCursor(); }
		});
	}

	//////////////////////////////////////////////////////////////////
	// Swing layout helpers

	public static Component createHorizontalArea(int px) {
		return Box.createRigidArea(new Dimension(px, 0));
	}

	public static Component createVerticalArea(int px) {
		return Box.createRigidArea(new Dimension(0, px));
	}

	public static Component createCenteredComponent(JComponent c) {
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(c);
		box.add(Box.createHorizontalGlue());
		return box;
	}

	public static Component createSaveCancelBox(JButton save, JButton cancel) {
		return createSaveCancelHelpBox(save, cancel, null);
	}

	public static Component createSaveCancelHelpBox(JButton save, JButton cancel, JButton help) {
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(save);
		box.add(createHorizontalArea(10));
		box.add(cancel);
		if (help != null) {
			box.add(createHorizontalArea(10));
			box.add(help);
		}
		box.add(Box.createHorizontalGlue());
		return box;
	}

	/** An "or" label indented by the given pixels. */
	public static Component orLabel(int indent) {
		Box box = Box.createHorizontalBox();
		box.add(createHorizontalArea(indent));
		box.add(new JLabel("or"));
		box.add(Box.createHorizontalGlue());
		return box;
	}

	/** Keeps a layout from stretching the component vertically. */
	public static void setFixedHeight(JComponent c) {
		c.setMaximumSize(new Dimension(c.getMaximumSize().width, c.getPreferredSize().height));
	}

	public static void setFixedWidth(JComponent c) {
		c.setMaximumSize(new Dimension(c.getPreferredSize().width, c.getMaximumSize().height));
	}

	/** A text field of fixed height; fixedWidth also keeps it at its column width. */
	public static JTextField createTextField(int columns, boolean fixedWidth) {
		JTextField field = new JTextField(columns);
		setFixedHeight(field);
		if (fixedWidth)
			setFixedWidth(field);
		return field;
	}

	/** Width in pixels of one character of the text field font. */
	public static int getDefaultWidth() {
		JTextField field = new JTextField();
		return field.getFontMetrics(field.getFont()).charWidth('m');
	}

	public static ImageIcon getIcon(String name) {
		return getIcon(name, null);
	}

	/** "#name" is an image next to the owner's class (or this class); otherwise a file path. Null if missing. */
	public static ImageIcon getIcon(String name, Component owner) {
		if (name == null)
			return null;
		if (name.startsWith("#")) {
			URL url = ((owner != null) ? owner.getClass() : CyflexLib.class).getResource(name.substring(1));
			return (url == null) ? null : new ImageIcon(url);
		}
		return new File(name).canRead() ? new ImageIcon(name) : null;
	}

	public static Color getWhite() {
		return Color.white;
	}

	public static Color getYellow() {
		return Color.yellow;
	}

	public static Color getGreen() {
		return Color.green;
	}

	public static Color getDisabledColor() {
		Color c = UIManager.getColor("TextField.inactiveBackground");
		return (c != null) ? c : Color.lightGray;
	}

	public static void expandAll(JTree tree, TreePath parent, boolean expand) {
		TreeModel model = tree.getModel();
		Object node = parent.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++)
			expandAll(tree, parent.pathByAddingChild(model.getChild(node, i)), expand);
		if (expand)
			tree.expandPath(parent);
		else
			tree.collapsePath(parent);
	}

	/** Commits the cell being edited, or cancels it if its value is not accepted. */
	public static void finishEditing(JTable table) {
		if (table.isEditing() && !table.getCellEditor().stopCellEditing())
			table.getCellEditor().cancelCellEditing();
	}

	/** The action of an unknown command: nothing is done. */
	public static void nullAction() {
	}

	//////////////////////////////////////////////////////////////////
	// XML and JAXB

	public static Node pathToNode(String xpath, Node context) {
		try {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODE);
		} catch (Exception e) {
			errorOnException(e, "CyflexLib.pathToNode: " + xpath);
			return null;
		}
	}

	public static NodeList pathToNodeList(String xpath, Node context) {
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
		} catch (Exception e) {
			errorOnException(e, "CyflexLib.pathToNodeList: " + xpath);
			return null;
		}
	}

	public static int getInt(Element e, String attribute) {
		return getInt(e, attribute, 0);
	}

	/** The attribute as an integer; the default when it is missing or not a number. */
	public static int getInt(Element e, String attribute, int defaultValue) {
		try {
			return Integer.parseInt(e.getAttribute(attribute).trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	public static String getString(Element e, String attribute, String defaultValue) {
		return e.hasAttribute(attribute) ? e.getAttribute(attribute) : defaultValue;
	}

	public static double getDouble(Element e, String attribute, double defaultValue) {
		try {
			return Double.parseDouble(e.getAttribute(attribute).trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	public static Document createNewDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			errorOnException(e, "CyflexLib.createNewDocument");
			return null;
		}
	}

	/** Appends  name="value"  (encoded); nothing for a null value. */
	public static void addAttribute(StringBuilder sb, String name, String value) {
		if (value == null)
			return;
		sb.append(' ').append(name).append("=\"").append(contentEncoder(value)).append('"');
	}

	/** Escapes text for XML content and attribute values. */
	public static String contentEncoder(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Unmarshals an XML file with the JAXB classes of the package (jakarta or javax, as the
	 * package's ObjectFactory is annotated). A JAXBElement root is unwrapped. Null on failure.
	 */
	public static Object unmarshallFile(String path, String contextPackage) {
		try {
			Class<?> factory = Class.forName(contextPackage + ".ObjectFactory");
			Object o;
			if (factory.isAnnotationPresent(jakarta.xml.bind.annotation.XmlRegistry.class)) {
				o = jakarta.xml.bind.JAXBContext.newInstance(contextPackage, factory.getClassLoader())
					.createUnmarshaller().unmarshal(new File(path));
				if (o instanceof jakarta.xml.bind.JAXBElement)
					o = ((jakarta.xml.bind.JAXBElement<?>) o).getValue();
			} else {
				o = javax.xml.bind.JAXBContext.newInstance(contextPackage, factory.getClassLoader())
					.createUnmarshaller().unmarshal(new File(path));
				if (o instanceof javax.xml.bind.JAXBElement)
					o = ((javax.xml.bind.JAXBElement<?>) o).getValue();
			}
			return o;
		} catch (Exception e) {
			System.err.println("Unable to unmarshall file " + path + ": " + e);
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////
	// Files and text

	public static Vector<String> readFileToLines(String path) {
		return readFileToLines(path, false, false);
	}

	public static Vector<String> readFileToLines(String path, boolean skipBlankAndComment) {
		return readFileToLines(path, skipBlankAndComment, false);
	}

	/** The file's lines; null if it can not be read. */
	public static Vector<String> readFileToLines(String path, boolean skipBlankAndComment, boolean trim) {
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			return readFileToLines(br, skipBlankAndComment, trim);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The lines of the reader, which is closed. skipBlankAndComment drops blank lines and lines
	 * starting with #; trim removes surrounding white space. Null on a read error.
	 */
	public static Vector<String> readFileToLines(BufferedReader br, boolean skipBlankAndComment, boolean trim) {
		Vector<String> lines = new Vector<String>();
		try {
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				if (skipBlankAndComment && (line.trim().isEmpty() || line.startsWith("#")))
					continue;
				lines.add(trim ? line.trim() : line);
			}
			br.close();
		} catch (IOException e) {
			return null;
		}
		return lines;
	}

	/** The next line that is neither blank nor a # comment; null at the end. */
	public static String readNextLine(BufferedReader br) throws IOException {
		for (String line = br.readLine(); line != null; line = br.readLine())
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				return line;
		return null;
	}

	/** Copies a file; each side may be gzip compressed. */
	public static void copyAnyFile(File src, boolean srcCompressed, File dst, boolean dstCompressed) throws IOException {
		try (InputStream fin = new FileInputStream(src);
			 InputStream in = srcCompressed ? new GZIPInputStream(fin) : fin;
			 OutputStream fout = new FileOutputStream(dst);
			 OutputStream out = dstCompressed ? new GZIPOutputStream(fout) : fout) {
			in.transferTo(out);
		}
	}

	/** True if the file has DOS (CR LF) line ends. */
	public static boolean isDOSFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1).contains("\r\n");
		} catch (IOException e) {
			return false;
		}
	}

	/** Rewrites the file with Unix line ends. */
	public static void dos2unix(String path) {
		try {
			File f = new File(path);
			String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
			Files.write(f.toPath(), s.replace("\r\n", "\n").getBytes(StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			errorOnException(e, "CyflexLib.dos2unix");
		}
	}

	public static void checkDOSConvert(String path) {
		if (isDOSFile(path))
			dos2unix(path);
	}

	public static void checkDOSConvert(File file) {
		checkDOSConvert(file.getPath());
	}

	/** A path written with / in the local form. */
	public static String adjustPathString(String path) {
		return path.replace('/', File.separatorChar);
	}

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	/** Replaces each ${name} by source.getValue(name); names without a value stay as written. */
	public static String substitute(String template, SubstituteValue source) {
		Matcher m = VARIABLE.matcher(template);
		StringBuffer sb = new StringBuffer(template.length());
		while (m.find()) {
			String value = source.getValue(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static final String[] ISO_FORMATS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
		"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" };

	/** Parses an ISO 8601 date or date-time. */
	public static Date parseISO(String text) throws ParseException {
		for (String format : ISO_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = sdf.parse(text.trim(), pos);
			if (d != null && pos.getIndex() == text.trim().length())
				return d;
		}
		throw new ParseException("Not an ISO date: " + text, 0);
	}

	public static Comparator<String> getCaseInsensitiveComparator() {
		return String.CASE_INSENSITIVE_ORDER;
	}

	/** A new instance made by the no-argument constructor; null on failure. */
	public static Object constructObject(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			System.err.println("Unable to construct " + className + ": " + e);
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////
	// Processes

	/** Runs the command line with /bin/sh -c; without waiting the result has no output. */
	public static ShellResult executeShell(String commandLine, boolean waitForOutput) {
		ShellResult result = new ShellResult();
		StringStreamingProcessOutput out = waitForOutput ? new StringStreamingProcessOutput() : null;
		StringStreamingProcessOutput err = waitForOutput ? new StringStreamingProcessOutput() : null;
		StreamingProcess process = new StreamingProcess(new String[] {"/bin/sh", "-c", commandLine}, out, err);
		if (process.start() == null) {
			result.returnValue = -1;
			result.standardOut = "";
			result.standardError = process.getMessage();
			return result;
		}
		if (waitForOutput) {
			result.returnValue = process.waitFor();
			result.standardOut = out.getOutput();
			result.standardError = err.getOutput();
		} else {
			result.standardOut = "";
			result.standardError = "";
		}
		return result;
	}

	public static ShellResult executeOneCommand(String command, boolean wait) {
		return executeShell(command, wait);
	}

	/** Starts the command; its output lines go to out and err. The caller waits for it. */
	public static StreamingProcess executeOneCommand(String command, StringStreamingProcessOutput out,
			StringStreamingProcessOutput err) throws IOException {
		StreamingProcess process = new StreamingProcess(new String[] {"/bin/sh", "-c", command}, out, err);
		if (process.start() == null)
			throw new IOException(process.getMessage());
		return process;
	}

	//////////////////////////////////////////////////////////////////
	// Units and expressions

	/**
	 * Splits "name[units]" or "12[kPa]" into {name or value, units}. The units are null when
	 * there are none; both are null for a null string.
	 */
	public static String[] parseNameUnits(String s) {
		String[] result = new String[2];
		if (s == null)
			return result;
		int open = s.indexOf('[');
		if (open < 0) {
			result[0] = s.trim();
			return result;
		}
		result[0] = s.substring(0, open).trim();
		int close = s.indexOf(']', open);
		String units = ((close < 0) ? s.substring(open + 1) : s.substring(open + 1, close)).trim();
		result[1] = units.isEmpty() ? null : units;
		return result;
	}

	/** Converts a value between two units keywords. */
	public static double convert(double value, String fromUnits, String toUnits) {
		initializeUnits();
		UnitsOfMeasure from = Units.getUnits(fromUnits);
		UnitsOfMeasure to = Units.getUnits(toUnits);
		if (from == null || to == null)
			throw new IllegalArgumentException("Unknown units: " + (from == null ? fromUnits : toUnits));
		return from.convert(to, value);
	}

	public static synchronized ExpressionParser getParser() {
		if (parser == null)
			parser = new ExpressionParser();
		return parser;
	}

	public static synchronized CyFlexFunctions getCyFlexFunctions() {
		if (cyFlexFunctions == null)
			cyFlexFunctions = new CyFlexFunctions();
		return cyFlexFunctions;
	}

	//////////////////////////////////////////////////////////////////
	// Error reporting

	/** Reports the exception and returns. */
	public static void errorOnException(Exception e, String where) {
		e.printStackTrace();
		showErrorMessage("Error", where + ":" + lineSeparator + e);
	}

	/** Reports the error and returns. */
	public static void errorOnError(String message, String where) {
		showErrorMessage("Error", where + ":" + lineSeparator + message);
	}

	/** Reports the exception and ends the program. */
	public static void abortOnException(Exception e, String where) {
		errorOnException(e, where);
		System.exit(1);
	}

	/** Reports the error and ends the program. */
	public static void abortOnError(String message, String where) {
		errorOnError(message, where);
		System.exit(1);
	}

	//////////////////////////////////////////////////////////////////
	// Database

	/** Opens a JDBC connection; a connect string not starting with "jdbc:" is an Oracle thin address. */
	public static Connection rdbopen(String login, String password, String connect) throws SQLException {
		return rdbopen(login, password, connect, null);
	}

	public static Connection rdbopen(String login, String password, String connect, String driverClass) throws SQLException {
		if (driverClass != null) {
			try {
				Class.forName(driverClass);
			} catch (ClassNotFoundException e) {
				throw new SQLException("Driver class not found: " + driverClass, e);
			}
		}
		String url = connect.startsWith("jdbc:") ? connect : "jdbc:oracle:thin:@" + connect;
		return DriverManager.getConnection(url, login, password);
	}

	/**
	 * The connection to the MSU database: the databaseServer system property (as the MSU
	 * programs use it) with the login and password of the MSU settings.
	 */
	public static Connection getConnection() throws SQLException {
		return rdbopen(getProperty("com.sytaria.cyflex.cui.msu.login"),
			getProperty("com.sytaria.cyflex.cui.msu.password"), System.getProperty("databaseServer"));
	}
}
