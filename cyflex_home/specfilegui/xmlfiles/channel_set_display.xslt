<?xml version="1.0" encoding="UTF-8"?>
<!-- Plain text display of a channel set (.cs) file, used by the Channel Sets tab's Show button
     through xml_xsl_transform. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/Channel_Set">
    <xsl:value-of select="Set/Short_Description"/><xsl:text>&#10;</xsl:text>
    <xsl:value-of select="Set/Long_Description"/><xsl:text>&#10;&#10;</xsl:text>
    <xsl:for-each select="AI_Channel|AO_Channel">
      <xsl:value-of select="substring(name(), 1, 2)"/><xsl:text>  </xsl:text>
      <xsl:value-of select="Channel_Name"/><xsl:text>  </xsl:text>
      <xsl:value-of select="Units"/><xsl:text>  </xsl:text>
      <xsl:value-of select="Channel_Description"/><xsl:text>&#10;</xsl:text>
    </xsl:for-each>
    <xsl:for-each select="DI_Channel|DO_Channel">
      <xsl:value-of select="substring(name(), 1, 2)"/><xsl:text>  </xsl:text>
      <xsl:value-of select="Channel_Name"/><xsl:text>  </xsl:text>
      <xsl:value-of select="Channel_Description"/><xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
