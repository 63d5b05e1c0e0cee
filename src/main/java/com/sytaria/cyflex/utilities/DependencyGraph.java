package com.sytaria.cyflex.utilities;

import java.util.Set;
import java.util.Vector;

import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
public class DependencyGraph
{
	DefaultDirectedGraph<String, DefaultEdge> graph=null;

	////////////////////////////////////////////////////////////////
	public void createGraph(Vector<String> nvNames, Vector<String> nvExp)
	{
		// construct string arrays
		createGraph(nvNames.toArray(new String[0]),
					nvExp.toArray(new String[0]));
	}

	////////////////////////////////////////////////////////////////
	public void createGraph(String[] nvNames, String[] nvExp)
	{
		// prepare variables used in the process
		String res;
		StringBuilder errMsg = new StringBuilder(80);
		ExpressionParser parser;

		// prepare the directed graph object assuming no duplicate edges
		graph = new DefaultDirectedGraph<String, DefaultEdge>(DefaultEdge.class);
			
		// Attempt to parse expressions of each variable and keep track
		// of any references to other variables.
		Vector<Vector<String>> expVar = new Vector<Vector<String>>(3, 3);
		parser = new ExpressionParser();
		Vector<String> literals;
		for (int cc=0; cc<nvNames.length; cc++)
		{
			// add the variable to the graph
			graph.addVertex(nvNames[cc]);
			if (nvExp[cc] == null || nvExp[cc].trim().equals(""))
				res = null;
			else
				res = parser.parseExpression(nvExp[cc]);
			// If no errors occurred during parsing, we need to get a list of
			// variable literals that exist in each expression.
			if (res == null)
			{
				// prune list to include only literals that are variables
				literals = parser.getLiterals();
				// an empty expression references no variables
				if (nvExp[cc] == null || nvExp[cc].trim().equals(""))
					literals = new Vector<String>();
				Vector<String>varList = new Vector<String>(literals.size());
				String[] nameUnits;
				for (String str : literals)
				{
					// select only the literals that are variables
					if (str.endsWith(";VARIABLE"))
					{
						str = str.substring(0, str.length()-9);
						nameUnits = CyflexLib.parseNameUnits(str);
						if (nameUnits[0] == null || nameUnits.equals(""))
							continue;
						varList.addElement(nameUnits[0]);
					}
				}
				// save the list of variables associated with this variables expression
				expVar.addElement(varList);
			}
			else
				// keep the lists aligned with the names when parsing fails
				expVar.addElement(new Vector<String>());
		}
					
		// go through each variable expression variables and add an edge
		// between the expression variables and the expression owner
		Vector<String> ev;
		// for each list of variables in the expressions, find the vertex that represents
		// it and make the vertex representing the expression as a target.
		for (int cc=0; cc<nvNames.length; cc++)
		{
			ev = (Vector)expVar.elementAt(cc);
			for (String var : ev)
			{
				for (int dd=0; dd<nvNames.length; dd++)
				{
					// match the variable to the vertex
					if (var.equals(nvNames[dd]))
					{
						if (cc != dd)
							// add edge only if not the same variable
							graph.addEdge(var, nvNames[cc]);
						break;
					}
				}
			}
		}
	}
	
	////////////////////////////////////////////////////////////////
	// runs a cycle detecting algorithm over the dependency graph,
	// in order to determine if the graph contains a cycle, returns
	// true if no cycle exists.
	public boolean isGraphCycleFree()
	{
		if (graph == null)
			return true;
			
		CycleDetector<String, DefaultEdge> cycleDetector;
		cycleDetector = new CycleDetector<String, DefaultEdge>(graph);
		return !cycleDetector.detectCycles();
	}

	////////////////////////////////////////////////////////////////
	// returns an vector of string vectors. Each vector in the return
	// contains all the vertices that describe a cycle in the graph.
	// If null is returned, then no cycles exist in the graph.
	public Vector<Vector<String>> getCycles()
	{
		if (graph == null)
			return null;
	
		// detect cycles
		CycleDetector<String, DefaultEdge> cycleDetector;
		cycleDetector = new CycleDetector<String, DefaultEdge>(graph);
		if (!cycleDetector.detectCycles())
			return null;

		Vector<Vector<String>> cycles = new Vector<Vector<String>>(1, 1);
		Set<String> cyclesTmp = cycleDetector.findCycles();
		Set<String> c;
		while (!cyclesTmp.isEmpty())
		{
			// save the full list of cycles
			c = cycleDetector.findCyclesContainingVertex(cyclesTmp.iterator().next());
			cycles.addElement(new Vector<String>(c));
			// remove the list of cycles from the list to watch for
			for (String str : c)
				cyclesTmp.remove(str);
		}
		return cycles;
	}
}
