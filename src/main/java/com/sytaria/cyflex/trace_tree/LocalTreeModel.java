package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Keeps several local DefaultTreeModels in step by node id. Changes to tree structure are queued
 * on the Swing event thread with invokeLater, so they run in the order they were queued, after the
 * calling method has returned.
 */
public class LocalTreeModel
{
	private boolean startSaving = false;	//  we're saving updates until an operation finishes
	private Mediator mediator; 				//  access to stuff
	private Object updateSynch = new Object();  //  synchronization lock for updateNodes vs saveUpdates
	private Vector<DefaultTreeModel> treeModels;  //  local tree models that this tree 
												  //  model has to keep up to date
	private Vector<Vector<int[]>> savedUpdates;   //  List of Vectors of int[2], each
											 //  int[2] contains a source and destination 
											 //  node id for an updated node
	
	/** 
	 *  Constructor -- starts with no tree models; they are added later
	 *  through addTreeModel and replaceTreeModel.
	 */
	public LocalTreeModel( Mediator m )
	{
		mediator = m;
		// Starts with room for three models and grows by three.
		treeModels = new Vector<DefaultTreeModel>( 3, 3 );
	}

	/**
	 *  add a tree model to the list of tree we're tracking 
	 */
	void addTreeModel( DefaultTreeModel treeModel )
	{
		treeModels.addElement( treeModel );
	}
	
	/** 
	 *  Remove the node whose id is nodeId from all our local trees 
	 */
	void removeNodeFromParent( int nodeId )
	{
		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode displayTreeNode = findDisplayNode( nodeId, model );
			
			if( displayTreeNode != null )
			{
				// The warning is shown before the removal is queued. RemoveRunnable empties the
				// display whose root this is, since a root has no parent to be removed from.
				if( displayTreeNode == (DisplayTreeNode)model.getRoot() )
					CyflexLib.showMessage( "Removing Root", "This will remove the root of this display.\nFair warning." );
				
				// The node object is found now, so the queued removal still targets it even if its
				// nodeId is remapped before it runs.
				SwingUtilities.invokeLater( new RemoveRunnable( model, displayTreeNode ) );
			}

		}
	}
	
	/**
	 *  move the node whose id is nodeId under newParentId, rebuilding it
	 *  from oid
	 */
	void moveNode( int nodeId, int oid, int newParentId )
	{
		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode displayTreeNode = findDisplayNode( nodeId, model );
		
			if( displayTreeNode != null )
				SwingUtilities.invokeLater( new RemoveRunnable( model, displayTreeNode ) );
			
		}
		// These inserts are queued after the removals above, so each old node is gone before its
		// rebuilt copy appears. Position 0 is passed, but InsertRunnable picks the place by
		// alphabetical order.
		insertFreshNodeInto( oid, newParentId, 0 );
	}
	
	/**
	 *  update the properties of the node in all our local trees 
	 */
	void nodeChanged( int ni, String instanceName, String displayString )
	{
		Node node = TTLib.em.find( Node.class, new NodeId( TTLib.getApplicationId(), ni ) );
		
		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode displayTreeNode = findDisplayNode( ni, model );

			if( displayTreeNode != null )
			{
				// Properties change at once on the calling thread; only the model notification is
				// queued.
				displayTreeNode.setInstanceName( instanceName );
				displayTreeNode.setDisplayString( displayString );
				displayTreeNode.oid = node.getOid();

				SwingUtilities.invokeLater( new NodeChangedRunnable( model, displayTreeNode ) );
			}
		}
	}
	
	/**
	 *  insert node into parentId, in alphabetical order. These nodes
	 *  might have children, which we also want. The first tree model gets
	 *  child itself, each later one gets an independent copy.
	 */
	void insertNodeInto( DisplayTreeNode child, int parentId, int location )
	{
		DisplayTreeNode newChild = child;

		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode parent = findDisplayNode( parentId, model );
			
			if( parent != null )
			{
				insertNode( model, parent, newChild );
			}
			// A node can have only one parent, so each model after the first gets its own copy.
			newChild = new DisplayTreeNode( child );
		}
	}
	
	/**
	 * insert a copy of node into parentId. We do each insertion
	 * using a copying runnable, which will copy newNode if the parent
	 * is still there
	 */
	void copyNodeInto( DisplayTreeNode newNode, int parentId, int location )
	{
		for( DefaultTreeModel model : treeModels )
		{
			// The parent is looked up when the runnable runs, so a parent removed by earlier
			// queued work is skipped.
			SwingUtilities.invokeLater( new CopyRunnable( parentId, newNode, model ) );
		}
	
	}
	
	/**
	 *  similar to insertNodeInto, but we build a set of trees anew, starting
	 *  with the node described by oid.
	 */
	void insertFreshNodeInto( int oid, int parentId, int location )
	{
		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode parent = findDisplayNode( parentId, model );
			
			if( parent != null )
			{
				//  we create a DataTreeNode from the oid, make a DisplayTreeNode from
				//  it and add it and all its children to the tree
				DefaultTreeModel newModel = mediator.getCommonTreeModel().populateTree( oid );
				DataTreeNode dataTreeNode = (DataTreeNode) newModel.getRoot();
				
				DisplayTreeNode newChild = new DisplayTreeNode( dataTreeNode );
				mediator.getCommonTreeModel().createChildren( dataTreeNode, newChild );
				
				insertNode( model, parent, newChild );
			}
		}
	}
	
	/**
	 *  insert the child into the parent and fire off a nodesInserted notification
	 */
	private void insertNode( DefaultTreeModel model, DisplayTreeNode parent, DisplayTreeNode child )
	{
		SwingUtilities.invokeLater( 
					new InsertRunnable( model, child, parent ) );
	}
	
	/**
	 *  toggle the saving of updates flag; while set, updates are saved
	 *  until completion of operations that are going to cause a relayout
	 *  of the trees
	 */
	void saveUpdates( boolean saveFlag )
	{
		synchronized( updateSynch )
		{
			// Starting a save throws away any updates saved by an earlier unfinished start.
			if( saveFlag == true )  //  first time coming in -- start saving
			{
				startSaving = true;
				savedUpdates = new Vector<Vector<int[]>>( 5, 5 );
			}
			else  // done with operation, no more saving
			{
				// Cleared before replaying, so updateNodes applies each update instead of saving
				// it again. Java monitors are reentrant, so updateNodes can take updateSynch while
				// this thread holds it.
				startSaving = false;	
				//  apply the updates now, if we've got some
				if( savedUpdates != null )
				{
					for( Vector<int[]> update : savedUpdates )
						updateNodes( update );

					//  now clean up after ourselves
					savedUpdates = null;
				}
			}	
		}
		
	}
	
	/**
	 *  replace the oldTreeModel at newTreeModel in the list
	 *  or add newTreeModel if oldTreeModel is not there
	 */
	void replaceTreeModel( DefaultTreeModel newTreeModel, DefaultTreeModel oldTreeModel )
	{
		for( int i = 0; i < treeModels.size(); ++i )
		{
			// Compares by identity, not equals.
			if( treeModels.get( i ) == oldTreeModel )
			{
				treeModels.set( i, newTreeModel );
				return;
			}
		}
		
		//  if we get here, we didn't find the oldTreeModel, so just add newTreeModel
		treeModels.add( newTreeModel );
	}
	
	/** 
	 *  Given a nodeId, find the DisplayTreeNode which has that id and return it,
	 *  or null if there isn't one.
	 */
	public DisplayTreeNode findDisplayNode( int nodeId )
	{
		// Models are searched in the order they were added, and the first match wins.
		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode locatedNode = findDisplayNode( nodeId, model );
			if( locatedNode != null )
				return( locatedNode );
		}
		return( null );
		
	}
	
	/**
	 *  Given a nodeId and tree model, find the DisplayTreeNode which has that id and
	 *  return it, or null if there isn't one.
	 */
	public static DisplayTreeNode findDisplayNode( int nodeId, DefaultTreeModel model )
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot(); 
		if( root == null )  //  a display emptied by the removal of its root
			return( null );

		// Breadth-first, so the shallowest node with this id wins. Every node must be a
		// DisplayTreeNode, or the cast throws ClassCastException.
		Enumeration e = root.breadthFirstEnumeration();   //  get enumeration of subtree
		while( e.hasMoreElements() )
		{
			DisplayTreeNode displayTreeNode = (DisplayTreeNode) e.nextElement();
			if( displayTreeNode.nodeId == nodeId )
			{
				return( displayTreeNode );
			}
		}
		return( null );		
	}
	
	/**
	 *  we update any nodes represented in the nodeMappings -- but we
	 *  don't do them if we're inside a multi-part operation, which is
	 *  when startSaving is set
	 */
	void updateNodes( Vector<int[]> nodeMappings )
	{
		synchronized( updateSynch )
		{
			if( startSaving == true )
			{
				// The vector is kept by reference and replayed in arrival order when saving stops.
				savedUpdates.add( nodeMappings );
			}
			else
			{
				for( DefaultTreeModel model : treeModels )
				{
						// Mappings apply in order, so a later one can match an id made by an
						// earlier one. [5,7] then [7,9] can leave node 5 with id 9.
						for( int[] nodeMapping : nodeMappings )
						{
							DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot(); 
							if( root == null )
								break;

							Enumeration e = root.breadthFirstEnumeration();   //  get enumeration of subtree
							while( e.hasMoreElements() )
							{
								DisplayTreeNode displayTreeNode = (DisplayTreeNode) e.nextElement();
								if( displayTreeNode.nodeId == nodeMapping[0] )
								{
									displayTreeNode.nodeId = nodeMapping[1];
									// Only the first node found with the source id is renamed in
									// each model.
									break;
								}
							}
						}
				}
			}
		}
	}
	
	/**
	 *  given a tree path -- that is, a path to a displayTreeNode in some
	 *  local tree that's currently selected, expand to that node
	 */
	void expandPath( TreePath treePath )
	{
		DisplayTreeNode displayTreeNode = (DisplayTreeNode)treePath.getLastPathComponent();
		expandPath( displayTreeNode );
	}

	/**
	 *  in all our local trees, find displayTreeNode and expand it's path if
	 *  we find it.
	 */
	void expandPath( DisplayTreeNode displayTreeNode )
	{
		int nodeId = displayTreeNode.nodeId;
		// Searches every ObjectTree's own model by id, because each tree holds its own copy of the
		// node.
		for( ObjectTree ot : mediator.getObjectTrees() )
		{
			
			displayTreeNode = findDisplayNode( nodeId, 
						(DefaultTreeModel)ot.getTree().getModel() );
			if( displayTreeNode != null )
				ot.getTree().expandPath( new TreePath( displayTreeNode.getPath() ) );
		}
	}

	/**
	 *  Given a node id, is it a root in any of the trees we're tracking?
	 */
	boolean isARoot( int nodeId )
	{
		for( DefaultTreeModel model : treeModels )
		{
			DisplayTreeNode displayTreeNode = (DisplayTreeNode)model.getRoot();
			if( displayTreeNode != null && displayTreeNode.nodeId == nodeId )
				return( true );
		}
		
		return( false );
	}
		
	/**
	 *  remove the treemodel belonging to the closed tab from our list
	 */
	void closeView( DefaultTreeModel treeModel )
	{
		treeModels.remove( treeModel );
	}
	
	/**
	 *  check the treePath against or list of updated nodes, which might
	 *  be ones mentioned in the treePath.
	 */
	void applyUpdates( DisplayTreeNode[] treePath )
	{
		//  check to see if there's anything to do
		if( treePath == null ) return;
		
		// Rewrites the ids in the path in place. Each saved vector changes an element at most
		// once, and later vectors see earlier rewrites.
		if( savedUpdates != null && savedUpdates.size() != 0 )
		{
			for( int i =0; i < treePath.length; i++ )
			{
				for( Vector<int[]> update : savedUpdates )
				{
					for( int[] map : update )
					{
						if( treePath[i].nodeId == map[0] )
						{
							treePath[i].nodeId = map[1];
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * We notify our local trees when an operation on a node has finished.
	 * We expand the node so the user sees it.  We also reset the
	 * coordinate updates to let our thread in ObjectTree continue.
	 * 
	 * @param tokens array of string tokens:
	 *  2: "move" or "copy" or "edit" or "create" or "delete"
	 *  3: the id of the node that was operated on
	 */
	void done( final String[] tokens )
	{
		// A delete does no per-node work here, but it still reaches the refresh and release below.
		if( !tokens[2].equals( "delete" ) )
		{
			int nodeId = -1;
			
			try
			{
			nodeId = Integer.parseInt( tokens[3] );
			}
			catch( NumberFormatException e )
			{
				System.err.println( "Bad node id in LocalTreeModel.done: " + tokens[3] );
				// Returns before the refresh and the release of coordinateUpdates are queued.
				return;
			}

			for( DefaultTreeModel model : treeModels )
			{
				DisplayTreeNode displayTreeNode = LocalTreeModel.this.findDisplayNode( nodeId, model );
				if( displayTreeNode == null )
					continue;

				if( tokens[2].equals( "copy" ) )
				{
					// CopyRunnable inserts with parent.insert, which fires no model events. This
					// call makes the tree display the new child.
					model.nodeStructureChanged( displayTreeNode.getParent() );
				}
				else if( tokens[2].equals( "move" ) )
				{
					//  expand the path only for the new location of the
					//  nodein which we're interested
					//
					expandPath( displayTreeNode );
				}
				else if( tokens[2].equals( "edit" ) )
				{
					displayTreeNode.setNodeState( displayTreeNode.isInstanceNameValid() ? 
							TTLib.NodeState.VALID : TTLib.NodeState.INVALID );
					
					expandPath( displayTreeNode );
				}
				else if( tokens[2].equals( "create" ) )
				{
					expandPath( displayTreeNode );
				}
				else
				{
					System.err.println( "Unexpected operation in LocalTreeModel.done: " + tokens[2] );
					continue;
				}
			}
		}
		
		
		//
		//   Refresh the state, then release the coordinated updates once
		//   everything already queued has run.
		//
		
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				mediator.refreshState();
				
				CyflexLib.setStandardCursor();

				//  put this guy in the queue to issue the release after all the rest
				//  of the runnables in the queue are done
				//
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
					  // Queued from inside a queued runnable, so it runs after everything that was
					  // already waiting when the refresh ran.
					  ObjectTree.coordinateUpdates.setWaiting( false );
					}
				} );
			}
		} );
	}

	
	/**
	 * These are SwingUtilities.invokeLater Runnables to insert, copy, remove
	 * or change nodes in our local trees.
	 */
	
	private class InsertRunnable implements Runnable
	{
		DefaultTreeModel model;
		DisplayTreeNode parent;
		DisplayTreeNode child;
		int location;
		
		InsertRunnable( DefaultTreeModel treeModel, DisplayTreeNode child, DisplayTreeNode parent )
		{
			model = treeModel;
			this.parent = parent;
			this.child = child;
			this.location = location;
		}

		/**
		 * Assumes the parent's children are already in sorted order.
		 */
		public void run()
		{
			//  we need to insert the node in alphabetical order
			//
			String displayString = child.toString();
			
			int i;
			
			for( i = 0; i < parent.getChildCount(); i++ )
			{
				DisplayTreeNode localChild = (DisplayTreeNode)parent.getChildAt( i );
				
				//  If the localChild sorts after displayString, then I want
				//  to insert displayString here.
				//
				if( localChild.toString().compareTo( displayString ) > 0 )
				{
					model.insertNodeInto( child, parent, i );
					return;
				}
			}
			
			//  We've still got to put this where i has gotten to.

			model.insertNodeInto( child, parent, i );
		}
	}
	
	private class CopyRunnable implements Runnable
	{
		private DefaultTreeModel model;
		private int parentId;
		private DisplayTreeNode child;
		
		CopyRunnable( int parentId, DisplayTreeNode child, DefaultTreeModel treeModel )
		{
			this.parentId = parentId;
			this.child = child;
			this.model = treeModel;
		}
		
		public void run()
		{
			DisplayTreeNode parent = LocalTreeModel.this.findDisplayNode( parentId, model );
			if( parent == null )
				return;  // drat -- this guy is no longer in this tree
			
			//  We wait until runtime execution to make a copy, so each tree
			//  gets its own node
			DisplayTreeNode newChild = new DisplayTreeNode( child );
			
			String displayString = child.toString();
			
			int i;
			for( i = 0; i < parent.getChildCount(); i++ )
			{
				DisplayTreeNode localChild = (DisplayTreeNode)parent.getChildAt( i );
				
				//  If the localChild sorts after displayString, then I want
				//  to insert displayString here.
				//
				if( localChild.toString().compareTo( displayString ) > 0 )
				{
					// Inserts directly on the node, so no model event is fired here; done() with
					// "copy" sends nodeStructureChanged.
					parent.insert( newChild, i );
					return;
				}
			}

			parent.insert( newChild, i );
		}
	}
	
	//  Runnable to remove displayTreeNode frow model
	
	private class RemoveRunnable implements Runnable
	{
		DefaultTreeModel model;
		DisplayTreeNode displayTreeNode;
		
		RemoveRunnable( DefaultTreeModel treeModel, DisplayTreeNode displayTreeNode )
		{
			this.model = treeModel;
			this.displayTreeNode = displayTreeNode;
		}
		
		public void run()
		{
			if( displayTreeNode == model.getRoot() )
				model.setRoot( null );
			else
				model.removeNodeFromParent( displayTreeNode );
		}
	}
	
	//  Runnable to notify the model that the node has changed
	
	private class NodeChangedRunnable implements Runnable
	{
		DefaultTreeModel model;
		DisplayTreeNode node;
		
		NodeChangedRunnable( DefaultTreeModel treeModel, DisplayTreeNode node )
		{
			this.model = treeModel;
			this.node = node;
		}
		
		public void run()
		{
			model.nodeChanged( node );
		}
	}
	
}
