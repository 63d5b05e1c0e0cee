/*
 * Holds a branch's text and classifies it into a BranchType according to the branch's numeric
 * subtype. setBranchString stores the text first, then tests it in this order: the keyword texts,
 * the subtype forms "-" (subtype 3) and "0" (subtype 7), an integer, a leading single or double
 * quote, a path separator, and finally a single word. Classification reads subtype, so setSubtype
 * must run before the string is set.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;

public class Branch
{
	String branchString;
	BranchType branchType;
	int subtype = 0;
	final static int MAXSUBTYPES = 9;
	
	public Branch()
	{
		branchString = null;
		branchType = BranchType.unknown;
	}
	
	public int getSubtype()
	{
		return(subtype);
	}
	
	/**
	 * Accepts only integers from 0 to MAXSUBTYPES; any other text goes to CyflexLib.abortOnError.
	 * The current string is not reclassified here.
	 */
	public void setSubtype(String subtypeString)
	{
		try
		{
			subtype = Integer.parseInt(subtypeString);
		}
		catch(NumberFormatException nfe)
		{
		    CyflexLib.abortOnError("Invalid branch subtype: " + subtypeString,
		                            "Branch:setSubtype:1");
		}
		
		if ((subtype < 0) || 
		    (subtype > MAXSUBTYPES))
		{
	 		CyflexLib.abortOnError("Invalid branch subtype: " + subtypeString,
	 		                        "Branch:setSubtype:2");
		}
	}
	
	public Branch(String branchString)
	{
		this();
		setBranchString(branchString);
	}
	
	/** Return a message describing a problem, or null if there is none.
	*/
	public String setBranchString(String branchString)
	{
		this.branchString = branchString;
		branchType = BranchType.unknown;

		if (branchString == null) return(null);

		// allow blank terminate for subtype 7
		if ((subtype == 7) &&
			 branchString.equals(""))
		{
			branchType = BranchType.MODE_TERMINATE;
		}
		
		// A blank string keeps the type unknown, except under subtype 7, where it was just set to
		// MODE_TERMINATE. No message is returned either way.
		if (branchString.equals("")) return(null);
		
		if (branchString.equals(BranchType.NONE.text()))
		{
			branchType = BranchType.NONE;
		}
		else if (branchString.equals(BranchType.MODE_TERMINATE.text()))
		{
			branchType = BranchType.MODE_TERMINATE;
		}
		else if (branchString.equals(BranchType.TEST_DONE.text()))
		{
			branchType = BranchType.TEST_DONE;
		}
		else if (branchString.equals(BranchType.NEXT_MODE.text()))
		{
			branchType = BranchType.NEXT_MODE;
		}
		else if (branchString.equals(BranchType.RETURN.text()))
		{
			branchType = BranchType.RETURN;
		}
		else if ((subtype == 3) &&
		         branchString.equals("-"))
		{
			branchType = BranchType.NONE;
		}
		else if ((subtype == 7) &&
		         branchString.equals("0"))
		{
			branchType = BranchType.MODE_TERMINATE;
		}
		else
		{
			try
			{
				// Any text Integer.parseInt accepts becomes MODE_NUMBER, including a negative
				// value such as "-5".
				Integer.parseInt(branchString);
				branchType = BranchType.MODE_NUMBER;
			}
			catch (NumberFormatException nfe)
			{
			}
		
			if (branchType == BranchType.unknown)
			{
				if (branchString.startsWith("'"))
				{
					branchType = BranchType.STRING;
				}
				else if (branchString.startsWith("\""))
				{
				    branchType = BranchType.EXPRESSION;
				}
				else if (branchString.contains(File.separator))
				{
					branchType = BranchType.FILE;
				}
				else
				{
					// Splits on single whitespace characters. "count" is one token and becomes
					// STRING_VARIABLE. "a b" gives two tokens, so the message is returned with the
					// text already stored and the type left unknown.
					String[] tokens = branchString.split("\\s");
					if (tokens.length == 1)
					{
						branchType = BranchType.STRING_VARIABLE;
					}
					else
					{
						return("Invalid branching value.");
					}
				}
			}
		}
		return(null);
	}
	
	public String getBranchString()
	{
		return(branchString);
	}

	public BranchType getBranchType()
	{
		return(branchType);
	}
	
	public int getModeNumber()
	{
		int modeNumber;
		
		// Returns -1 for any branch that is not a mode number, so callers can test for that value.
		if (branchType != BranchType.MODE_NUMBER)
		{
			modeNumber = -1;
		}
		else
		{
			try
			{
				modeNumber = Integer.parseInt(branchString);
			}
			catch (NumberFormatException nfe)
			{
				modeNumber = -1;
			}
		}
		return(modeNumber);
	}
	
	public void setModeNumber(int modeNumber)
	{
		setBranchString(String.valueOf(modeNumber));
	}
}
