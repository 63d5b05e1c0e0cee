/*
 * Keeps the header keywords in order and applies writing, saving and renumbering to each of them.
 * add and removeElement mark the file modified through the mediator. addKeyword skips names
 * already present and does not mark the file modified. setMediator must be called before any of
 * these.
 */
package com.sytaria.cyflex.gp_test;

import java.io.PrintWriter;
import java.util.Vector;

/*
 * HeaderList is a list of GP-TEST header keywords (GLOBAL_EVENTS, REGISTERED_EVENTS, etc.)
 */

public class HeaderList {
	Vector<Keyword> headers = new Vector<Keyword>(1, 1);
	Mediator mediator;

	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	/**
	 * Uses the first keyword whose name matches. It sets entry itemNumber of that keyword's first
	 * multiple-branch element to toNum as text. It returns an error string when no keyword
	 * matches, otherwise whatever setMultipleValue returns.
	 */
	public String setConnection(String keywordString, int itemNumber, int toNum) {
		Keyword k = null;
		for (Keyword k2 : headers) {
			if (k2.getKeywordName().equals(keywordString)) {
				k = k2;
				break;
			}
		}

		if (k == null) {
			return ("Keyword " + keywordString + " not located in action  keyword list.");
		}

		KeywordDefinition kd = k.getKeywordDefinition();
		// Requires the keyword to have at least one multiple-branch index; on an empty Vector,
		// elementAt(0) throws ArrayIndexOutOfBoundsException.
		int multiIndex = kd.getMultipleBranchIndexes().elementAt(0);
		String elementLabel = kd.getMultipleElement(multiIndex).getLabel();
		return k.setMultipleValue(elementLabel, itemNumber, "" + toNum);
	}

	public Vector<Keyword> getKeywords() {
		return headers;
	}

	public void removeElement(Keyword k) {
		headers.removeElement(k);
		mediator.setFileModified(true);
	}

	public void write(PrintWriter cof) {
		for (Keyword k : headers) {
			k.write(cof);
		}
	}

	public void save() {
		for (Keyword k : headers) {
			k.save();
		}
	}

	public void add(Keyword keyword) {
		headers.add(keyword);
		mediator.setFileModified(true);
	}

	/**
	 * Returns false, and adds nothing, when a keyword of that name is already present. A new
	 * keyword is built from the definition table and given this list's mediator.
	 */
	public boolean addKeyword(String keywordName) {
		for (Keyword k : headers) {
			if (k.getKeywordName().equals(keywordName)) {
				return false;
			}
		}

		Keyword keyword = new Keyword(gp_test.getKeywordDefinitions().get(keywordName), null);
		keyword.setMediator(mediator);
		headers.add(keyword);
		return true;
	}

	/*
	 * Returns the header keywords that may have branches:
	 * GLOBAL_EVENTS and REGISTERED_EVENTS.
	 */
	public Vector<Keyword> getBranchingKeywords() {

		Vector<Keyword> keywords = new Vector<Keyword>(1, 1);

		for (Keyword k : headers) {
			if (k.getKeywordName().equals("GLOBAL_EVENTS") || k.getKeywordName().equals("REGISTERED_EVENTS")) {
				keywords.add(k);
			}
		}
		return keywords;
	}

	/**
	 * Each keyword receives the same old mode number array and renumbers its own references.
	 */
	public void renumber(int oldModeNumbers[]) {
		for (Keyword k : headers) {
			k.renumber(oldModeNumbers);
		}
	}
}
