package com.sytaria.cyflex.utilities;

import com.sytaria.cyflex.utilities.expression.ComputedExpression;
import com.sytaria.cyflex.utilities.expression.ParseException;
import com.sytaria.cyflex.utilities.expression.TokenMgrError;

import java.io.StringReader;
import java.util.Vector;

////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
public class ExpressionParser
{
	private static ComputedExpression parser =	// expressions with units
		new ComputedExpression(new java.io.StringReader("a"));
	private static com.sytaria.cyflex.utilities.expression2.ComputedExpression parser2 =	// expressions without units
		new com.sytaria.cyflex.utilities.expression2.ComputedExpression(new java.io.StringReader("a"));
	
	private Vector<String> literals;

	////////////////////////////////////////////////////////////////
	public String parseExpression(String statement)
	{
		String res=null;
		// decide if we will use parser or parser2
		boolean noUnits = statement.trim().startsWith("{");
		// prepare a string reader for the expression for the chosen parser
		StringReader sr = new StringReader(statement.trim());
		if (noUnits)
			parser2.ReInit(sr);
		else
			parser.ReInit(sr);

		// attempt to parse the expression
		try
		{
			if (noUnits)
			{
				parser2.Input();
				literals = parser2.getLiterals();
			}
			else
			{
				parser.Input();
				literals = parser.getLiterals();
			}
		}
		catch (TokenMgrError tme)
		{ res = tme.getMessage(); }
		catch ( ParseException pe )
		{ res = pe.getMessage(); }
		catch ( com.sytaria.cyflex.utilities.expression2.ParseException pe2 )
		{ res = pe2.getMessage(); }
			
		return res;
	}

	////////////////////////////////////////////////////////////////
	// Gets a vector of all the literals found in the last parsed expression.
	public Vector<String> getLiterals() { return literals; }

	////////////////////////////////////////////////////////////////
	public String parseVariable(String statement)
	{
		try
		{
			parser.ReInit(new StringReader(statement));
			parser.VariableOnly();
		}
		catch ( Exception e)
		{ return e.getMessage(); }
		catch (TokenMgrError tme)
		{ return tme.getMessage(); }

		return null;
	}
	
	////////////////////////////////////////////////////////////////
	// returns null or the type of the single literal found
	public String parseLiteral(String statement)
	{
		String res = parseVariable(statement);
		if (res == null)
			return "VARIABLE";
	
		res = parseExpression(statement);
		if (res != null)
			return null;
	
		// grab the literal found
		Vector<String> literals = getLiterals();
		if (literals != null && literals.size() == 1)
		{
			String[] toks = literals.elementAt(0).split(";");
			if (toks != null && toks.length == 2)
				return toks[1];
			else
				return null;
		}
		else
			return null;
	}

}
