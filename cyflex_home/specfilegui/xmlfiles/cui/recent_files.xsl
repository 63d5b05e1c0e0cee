<?xml version="1.0" encoding="UTF-8"?>
<!-- The plots list (<list><file>name</file>...</list>) as launch items, one per file, with the program that shows them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
   <xsl:template match="/*">
      <ActionGroup>
         <xsl:for-each select="file">
            <launchItem command="generic_java com.sytaria.cyflex.stripchart.PlotWindow {normalize-space(.)}" facadeRequired="true"><xsl:value-of select="normalize-space(.)"/></launchItem>
         </xsl:for-each>
      </ActionGroup>
   </xsl:template>
</xsl:stylesheet>
