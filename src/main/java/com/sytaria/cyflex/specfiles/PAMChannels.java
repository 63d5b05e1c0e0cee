/*
 * Gives static access to one shared ChannelList, created on first use by every method except
 * getChannelList, which may therefore return null if nothing has been called yet. The public
 * arrays are snapshots copied from the list by setArrays, only after one of the readFile methods;
 * they stay null until then and do not follow later changes to the list. For the no-argument
 * readFile, setFileName must be called first so the list knows which file to read.
 */
package com.sytaria.cyflex.specfiles;

import java.io.BufferedReader;

/**
 * Static access to a shared channel list, created on first use.
 */
public class PAMChannels
{

  public static String[] measurementTypes;
  public static String[] keywords;
  public static String[] keywordDescriptions;

  private static ChannelList channelList = null;
  private static String fileName = null;

  public static String[] getKeywords()
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.getKeywords();
  }

  public static String[] getKeywordDescriptions()
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.getKeywordDescriptions();
  }

  public static String[] getMeasurementTypes()
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.getMeasurementTypes();
  }

  public static boolean valid(String value)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.valid(value);
  }

  public static void setFileName(String fileName)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    channelList.setFileName(fileName);
  }

  public static void readFile()
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    channelList.readFile();
    setArrays();
  }

  private static void setArrays()
  {
    // Refreshes the public arrays after each read so that direct readers of the fields see the new
    // contents.
    keywords = channelList.getKeywords();
    measurementTypes = channelList.getMeasurementTypes();
    keywordDescriptions = channelList.getKeywordDescriptions();
  }

  public static void readFile(BufferedReader br)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    channelList.readFile(br);
    setArrays();
  }

  public static String[] getTypeKeywords(String type)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.getTypeKeywords(type);
  }

  public static String[] search(String searchString, String type)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.search(searchString, type);
  }

  public static String getDescription(String keyword)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.getDescription(keyword);
  }

  public static boolean isInitialized()
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.isInitialized();
  }

  public static String keywordToUnitsType(String keyword)
  {
    if (channelList == null) {
      channelList = new ChannelList();
    }
    return channelList.keywordToUnitsType(keyword);
  }

  public static ChannelList getChannelList()
  {
    // Returns the list without creating it, so the result is null if no other method has run yet.
    return channelList;
  }

}
