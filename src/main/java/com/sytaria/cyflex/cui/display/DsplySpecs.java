package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DataConsumerCollection;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.facade.VariableAttributes;
import com.sytaria.cyflex.specfiles.BufferedPushbackReader;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The Dsply_Specs application. This class reads a dsply_specs file
 * (old or keyword format) and shows its pages.
 * 
 * @see DsplySpecsView
 * @see DsplySpecsVariable
 * @see DisplaySettings
 * @see VariableName
 * @see VariableUnits
 * @see VariableValue
 */
public class DsplySpecs extends DataConsumerCollection {

	/**
	 * A single field so every reader method below shares one input position and can push back
	 * lines for one another.
	 */
	BufferedPushbackReader br;
	
	/**
	 * Format names are compared case-sensitively, so a format line must use exactly one of these
	 * spellings.
	 */
	private static String[] validFormats = {"COND", "ECM_FRM", "FRM2", "LIST"};
	
	static boolean readonly;
	
	static public class Page {
		String name;
		Vector<Group> groups;		// Top level Groups for this page.
		
		Vector<String> groupNames = new Vector<String>(1,1);

		Page() {
		}
	}
	
	public static class Group {
		String name;
		String title;
		/** The group format name. */
		public String format;
		public String groupColor;
		public String groupBackgroundColor;
		public String groupExceptionColor;
		
		VariableAttributes[] attributes;
		Vector<DsplySpecsVariable> variables = new Vector<DsplySpecsVariable>(1,1);
		
		DisplaySettings displaySettings;

		/**
		 * The group's color names are resolved into the passed settings object, which is then
		 * kept, so the caller's instance is changed and shared.
		 */
		public void setDisplaySettings(DisplaySettings ds) {
			ds.displayColor = new CyflexDisplayColor(
					 CyflexDisplayColor.getColor(groupColor),
					 CyflexDisplayColor.getColor(groupExceptionColor));
			ds.backgroundColor = CyflexDisplayColor.getColor(groupBackgroundColor);
			displaySettings = ds;
		}
		String faceName = "Monospaced";
		int fontSize = 15;
		
		public Group() {
		}
		
		public void setVariables(Vector<DsplySpecsVariable> v) {
			variables = v;
		}
	}
	
	Vector<Group> groups;
	Vector<Page> pages;

	DsplySpecsView[] views;
	
	/**
	 * Construct a DsplySpecs.
	 * @param mediator The Mediator object to use.
	 */
	public DsplySpecs(Mediator mediator) {
		setMediator(mediator);
		setApplicationName("dsply_specs");
	}

	/** Return Vector of Page objects. */
	
	public Vector<Page> getPages() {
		return pages;
	}
	
	/**
	 * Read the entire Dsply_Specs file. 
	 * @return Null if OK, an error string if it failed.
	 */
	
	@Override
	public String readFile(String filename) {
		
		// Both lists are rebuilt on every read so a reread never mixes in pages or groups from an
		// earlier file.
		groups = new Vector<Group>(1,1);
		pages = new Vector<Page>(1,1);
		
		// Find the file in the CUI search path.
		
		String cuiFileName = mediator.findFileName(filename);
		
		br = null;
		try {
			br = new BufferedPushbackReader(new BufferedReader(new FileReader(cuiFileName)));
			// Peek at the first significant line and push it back, so whichever reader runs still
			// sees it; a leading "@" selects the keyword format.
			String b = nextLine();	// Get a line, skip blanks and comments.
			if (b == null) return null;
			br.pushback(b);
			String ret = null;
			
			if (b.startsWith("@")) {
				ret = readKeywordFormat();
			} else {
				ret = readOldFormat();
			}
			
			if (ret != null) return ret;

		} catch (IOException ex) {
			CyflexLib.showMessage("Unable To Read File", "Unable to read " + filename + "\n" + ex);
			return "ERROR READING FILE";
		} finally {
			closeReader();
		}
		
		// Group names used in the Page are now known. Find the group pointers.
		
		StringBuilder b = new StringBuilder(40);
		
		// Names are resolved only after the whole file is read, because a keyword-format page may
		// name a group defined later in the file.
		for (Page p: pages) {
			p.groups = new Vector<Group>(p.groupNames.size());
			for (String groupName: p.groupNames) {
				boolean found = false;
				for (Group g: groups) {
					if (groupName.equals(g.name)) {
						p.groups.addElement(g);
						found = true;
						break;
					}
				}
				// An unknown name is collected into the result message rather than stopping, so
				// every missing group is reported at once; names that were found stay on the page.
				if (!found) {
					b.append("Group not located: ");
					b.append(groupName);
					b.append("\n");
				}
			}
			// Names are no longer needed once resolved to group objects.
			p.groupNames = null;
		}
		
		return b.length() == 0 ? null : b.toString();
	}
	
	private void closeReader() {
		if (br == null) return;
		try {
			br.close();
		} catch (IOException ex) {
		}
	}
	
	private String readKeywordFormat() throws IOException {
		
		for (String b = nextLine(); b != null; b = nextLine()) {
			// Lines that are neither @GROUP nor @PAGE at this level are skipped.
			if (b.equalsIgnoreCase("@GROUP")) {
				String ret = readKeywordGroup();
				if (ret != null) return ret;
			} else if (b.equalsIgnoreCase("@PAGE")) {
				String ret = readKeywordPage();
				if (ret != null) return ret;
			}
		}
		
		return null;
	}
	
	private String readKeywordPage() throws IOException {
		Page page = new Page();
		
		// Read page name.
		
		page.name = nextLine();
		// At end of file the page is dropped and the read still counts as successful.
		if (page.name == null) return null;
		
		// Read next line, if it's not the expected @GROUPS_IN_PAGE, error.
		
		String b = nextLine();
		if (b != null && !b.equalsIgnoreCase("@GROUPS_IN_PAGE")) {
			return "@GROUPS_IN_PAGE not located where expected.";
		}
		
		if (b == null) return null; // Missing group...
		
		// Read names of groups used on this page. 
		
		b = nextLine();
		while (b != null) {
			if (b.startsWith("@")) {
				break;
			}
			
			addGroupsToPage(b, page);
			b = nextLine();
		}
		
		// The "@" line that ended the group list belongs to the outer loop, so it is returned to
		// the reader.
		if (b != null) br.pushback(b);
		
		pages.addElement(page);
		
		return null;
	}
	
	/** Get a line from the input file, skipping over blank lines 
	 * and comment lines. This method also concatenates lines that
	 * have an ending backslash character. Null on EOF. The line returned
	 * has leading and trailing space removed.
	 */
	
	private String nextLine() throws IOException {
		String b = br.readLine();
		
		while (b != null) {
			if (b.trim().equals("")) {
				b = br.readLine();
				continue;
			}
			
			if (b.trim().startsWith("#")) {
				b = br.readLine();
				continue;
			} else {
				break;
			}
		}

		// See if line ends with \ character (like in make). 
		// Concatenate lines until a non-continuation line, skipping blanks and comments.
		
		while (b!= null && b.endsWith("\\")) {
			String following = br.readLine();
			while (following != null && (following.trim().equals("") || following.trim().startsWith("#"))) {
				following = br.readLine();
			}
			b = b.substring(0, b.length() - 1) + (following == null ? "" : following.trim());
		}
		
		if (b == null) return null;
		return b.trim();
	}
		
	private String readOldFormat() throws IOException {
		
		// Read the number of groups, skipping blank lines and comments (#..)

		int n = 0;
			
		String b = nextLine();
		if (b == null) return null;
		try {
			n = Integer.parseInt(b);
		} catch (NumberFormatException e) {
			return "Bad number of groups in file.";
		}

		// Read the groups, looking for the expected ones...
		
		groups = new Vector<Group>(n);

		for (int i = 0; i < n; i++) {
			Group group = new Group();
			groups.addElement(group);
			// Old-format groups are named by their position, "0", "1" and so on, which is how page
			// lines refer to them.
			group.name = "" + i;
			String ret = readOldGroup(group);
			if (ret != null) return ret;
		}
		
		b = nextLine();
		if (b == null) return null;	// Missing pages...
		
		try {
			n = Integer.parseInt(b);
		} catch (NumberFormatException e) {
			System.out.println(b);
			return "Bad number of pages in file.";
		}
		
		pages = new Vector<Page>(n);
		
		// Read the pages, looking for the expected ones...
		for (int i = 0; i < n; i++) {
			// Read name of page.
			Page page = new Page();
		
			page.name = nextLine();
			if (page.name == null) {
				// A short file is reported, but the pages read so far are kept and success is
				// returned.
				CyflexLib.showMessage("Page Count Mismatch", "There are fewer pages found than expected.\nExpected: " + n + "\nFound: " + i);
				return null;
			}
			pages.addElement(page);
			
			b = nextLine();
			
			// In the old format each page name is followed by exactly one line of group names.
			addGroupsToPage(b, page);
		}
		
		return null;
	}


	private void addGroupsToPage(String b, Page page) {
		SimpleTokenizer st = new SimpleTokenizer(b);
		// Quotes are kept so a quoted token can be told apart as a conditional group.
		st.setRetainQuotes(true);
		
		String t = st.nextToken();
		while (t != null) {
			if (t.startsWith("\"")) {
				processPNPGroup(t, page);
			} else {
				page.groupNames.addElement(t);
			}
			t = st.nextToken();
		}
	}
	
	/**
	 * A quoted token holds a parameter name and a file name separated by spaces. The group is used
	 * only when the facade gives the parameter a nonzero value.
	 */
	private void processPNPGroup(String t, Page page) {
		// If conditional group, process it and see what we do.
		
		String s[] = t.substring(1, t.length() - 1).split(" +");
		
		String[] name = new String[1];
		name[0] = s[0];
		
		if (mediator.getFacade() == null) {
			// No facade, the condition can not be evaluated.
			return;
		}
		
		double[] val = mediator.getFacade().getValuesDouble(name);
		
		if (val[0] == 0) {
			// False, do nothing...
			return;
		}
		
		// Group should be found.
		
		// Search the group list by the parameter name; a previous use of the group could be used.
		
		for (Group g: groups) {
			if (g.name.equals(s[0])) {
				page.groupNames.addElement(g.name);
				return;
			}
		}
		
		// Group is not on the group list, so we must read in the group.

		DsplySpecs pnp = new DsplySpecs(mediator);
		
		String ret = pnp.readPnpFile(mediator.findFileName(s[1]));
		if (ret != null) {
			StringBuilder b = new StringBuilder(100);
			b.append("Unable to read PNP file: ").append(s[1]).append("\n").append(ret);
			ret = b.toString();
			System.out.println(ret);
			CyflexLib.showMessage("Error Reading PNP File", ret);
			return;
		}
		
		// Group was obtained, add it to our list.
		
		Group g = pnp.groups.elementAt(0);
		// The group is registered under its file name, and that name goes on the page, so the
		// resolution pass in readFile finds it.
		g.name = s[1];
		groups.addElement(g);
		
		page.groupNames.addElement(s[1]);
	}
	
	/** Read a group information. A string is returned on error. */
	
	private String readOldGroup(Group group) throws IOException {

		// Read title.
		
		group.title = nextLine();
		if (group.title == null) return null;
		
		// Read format qualifiers
		
		String ret = readFormat(group);
		if (ret != null) return ret;
		
		// Read the group variables.
		
		readVariables(group, true);
		
		// Perfect file.
		
		return null;
	}
	
	private String readKeywordGroup() throws IOException {
		// Read group name.
		
		Group group = new Group();
		
		group.name = nextLine();
		if (group.name == null) return null;
		
		for (String b = nextLine(); b != null; b = nextLine()) {
			if (b.equalsIgnoreCase("@TITLE")) {
				group.title = nextLine();
				if (group.title == null) return null;
				continue;
			}
			
			if (b.equalsIgnoreCase("@FORMAT")) {
				String ret = readFormat(group);
				if (ret != null) return ret;
				continue;
			}
			
			if (b.equalsIgnoreCase("@VARIABLES")) {
				readVariables(group, false);
				continue;
			}
			
			br.pushback(b);
			break;
		}
		
		groups.addElement(group);
		
		return null;
	}

	
	/**
	 * Read group variables. Stop at "End" (old format) or an @ line (keyword format).
	 * @param group The group being read. Variables added to it.
	 * @param oldSyntax True if the file is in the old format.
	 */
	
	private void readVariables(Group group, boolean oldSyntax) throws IOException {
		
		// Read the lines that represent variables. 
		// Each line looks like s[0]<space>s[1], but s[1] is optional.
		
		String[] name = null;
		String t, b = nextLine();
		
		while (b != null) {
			if (!oldSyntax && b.startsWith("@")) break;
			if (oldSyntax) {
				t = b.trim();
				String[] s = t.split(" +");
				// In the old format the END line is consumed; in the keyword format the ending "@"
				// line is pushed back below.
				if (s[0].toUpperCase().equals("END")) break;
			}
				
			// Any line whose first three characters are ROW, in any case, is a row line. "ROW a b
			// c" gives a, b and c with row indexes 0, 1 and 2.
			if (b.length() >= 3 && b.substring(0,3).equalsIgnoreCase("ROW")) {
				String[] s = b.split(" +");
				for (int i = 1; i < s.length; i++) {
					group.variables.addElement(new DsplySpecsVariable(s[i], null, (i-1)));
				}
			} else
			if (b.length() >= 6 && b.substring(0,6).equalsIgnoreCase("STRING")) {
				// STRING <name>
				// 0      1
				
				String[] s = b.split(" +");
				if (s.length != 2) {
					CyflexLib.showMessage("Bad STRING Macro", "Invalid STRING macro line: " + b + "\nIgnored."); 
				} else {
					DsplySpecsVariable v = new DsplySpecsVariable(s[1], null, true);
					group.variables.addElement(v);
				}
			} else {
				String[] s = b.split(" +");
				
				// If a macro was specified alone on the line, expand it to names.
				name = s.length == 1 ? DsplySpecsLogicalMacros.translateMacroToNames(s[0], mediator.getFacade()) : null;
				
				if (name == null) {
					DsplySpecsVariable v = new DsplySpecsVariable(s[0], s.length > 1 ? s[1] : null);
					group.variables.addElement(v);
				} else for (String j: name) {
					DsplySpecsVariable v = new DsplySpecsVariable(j, null);
					group.variables.addElement(v);
				}
			}
			b = nextLine();
		}
		
		if (b != null && !oldSyntax) br.pushback(b);
	}

	// Read group format.

	private String readFormat(Group group) throws IOException {
		// Format record: format name, group color, group background color, group exception color
		
		String b = nextLine();
		if (b == null) return null;
		
		String s[] = b.split(" +");
		// A format line must have exactly four tokens: a format name and then the group,
		// background and exception colors.
		if (s.length != 4) {
			return "Wrong number of items on group format line, 4 required.\nLine: " + b;
		}
		
		// Look for a valid name.
		
		boolean isOK = false;
		
		for (String i: validFormats) {
			if (i.equals(s[0])) {
				isOK = true;
				break;
			}
		}
		
		if (!isOK) {
			return "Bad format name in line: " + b;
		}
		
		// Validate the colors.
		
		for (int i = 1; i < 4; i++) {
			if (!CyflexDisplayColor.isColorValid(s[i])) {
				return "Bad color name in line: " + b;
			}
		}
		
		// Fields are set only after every check passes, so a rejected line leaves the group
		// unchanged.
		group.format = s[0];
		group.groupColor = s[1];
		group.groupBackgroundColor = s[2];
		group.groupExceptionColor = s[3];
		
		return null;
	}
	
	public void showPages(boolean showAnywhere) {

		window = createApplicationWindow(!showAnywhere, "dsply_specs: " + filename, mediator);

		DsplySpecsPage[] pgs = new DsplySpecsPage[pages.size()];
		String[] titles = new String[pages.size()];
		// Views are stored in page order, so getNames can index them by page number.
		views = new DsplySpecsView[pages.size()];
		
		int i = 0;
		for (Page page: pages) {
			pgs[i] = new DsplySpecsPage(page, mediator);
			titles[i] = page.name;
			views[i] = pgs[i].getView();
			i++;
		}
		showPages(pgs, titles, views);
	}

    @Override
    public String[] getNames(int page) {
        return views[page].getNames().toArray(new String[0]);
    }

	public static void main(String[] args) {
		
		// Handle creation as standalone (not from another app).
		
		CyflexLib.joinLayer("jdsply_specs");
		Mediator mediator = new Mediator();
		CUILib.setStandaloneFacade(args, mediator);
			
		args = CyflexLib.setExternalArgs(args);
		DsplySpecs dsplySpecs = new DsplySpecs(mediator);
		
		String filename = null;
		readonly = false;
		
		for (int i = 0; i < args.length; i++) {
			// Every option except -readonly consumes the following argument; if several file names
			// are given, the last one wins.
			if (args[i].startsWith("-")) {
				if (args[i].equals("-readonly")) {
					readonly = true;
				} else {
					// Skip the option's value.
					i++;
				}
			} else {
				filename = args[i];
			}
		}
		
		if (filename == null) {
			CyflexLib.showMessage("No File", "No dsply_spec on the command line.\nCan not proceed.");
			System.exit(1);
		}
		
		String ret = dsplySpecs.setFilename(filename);
		if (ret != null) {
			CyflexLib.showMessage("Read Error", "Error reading " + filename + "\n" + ret);
			return;
		}
		
        dsplySpecs.showPages(true);
	}
	
	String readPnpFile(String filename) {
		
		Group group;
		
		br = null;
		try {
			// The list is reset so the group read from this file is element 0.
			groups = new Vector<Group>(1);
			
			// The caller has already resolved this path, so no search-path lookup is done here.
			String cuiFileName = filename;

			br = new BufferedPushbackReader(new BufferedReader(new FileReader(cuiFileName)));
			String b = nextLine();	// Get a line, skip blanks and comments.
			if (b == null) return "Empty file: " + filename;
			br.pushback(b);
			String ret = null;
			
			if (b.startsWith("@")) {
				ret = readKeywordGroup();
			} else {
				group = new Group();
				ret = readOldGroup(group);
				if (ret == null) groups.addElement(group);
			}
			
			return ret;

		} catch (IOException ex) {
			return ex.toString();
		} finally {
			closeReader();
		}
	}	
}
