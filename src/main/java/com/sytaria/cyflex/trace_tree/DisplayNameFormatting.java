/*
 * Resolves the placeholder keys of an instance display format for CyflexLib.substitute: n gives
 * the instance name, ot gives the object type name, and a:<attribute name> gives the string form
 * of that attribute's value. Attribute definitions and values are either supplied up front or
 * loaded from the type id and oid on first use and kept.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.SubstituteValue;

import java.util.List;

public class DisplayNameFormatting implements SubstituteValue {
    private AttributeInfo [] attributeInfo = null;
    private int oid = -1;
    private int typeId = -1;
    private List<InstanceAttributeValue> attributeValues = null;
    private Mediator mediator;
    private String instanceName = null;
    
    public DisplayNameFormatting(String instanceName, int typeId, AttributeInfo [] attributeInfo, List<InstanceAttributeValue> attributeValues, Mediator mediator) {
        this.instanceName = instanceName;
        this.typeId = typeId;
        this.attributeInfo = attributeInfo;
        this.attributeValues = attributeValues;
        this.mediator = mediator;
    }    
    
    /**
     * Used when only the oid is known; getValue loads the definitions and values lazily.
     */
    public DisplayNameFormatting(String instanceName, int typeId, int oid, Mediator mediator) {
        this.instanceName = instanceName;
        this.typeId = typeId;
        this.oid = oid;
        this.mediator = mediator;
    }
    
    public String getValue(String inputValue) {
        // Splitting on the colon separates the option from its argument; for example, "a:Serial"
        // gives ["a", "Serial"], while a key with two colons has three tokens and falls through as
        // unrecognized.
        String tokens[] = inputValue.split(":");
        
        if (tokens.length == 1) {
            if (tokens[0].equals("n")) return instanceName;
            if (tokens[0].equals("ot")) return mediator.getObjectType(typeId).getTypeName();
        }
        else if (tokens.length == 2) {
            if (tokens[0].equals("a")) {
                int i = -1;
                
                // if needed and missing create a working copy
                if (attributeInfo == null) attributeInfo = AttributeInfo.getAttributeInfoByObjectType(typeId);
                
                for (i = 0; i < attributeInfo.length; i++) {
                    if (attributeInfo[i].attribute.getName().equals(tokens[1])) {
                        break;
                    }
                }

                // The loop leaves i at attributeInfo.length when no definition has that name.
                if (i >= attributeInfo.length) {
                    System.err.println("Unrecognized instance format attribute: " + inputValue);
                    return "UNKNOWN";
                }
                
                // if needed and missing create a working copy
                if (attributeValues == null) attributeValues = TTLib.getAttributeValuesForInstance(oid);
                // An attribute can be defined for the type yet have no stored value, which also
                // yields UNKNOWN.
                for (InstanceAttributeValue av: attributeValues) {
                    if (av.getAttributeId().intValue() == attributeInfo[i].attribute.getAttributeId().intValue()) { 
                        return av.toString();
                    }
                }
                
                return "UNKNOWN";
            }
        }
        
        // Any unmatched key is logged and shown as UNKNOWN rather than failing the whole display
        // string.
        System.err.println("Unrecognized instance format option: " + inputValue);
        
        return "UNKNOWN";
    }    
}
