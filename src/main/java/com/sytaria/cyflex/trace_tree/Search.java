/*
 * Finds instances by name pattern, object type and attribute values. validate checks the
 * conditions and collects messages. generateSearchString fills the session node table from the
 * mediator's base node and builds a FROM/WHERE clause; countHits and search prepend their own
 * SELECT to that clause. search loads the matching instances into the shared table model. The
 * clause reads the session nodes, so it must be built before it is counted or searched.
 */
package com.sytaria.cyflex.trace_tree;

import java.math.BigDecimal;
import java.util.List;

/**
 * Search provides services for searching specific object_instances for
 * patterns or attributes.
 *
 */
public class Search
{
    /**
     * Warn viewer when about to retrieve more rows than this.
     */
    static final int RETRIEVAL_WARNING = 100;

    private static final String[] names = { "Name", "Type", "Identification",
                                            "Path" };    

    /**
     * Receives the rows of each search; getModel returns this same instance, so a holder of it
     * sees every new result set.
     */
    SearchTableModel model;

    private Mediator mediator;

    public Search(Mediator mediator) {
        this.mediator = mediator;
        model = new SearchTableModel();
        model.setMediator(mediator);
    }

    /**
     * Check the search conditions.
     * 
     * @return null if the conditions are valid, otherwise error messages.
     */
    public String validate(String pattern,
                           String objectType,
                           List<String[]> attributeValues) {
        // Fails only when all three conditions are absent; a pattern of only spaces counts as
        // absent, and so does an empty attribute list.
        if ((pattern == null || pattern.trim().isEmpty())
              && (objectType == null || objectType.trim().isEmpty())
              && (attributeValues == null || attributeValues.size() == 0)) {
            return "No search conditions specified.";
        } else {
            StringBuilder sb = new StringBuilder(80);
            if (objectType != null && !objectType.isEmpty()
                  && attributeValues != null)
            {
                // Make sure each search attribute matches the selected type.
                List<ObjectAttribute> objectAttributes =
                        TTLib.em.createNamedQuery("allAttributesForObjectType")
                                .setParameter("typeId", mediator
                                        .getObjectTypeId(objectType))
                                .getResultList();


                // Each entry holds the attribute id in [0] and display name in [1]. The name is
                // cleared when the id belongs to the type, so only foreign attributes are
                // reported: ids 3 and 7 against a type with attributes 3 and 5 report only the
                // name for 7.
                for (String[] nameValue : attributeValues) {
                    String attributeName = nameValue[1];
                    // A non-numeric id throws NumberFormatException instead of producing a
                    // message.
                    int attributeId = Integer.parseInt(nameValue[0]);
                    for (ObjectAttribute oa : objectAttributes) {
                        if (oa.getAttributeId() == attributeId) {
                            attributeName = null;
                            break;
                        }
                    }

                    if (attributeName != null) {
                        sb.append(
                            attributeName + " is not an attribute for "
                                + objectType).append("\n");
                    }
                }
            }


            // Values are checked against their attribute's value type even when no object type is
            // given; [3] holds the value.
            if (attributeValues != null) {
                for (String[] nameValue : attributeValues) {
                    int attributeId = Integer.parseInt(nameValue[0]);
                    String result = TTLib.validateAttributeTypeValue(
                                            attributeId,
                                            nameValue[3]);
                    if (result != null) {
                        sb.append(nameValue[1]).append(": ").append(result)
                                .append("\n");
                    }

                    // A fifth element is the upper bound of a BETWEEN range and is checked the
                    // same way.
                    if (nameValue.length > 4) {
                        result = TTLib.validateAttributeTypeValue(
                                        attributeId,
                                        nameValue[4]);
                        if (result != null) {
                            sb.append(nameValue[1]).append(": ").append(result)
                                    .append("\n");
                        }

                    }
                }
            }

            // Messages are collected one per line so every problem shows at once; an empty buffer
            // means the conditions are valid.
            return sb.length() == 0 ? null : sb.toString();
        }
    }

    /**
     * Get string to execute search.
     * 
     * @return Complete query string.
     */
    public String generateSearchString(String pattern,
                                     String objectType,
                                     List<String[]>attributeValues) {
        // Fills the session node table that the subquery below reads; a count or search run on
        // this string depends on that table's current contents.
        TTLib.populateTree(mediator.getBaseSearchNode());
        StringBuilder sb = new StringBuilder(100);

        // Only the FROM and WHERE part is built; countHits and search supply the SELECT list.
        sb.append("FROM TraceTree.Instances v WHERE v.oid IN "
                  + "(SELECT w.oid FROM TraceTree.Session_Nodes w) ");

        if (pattern != null && !pattern.trim().isEmpty()) {
            // Double single quotes so the pattern stays inside the literal.
            sb.append(" AND v.instance_name LIKE '%")
                    .append(pattern.trim().replace("'", "''")).append("%'").append(" ");
        }
        // Every condition is joined with AND, so each one added narrows the result.
        if (objectType != null && !objectType.trim().isEmpty()) {
            sb.append(" AND v.type_id = ").append(mediator
                    .getObjectTypeId(objectType)).append(" ");
        }

        if (attributeValues != null && attributeValues.size() > 0) {
            for (String[] av : attributeValues) {
                // Looked up only for its value type, which chooses the column name and the literal
                // format.
                ObjectAttribute oa =
                        (ObjectAttribute) TTLib.em
                                .createNamedQuery("findAttributeById")
                                .setParameter("attributeId", Integer
                                        .parseInt(av[0])).getSingleResult();

                // Each attribute adds its own IN subquery, so an instance must match every
                // attribute condition, not just one.
                sb.append(" AND v.oid IN (").append(
                                                     "SELECT w.oid "
                                                           + "FROM TraceTree.Instance_Attribute_Values w "
                                                           + "WHERE attribute_id = ")
                        .append(av[0]).append(" AND ");
                oa.getValueType();
                AttributeType attributeType =
                        AttributeType.findAttributeType(oa.getValueType());
                // BETWEEN takes av[3] and av[4] as lower and upper bounds, for example "BETWEEN 1
                // AND 5" for a numeric type; any other operator in av[2] compares against av[3]
                // alone.
                if (av[2].equalsIgnoreCase("BETWEEN")) {
                    sb.append(attributeType.getColumnName()).append(" ").append(
                                                                                av[2])
                            .append(" ").append(
                                                attributeType.format(av[3]))
                            .append(" AND ").append(
                                                    attributeType.format(av[4]))
                            .append(")");
                }
                else {
                    sb.append(attributeType.getColumnName()).append(" ").append(
                                                                                av[2])
                            .append(" ").append(
                                                attributeType.format(av[3]))
                            .append(")");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Get number of hits from a particular query.
     * 
     * @param queryString String to be sent to search.
     * @return Number of matching rows.
     */
    public int countHits(String queryString) {
        // Prefixing the count turns the clause into a query that returns a single row.
        String newQuery = "SELECT Count(*) " + queryString;
        Object o = TTLib.em.createNativeQuery(newQuery).getSingleResult();

        // The numeric type of the count depends on the database.
        return ((Number) o).intValue();
    }

    /**
     * Perform search.
     * 
     * @param queryString String to be sent to search.
     */
    public void search(String queryString) {
        String newQuery = "SELECT * " + queryString;
        // Each row is mapped onto an Instance entity.
        List<Instance> results =
                TTLib.em.createNativeQuery(newQuery, Instance.class)
                        .getResultList();
        // Replaces the model's rows with this result.
        model.setRows(results);
    }

    public SearchTableModel getModel() {
        return model;
    }
}
