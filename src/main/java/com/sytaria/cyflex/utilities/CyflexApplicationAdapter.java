package com.sytaria.cyflex.utilities;

import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

/**
 * The adapter for CyflexApplication which provides default behavior.
 */
public class CyflexApplicationAdapter implements CyflexApplication
{
    /**
     * The listener.
     */
    protected SpecFileListener listener;

    /**
     * The application name.
     */
    protected String applicationName;

    /**
     * The starting status.
     */
    protected String startingStatus;

    /**
     * The ending status. This is passed to the listener.
     */
    protected String endingStatus;

    /**
     * Sets the status to implement when starting communication with
     * another process.
     * @param startingStatus The starting status.
     */
    @Override
    public void setStartingStatus(String startingStatus)
    {
        // Only stored here; getStartingStatus returns null until this is called.
        this.startingStatus = startingStatus;
    } // end setStartingStatus

    /**
     * Sets the ending status to use when communication is ended.
     * @param endingStatus The ending status.
     */
    public void setEndingStatus(String endingStatus)
    {
        // Read by terminate and passed to the listener.
        this.endingStatus = endingStatus;
    } // end setEndingStatus

    /**
     * Returns the default status to implement when starting communication with
     * another process.
     * @return The default starting Status
     */
    @Override
    public String getStartingStatus()
    {
        return startingStatus;
    } // end getStartingStatus

    /**
     * This is used to determine the type of spec file being edited.
     * If the application is not an editor of a spec file, return null.
     * @return null;
     */
    @Override
    public String getSpecFileType()
    {
        return null;
    } // end getSpecFileType

    /**
     * This is used to determine the filename of the spec file being edited.
     * If the application is not an editor of a spec file, return null.
     * @return null;
     */
    @Override
    public String getFilename()
    {
        return null;
    } // end getFilename

    /**
     * This is used to get the mediator.
     * If there is no mediator, return null.
     * @return null;
     */
    @Override
    public Mediator getMediator()
    {
        return null;
    } // end getMediator

    /**
     * This is used to store the SpecFileListener.
     */
    @Override
    public void setSpecFileListener(SpecFileListener listener)
    {
        this.listener = listener;
    } // end setSpecFileListener

    /**
     * Creates the application window.
     *
     * This can be over-ridden if the application creates its own
     * application window.
     *
     * The application window is saved to the mediator.
     * @param internalWindow True if the window is an internal window.
     * @param title The title for this application.
     * @param mediator The mediator to use.
     * @return The CyflexWindow created.
     */
    protected CyflexWindow createApplicationWindow(boolean internalWindow, String title,
        final Mediator mediator)
    {
        CyflexWindow didWindow;
        if (internalWindow) {
            // The four flags make the internal frame resizable, closable, maximizable and
            // iconifiable.
            didWindow = new CyflexWindow(new JInternalFrame(title,
                true, true, true, true));
        } else {
            // The frame is created inside CyflexLib and then read back, so createFrame must run
            // before getFrame.
            CyflexLib.createFrame(title);
            didWindow = new CyflexWindow(CyflexLib.getFrame());
        }
        didWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        didWindow.setResizable(false);
        // Stored on the mediator so terminate can reach the window through mediator.getWindow().
        mediator.setWindow(didWindow);
        return didWindow;
    } // end createApplicationWindow

    /**
     * The method to use to end spec file editors.
     *
     * Over-ride this if the editor has its own needs.
     * The default works for most editors.<p/>
     * A spec file editor using a mediator should override this method and then call this method.
     *  @param mediator The mediator used with this editor.
     */
    public void terminate(Mediator mediator)
    {
        // Release the CyflexWindow.
        mediator.getWindow().exitFrame();
        // The listener is told only after the window is released. A null ending status is passed
        // as an empty string, so the listener never receives null.
        if (listener != null) {
            listener.specFileEditorDone(this,
                (endingStatus == null ? "" : endingStatus));
        }
    } // end terminate

    /**
     * Returns the application name.
     */
    @Override
    public String getApplicationName()
    {
        return applicationName;
    } // end getApplicationName

    /**
     * Sets the application name.
     */
    @Override
    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    } // end setApplicationName
} // end class CyflexApplicationAdapter
