/*
 * Plain holder of a status code and message text, kept in public fields.
 */
package com.sytaria.cyflex.facade;

public class CyflexEventMessage {

   public short status;
   public String message;

   public CyflexEventMessage() {
   }
}
