package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Vector;

/**
 * Retrieve data from backend
 */

public class MsuRawDataRetrieval 
{
    private String userID;
    private String passwd;
    private String connStr;

    private MsuReportBackendInterface backend;

	private Vector<MsuState> states;

    /** get the state names
     * 
     * @return the state names
     */

    public Vector<MsuState> getStateNames() 
    {
        return states;
    }
    
    /**
     * get all state changes
     * 
     * @param timeRange
     * @param entity
     * @return the desired state change
     */

    public MsuMultiEntityStateChangeSO getAllStateChanges( MsuTimeRange timeRange, Vector<MsuEntity> entity, MsuEntityUseMetaData meta)
    {
        // Any exception is printed, and the method returns null.
        MsuMultiEntityStateChangeSO result = null;

        try
        {
            // The backend gets its own list, so changes it makes to the list do not reach states.
            Vector<MsuState> stateID = new Vector<MsuState>();
            
            if( states != null )
                for( MsuState state : states )
                    stateID.add(state);

            // The session ID passed here and in disconnect is empty.
            result = backend.getStateChanges("", timeRange, entity, stateID, meta );

        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Make a connection to the backend.
     * 
     * @param connStr connection string
     * 
     */
    public void connect( String connStr, String siteID, String userID, MsuReportBackendInterface backend )
    {
        this.userID = new String(userID);
        this.connStr = new String(connStr);
        this.backend = backend;
        // A failed connect is printed, and the backend and userID are cleared.
        try
        {
            backend.connect( connStr, userID, "password" );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            this.backend = null;
            this.userID = null;
        }

    }

    /**
     * Remove front end knowledge of the data base connection. 
     */
    public void disconnect()
    {
        try
        {
            backend.disconnect("");
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        // Only userID is cleared; the backend reference is kept.
        this.userID = null;
    }
    
    /**
     * Copies element by element. A null vector throws NullPointerException.
     */
    private static String[] StringVToStringA( Vector<String> in )
    {
        int num = in.size();

        String[] out = new String[num];

        for( int i=0; i <num; i++)
        {
            out[i] = in.elementAt(i);
        }

        return out;
    }

    private static Vector<String> StringAToStringV( String[] in )
    {
        int num = in.length;

        Vector<String> out = new Vector<String>();

        for( int i=0; i <num; i++)
        {
            out.add(in[i]);
        }

        return out;
    }

}
