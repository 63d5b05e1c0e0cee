package com.sytaria.cyflex.htp.tri;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.w3c.dom.Element;

/**
 * An ActivityGroupNode is a container node that can be deleted from its tree
 * and renamed through the mediator.
 * 
 */
public class ActivityGroupNode extends ContainerNode
{

    ActivityGroupNode(String instanceName, Mediator mediator)
    {
        super(instanceName, mediator);
    }

    ActivityGroupNode(Element e, Mediator m)
    {
        super(e, m);
    }

    List<TRIAction> getPopupOptions()
    {
        return new ArrayList<TRIAction>(5);
    }

    protected void performAction(JTree tree, MouseEvent e, String title)
    {
        // The literal "Delete" must match the title the popup passes in. All other titles fall
        // through to ContainerNode's handling.
        if (title.equals("Delete"))
        {
            getModel().removeNodeFromParent(this);
        }
        else
            super.performAction(tree, e, title);
    }
    
    /**
     * Rename the group node.
     */
    void rename()
    {
        // The mediator carries out the rename; this node does not change its own name here.
        mediator.renameActivityGroupNode(this);
    }
}
