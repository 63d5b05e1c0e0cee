package com.sytaria.cyflex.cyrius;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds either the file name or unit id which is generating the data,
 * the list of logical channels, and the list of physical channels.
 */
class ChannelCheckData
{
    String source;
    String[] logicalChannels;
    String[] physicalChannels;

    /**
     * @param source A file name, e.g. "CHEMO.smg" or name of the unit, e.g. "Chemistry Unit"
     * @param logicalChannels list of logical channels used in the file
     * @param physicalChannels list of physical channels used in the file
     */
    ChannelCheckData(String source, String[] logicalChannels, String[] physicalChannels)
    {
        this.source = source;
        this.logicalChannels = logicalChannels;
        this.physicalChannels = physicalChannels;
    }

    /**
     * Check for duplicated logical or physical channels.
     * @param channelData a vector of ChannelCheckData objects.
     * @return messages (if any) regarding duplicated logical or physical channels.
     */
    static Vector<String> validateData(Vector<ChannelCheckData> channelData)
    {
        Vector<String> messages = new Vector<String>(5, 5);
        // Logical and physical names use separate tables, so a name used once as logical and once
        // as physical is not reported.
        Hashtable<String, String> hashTable = new Hashtable<String, String>(500);

        for (ChannelCheckData data : channelData)
        {
            accumulateChannels(hashTable, data.source, data.logicalChannels);
        }
        // Logical duplicate messages always come before physical ones.
        generateResults(hashTable, messages, "logical");

        hashTable = new Hashtable<String, String>(500);
        for (ChannelCheckData data : channelData)
        {
            accumulateChannels(hashTable, data.source, data.physicalChannels);
        }
        generateResults(hashTable, messages, "physical");

        return messages;
    }
    
    /**
     * Write reports onto the list of messages.
     */
    private static void generateResults(Hashtable<String, String> hashTable, 
    		                            Vector<String> messages, 
    		                            String type)
    {
        boolean firstTime = true;
        // Hashtable enumeration order is unspecified, so duplicate lines within one type come in
        // no fixed order.
        Enumeration<String> e = hashTable.keys();
        while (e.hasMoreElements())
        {
            String key = e.nextElement();
            String result = hashTable.get(key);
            // Empty channel names are never reported.
            if (key.isEmpty())
            {
                continue;
            }
            // A comma appears once a second source has been appended. For example, TEMP1 in
            // CHEMO.smg and X.smg gives "TEMP1 appears in CHEMO.smg, X.smg". A channel listed
            // twice by one source is reported the same way.
            if (result.indexOf(',') >= 0) // only occurs for a duplicated channel
            {
                if (firstTime)
                {
                    messages.add("Duplicated " + type + " channels:");
                    firstTime = false;
                }
                messages.add(key + " appears in " + result);
            }
        }
    }

    /**
     * Go through the list of channel names. If a name has not previously
     * shown up in the hashtable then start writing the source name (e.g. "CHEMO.smg")
     * into the hashtable at that key location, otherwise append it.
     */
    private static void accumulateChannels(Hashtable<String, String> hashTable, 
    		                               String source, 
    		                               String[] names)
    {
        // A source without channels of this kind passes null and adds nothing.
        if (names==null)
        {
            return;
        }

        for (String name : names)
        {
            String result = hashTable.get(name);
            if (result==null)
            {
            	hashTable.put(name, source);
            }
            else
            {
            	hashTable.put(name, result + ", " + source);
            }
        }
    }

}
