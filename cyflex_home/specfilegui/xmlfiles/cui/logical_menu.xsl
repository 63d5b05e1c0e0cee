<?xml version="1.0" encoding="UTF-8"?>
<!-- The logical variables of a logical menu file as launch items (text = variable name). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
   <xsl:template match="/*">
      <ActionGroup>
         <xsl:for-each select="logical">
            <launchItem><xsl:value-of select="normalize-space(.)"/></launchItem>
         </xsl:for-each>
      </ActionGroup>
   </xsl:template>
</xsl:stylesheet>
