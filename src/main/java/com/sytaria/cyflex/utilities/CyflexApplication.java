package com.sytaria.cyflex.utilities;

/**
 * This interface is implemented by a CyFlex application.
 */
public interface CyflexApplication
{
    /**
     * Sets the status to implement when starting communication with
     * another process.
     * @param startingStatus The starting status.
     */
    void setStartingStatus(String startingStatus);

    /**
     * Returns the default status to implement when starting communication with
     * another process.
     * @return The default starting Status
     */
    String getStartingStatus();

    /**
     * If this application is an editor of an xml spec file, returns the spec file type.
     * Otherwise, returns null.
     * @return The spec file type, or null.
     */
    String getSpecFileType();

    /**
     * If this application is an editor of an xml spec file, returns the filename.
     * Otherwise, returns null.
     * @return The filename, or null.
     */
    String getFilename();

    /**
     * If this application has a Mediator, return it.
     * Otherwise, return null (as in spec file editors).
     * @return The Mediator for this application.
     */
    Mediator getMediator();

    /**
     * Stores the SpecFileListener
     * @param listener The listener.
     */
    void setSpecFileListener(SpecFileListener listener);


    /**
     * Returns the application name.
     */
    String getApplicationName();

    /**
     * Sets the application name.
     */
    void setApplicationName(String applicationName);
}
