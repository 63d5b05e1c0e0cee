package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Adapter for the GenericItemAction class
 * This allows a class or a command to be run
 *
 */
public class GenericItemAction extends ActionItemAdapter {
    boolean shellResultsModal = false;
    public GenericItemAction(Element element1, Mediator mediator1) {
        super(element1,mediator1,null);
    }
    public GenericItemAction(Element element1, Mediator mediator1,Manager manager1) {
        super(element1,mediator1,manager1);
    }
    /**
     * The copy shares this mediator but uses the two-argument constructor, so its manager is null.
     */
    public GenericItemAction createNewInstance(Element element1) {
        return new GenericItemAction(element1,mediator);
    }
    /**
     * Handle a double click for this kind of action
     */
    public void doubleClickAction() {
        processRequest(true, null);
    }
    /**
     * A methodname wins over everything. With neither classname nor command it beeps. Otherwise it
     * launches inside the session, runs the command, or offers a popup. The mouse event is null on
     * a double click and is used only on the popup path, which needs a right click.
     */
    private void processRequest( boolean doubleClick, MouseEvent e ) {
        String command = element.getAttribute("command");
        String classname = element.getAttribute("classname");
        String methodname = element.getAttribute("methodname");

        if( methodname!=null && methodname.length() != 0 ) {
            executeMethod( classname, methodname );
            return;
        }
        // DOM getAttribute returns an empty string, not null, for a missing attribute, so these
        // length checks also cover absent attributes.
        if( classname.length() == 0 && command.length() == 0 ) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        // && binds tighter than ||, so this reads (classname set and double click) or no command.
        // A classname with no command launches internally on either click.
        if( (classname.length() != 0) && doubleClick || command.length() == 0 ) {
            launchInternal();
            return;
        }
        if( (command.length() != 0) && classname.length() == 0 ) {
            launchExternal( command ); return;
        }

        // If we got here, we have both a classname and a command, and we
        //   are dealing with a right click
        // So, we bring up a popup giving a choice.

        String labels[] = new String[2];
        labels[0] = "Launch";
        labels[1] = "Launch standalone";

        GenericPopupListener popup = new GenericPopupListener(labels) {
            public void actionSelected( String command ) {
                GenericItemAction.this.performAction( command );
            }
        };
        // Reached only from a right click with both classname and command set, so e is not null
        // here.
        popup.display(e.getComponent(),e.getX(),e.getY());
    }
    private void executeMethod(String classname, String methodname ) {
        // Only SimpleActions is dispatched; any other class name is just logged.
        if( classname.equals( "com.sytaria.cyflex.cui.SimpleActions" ) ) {
            String executionInformation = null;
            SimpleActions actions = mediator.getSimpleActions();

            // Get the executionInformation attribute if it exists
            Attr attribute = element.getAttributeNode("executionInformation");
            if( attribute != null ) {
                executionInformation = attribute.getValue();
            }
            try {
                if( executionInformation == null ) {
                    Method method =
                            SimpleActions.class.getMethod(methodname, (Class[]) null);
                    method.invoke(actions, (Object[])null);
                }
                else {
                    Method method =
                          SimpleActions.class.getMethod(methodname,new Class [] {String.class});
                    method.invoke(actions,executionInformation);
                }
            }
            catch( Exception e ) {
                System.out.println("Bad method on SimpleActions: " + methodname );
                e.printStackTrace();
                return;
            }
        }
        else
            System.out.println("Unrecognized class name: " + classname +
                               "  Method name: " + methodname );
    }
    /**
     * Perform the action chosen from the popup
     * @param command The command that caused this method to happen
     */
    public void performAction( String command ) {
        // Any value other than exactly "launch" runs the element's command instead.
        if( command.equals("launch") )
            launchInternal();
        else
            launchExternal( element.getAttribute("command") );
    }
    private void launchInternal() {
        // Without a desktop (a display started on its own) the program runs in its own window.
        if( mediator.getDesktopPane() == null ) {
            if( confirmOperation() )
                CUILib.execute( "generic_java " + element.getAttribute("classname") + " -connection " + mediator.getFacadeConnectString(), false, true, null );
            return;
        }
        CyflexLib.setWaitCursor();
        String[] args = new String[0];
        this.launchApplication( element.getAttribute("classname"), args, "New", this.toString(), false );
        CyflexLib.setStandardCursor();
    }

    /**
     * Launch an application outside of this session using a different
     * facade connection if so indicated.
     *
     * @param command
     */
    private void launchExternal( String command ) {
        // This will put up a dialog if confirmation is needed before executing the
        //  command

        if( !confirmOperation() )
            return;

        // Only the exact text "true" makes the command local; a "local" facade connection forces
        // local regardless.
        boolean local = element.getAttribute("command_local").equals("true") ? true : false;

        // If we are running on a local session, then run the command local also
        if( mediator.getFacadeConnectString().equals("local") ) {
            local = true;
        }

        // Normally, we wait for processes to finish
        boolean wait;
        // Anything other than exactly "false", including a missing attribute, waits.
        if( element.getAttribute("command_wait").equals("false") )
            wait = false;
        else
            wait = true;

        // Update the command with the facade connection string when this is a
        //   batch session
        String command1 = updateCommandWithFacade( command );
        command = command1.toString();

        // Update the command with environment variable information
        command1 = updateCommandWithVariables( command, this.element );
        // A null result from variable substitution abandons the launch.
        if( command1 == null )
            return;
        command = command1;

        // Update the command with file substitutions
        command = updateCommandWithSubstitutions( command );

        // Create the command thread
        String outputMode = element.getAttribute("command_output");
        CommandThread commandThread = new
              CommandThread( command, wait, outputMode, !local, mediator.getFacade() );
        // Spawn the command
        commandThread.start();

    }

    /**
     * Update the command line with file names instead of file descriptors.
     *
     * @param command1
     *
     */
    protected String updateCommandWithSubstitutions(String command1) {
        // Splitting on runs of spaces leaves single spaces and a trailing one. Each token starting
        // with "$" is replaced by mediator.findFileName, so "cmd  $in x" becomes "cmd ", the name
        // for $in, then " x ".
        if( command1.indexOf("$") < 0 )
            return command1;
        StringBuilder sb = new StringBuilder(command1.length());

        String parts[] = command1.split(" +");
        for( String part: parts ) {
            sb.append( (part.startsWith( "$" ) ? mediator.findFileName( part ) : part ) );
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * This provides the popup behavior you would normally associate with a right click
     * @param e
     */
    public void rightClickAction(MouseEvent e) {
        processRequest(false, e );
    }

    /**
     * This method updates the command information with command-specific
     *   environment variables
     * @param command
     * @param element1
     * @return
     */
    public String updateCommandWithVariables( String command, Element element1 ) {

        // indexOf gives -1 for absent text. A command with neither "${" nor "}" is returned as is,
        // but one with "}" and no "${" gives -1 < n and still goes through CommandSubstitution.
        if( command.indexOf("${") < command.lastIndexOf("}") ) {
            CommandSubstitution commandSubstitution =
                  new CommandSubstitution(command, element1, mediator );
            return commandSubstitution.getCommand();
        }
        else
            return command;
    }

    /**
     * Set whether the shell results are shown modally
     * @param shellResultsModal
     */
    public void setShellResultsModal(boolean shellResultsModal) {
        this.shellResultsModal = shellResultsModal;
    }
}
