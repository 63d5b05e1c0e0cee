/*
 * Collects static helpers for the TRI code. They change a test request's name in its XML, copy
 * files and directory trees, and update Swing trees. Other helpers write escaped XML text, read an
 * element's direct children, and find base names and numeric suffixes in instance names. The tree
 * helpers print a stack trace when called off the event dispatch thread but still run.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A class to hold all static members for the TRI portion of Cyflex. */

public class TRLib {

	/**
	 * Matches a lazy prefix, one space, then trailing digits to the end. "A B 3" gives "A B" and
	 * "3", and "Screen " gives "Screen" and an empty group 2.
	 */
	static Pattern templateMatch = Pattern.compile("(^.*?) ([0-9]*$)");

	/**
	 * Exceptions from reading or editing the document reach the caller. Only failures while
	 * writing the target are caught, printed and shown to the user.
	 */
	static void changeName(File sourceFile, File targetFile, String submitName) throws Exception {
		// change name requires two operations to occur:  1). change the attribute in the file and 2). save the file
		// under the target name.

		// Get the DOM so that we can change a single attribute.
		XMLHelper helper = new XMLHelper();
		Document document = helper.getDocument(sourceFile.getAbsolutePath(),null);
		// The test request name appears in the TestRequestData node within the test request.
		Element element =
				(Element) CyflexLib.pathToNode("/TestRequest/TestRequestData",document.getDocumentElement());
		// The name is in the test request attribute.
		Attr attribute = element.getAttributeNode("testRequest");
		// Only the testRequest attribute changes; the rest of the document is written to the
		// target unchanged.
		attribute.setValue(submitName);

		// Save the transformed file.
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(document),new StreamResult(targetFile));
		} catch (Exception e) {
			e.printStackTrace();
			CyflexLib.showMessage("Error Renaming","An error occurred when changing\nthe name of your test request:\n" + e);
		}
	}

	/** Return a null if the string contains only blanks. */
	static String nullOnEmpty(String s) {
		// Returns the trimmed text, so "  ab " gives "ab", while null or "   " gives null.
		return (s == null) || s.trim().isEmpty()? null : s.trim();
	}

	public static void copyDirectory(File sourceDirectory, File targetDirectory) throws IOException {
		// sourceDirectory must be an existing directory. Subdirectories are created with mkdir,
		// whose result is not checked, and then copied recursively.
		for (File f : sourceDirectory.listFiles()) {
			File target = new File(targetDirectory, f.getName());
			if (f.isDirectory()) {
				target.mkdir();
				copyDirectory(f, target);
			} else {
				copyAnyFile(f, new File(targetDirectory, f.getName()));
			}
		}
	}

	/**
	 * Copies in 10000-byte chunks and overwrites any existing target.
	 */
	public static void copyAnyFile(File source, File target) throws IOException {
		byte[] buffer = new byte[10000];

		BufferedInputStream is = new BufferedInputStream(new FileInputStream(source));
		try {
			FileOutputStream os = new FileOutputStream(target,false);
			try {
				int size = is.read(buffer,0,10000);

				// read returns -1 only at end of stream. A 25000-byte file is written as 10000,
				// 10000 and 5000 bytes.
				while (size >= 0) {
					os.write(buffer,0,size);
					size = is.read(buffer,0,10000);
				}
			} finally {
				// The nested finally blocks close the output before the input, and the input is
				// still closed if the output cannot be opened.
				os.close();
			}
		} finally {
			is.close();
		}
	}

	static void scrollToVisible(Node node) {
		// Calling from another thread is reported with a stack trace but does not stop the call.
		if (! SwingUtilities.isEventDispatchThread()) Thread.dumpStack();

		// Expands, selects, then scrolls, so the path is open before it is scrolled into view.
		node.getTree().expandPath(node.getTreePath());
		node.getTree().setSelectionPath(node.getTreePath());
		node.getTree().scrollPathToVisible(node.getTreePath());
	}

	static void nodeChanged(Node n) {
		if (! SwingUtilities.isEventDispatchThread()) Thread.dumpStack();

		// Skips the notification for a node that is not attached to a tree.
		if (n.getTree() != null) n.getModel().nodeChanged(n);
	}

	static void addViewableNode(Node child, Node parent, int index) {
		if (! SwingUtilities.isEventDispatchThread()) Thread.dumpStack();

		// insertNodeInto notifies the model's listeners, so the tree shows the child at once.
		parent.getModel().insertNodeInto(child,parent,index);

	}

	static void createElement(StringBuilder sb, String name, String value) {
		// Null or blank values produce no element. The value is escaped, so the parser reads it
		// back as given.
		if ((value != null) && (! value.trim().isEmpty()))
			sb.append("<").append(name).append(">").append(CyflexLib.contentEncoder(value)).append("</").append(name).append(">\n");
	}

	static void append(StringBuilder sb, String name, String value) {
		// Written as a single-quoted attribute, escaped. Null or blank values are left out.
		if ((value != null) && (! value.trim().isEmpty())) sb.append(" ").append(name).append("='").append(CyflexLib.contentEncoder(value)).append("'");
	}

	/**
	 * Unlike the string form, a boolean is always written, as 'true' or 'false'.
	 */
	static void append(StringBuilder sb, String name, boolean value) {
		sb.append(" ").append(name).append("='").append(value ? "true" : "false").append("'");
	}

	/**
	 * Looks only at direct children, not deeper descendants, and keeps document order.
	 */
	static List<Element> getElementsByTag(org.w3c.dom.Node parent, String tagName) {
		NodeList nl = parent.getChildNodes();
		ArrayList<Element> elements = new ArrayList<Element>(10);

		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element e = (Element) nl.item(i); 
				if (e.getTagName().equals(tagName)) elements.add(e); 
			}
		}

		return elements;
	}

	/**
	 * Returns the first direct child with the tag, or null if there is none.
	 */
	static Element getElementByTag(org.w3c.dom.Node parent, String tagName) {
		NodeList nl = parent.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				Element e = (Element) nl.item(i); 
				if (e.getTagName().equals(tagName)) return e; 
			}
		}

		return null;
	}

	static void expand(Node n, boolean state) {
		if (! SwingUtilities.isEventDispatchThread()) Thread.dumpStack();

		if (state) n.getTree().expandPath(n.getTreePath());
		else n.getTree().collapsePath(n.getTreePath());
	}

	/**
	 * "Screen 3" gives "Screen"; a name with no space before its end, such as "Screen", comes back
	 * unchanged.
	 */
	public static String findBase(String name) {
		Matcher m = templateMatch.matcher(name);

		return m.matches()? m.group(1) : name;

	}

	/**
	 * With base "Screen" and max 4, "Screen 7" gives 7, "Other 9" gives 4, and "Screen " gives 4.
	 */
	public static int findMax(String name, String baseName, int max) {
		if (name == null) return max;

		Matcher m = templateMatch.matcher(name);

		if (m.matches()) {
			// The empty check keeps parseInt from receiving "" when the name ends in a space with
			// no digits.
			if (m.group(1).equals(baseName) && ! m.group(2).isEmpty()) max = Math.max(max, Integer.parseInt(m.group(2)));
		}

		return max;
	}

	static void expandAll(JTree tree, TreePath treePath, boolean expand, Mediator mediator) {
		// Queues the expansion on the event thread and returns before it happens.
		SwingUtilities.invokeLater(new ExpandAll(tree,treePath,expand,mediator));
	}

	static String getDisplayTypeName(Element e) {
		String name = e.getAttribute("nameTemplate");

		// DOM returns "" for a missing attribute, so the baseType attribute is used when there is
		// no nameTemplate.
		return ((name == null) || name.isEmpty())? e.getAttribute("baseType") : name;
	}

	static void dumpNode(Node root) {
		System.err.println("Dump node:");
		System.err.println(root.getBaseType() + " " + root.getInstanceName());
		dumpChildNode(root,"   ");
	}

	/**
	 * Indents three more spaces for each level, printing the whole subtree depth-first.
	 */
	static void dumpChildNode(Node root, String indent) {
		for (Node n : root.getChildren()) {
			System.err.println(indent + n.getBaseType() + " " + n.getInstanceName());
			dumpChildNode(n,indent + "   ");
		}
	}

	//////////////////////////
	//// Runnables

	static class UpdateTreeRoot implements Runnable {
		private ContainerNode cn;

		UpdateTreeRoot(ContainerNode cn) { this.cn = cn; }

		public void run() {
			// Replacing the model's root makes the tree redraw from this container.
			cn.getModel().setRoot(cn);
		}
	}

	static class ExpandAll implements Runnable {
		private JTree tree; private TreePath treePath;  private boolean expand; private Mediator mediator;

		ExpandAll(JTree tree, TreePath treePath, boolean expand, Mediator mediator) {
			this.tree = tree;
			this.treePath = treePath;
			this.expand = expand;
			this.mediator = mediator;
		}

		public void run() {
			// Delegates the whole expand or collapse to CyflexLib on the event thread.
			CyflexLib.expandAll(tree,treePath,expand);
		}
	}
}
