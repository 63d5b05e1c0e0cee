/*
 * Validity states for a tree node, each paired with the colour used to show it. findNodeState maps
 * a state name back to its constant.
 */
package com.sytaria.cyflex.htp.tri;

import java.awt.Color;

/**
 * Status of node relative to validity within the test
 * 
 */
enum NodeState{
	UNINITIALIZED(Color.red),
	VALID(Color.black),
	INVALID(Color.red),
	CHILD_INVALID(Color.magenta);
	
	private Color color;

	private NodeState(Color color){
		this.color=color;
	}
        
        /**
         * Matches the exact constant name. Returns null when no state matches; a null name throws.
         */
        static NodeState findNodeState(String stateName){
            for(NodeState ns:NodeState.values()){
                if(stateName.equals(ns.toString())){
                    return ns;
                }
            }
            return null;
        }
        
        public Color getColor(){
            return color;
        }
}
