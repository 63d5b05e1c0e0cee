<?xml version="1.0" encoding="UTF-8"?>
<!-- The spec file lists: master_specs.xml (type elements) or the saved list (one element per type
     label holding SpecFileName elements) as one "Spec Files" group with a group per type. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
   <xsl:template match="/*">
      <ActionGroup>
         <group label="Spec Files">
            <xsl:for-each select="*">
               <xsl:choose>
                  <xsl:when test="name() = 'type'">
                     <group label="{@name}"/>
                  </xsl:when>
                  <xsl:otherwise>
                     <group label="{name()}">
                        <xsl:for-each select="SpecFileName">
                           <launchItem><xsl:value-of select="@file"/></launchItem>
                        </xsl:for-each>
                     </group>
                  </xsl:otherwise>
               </xsl:choose>
            </xsl:for-each>
         </group>
      </ActionGroup>
   </xsl:template>
</xsl:stylesheet>
