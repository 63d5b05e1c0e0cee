package com.sytaria.cyflex.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Class XMLHelper - This class is a helper class for xml files.
 * It essentially wraps up the DOM parser and takes care of
 * basic error handling.
 */
public class XMLHelper implements ErrorHandler
{
  /**
   * sb holds only the errors of the latest getDocument call, because each call replaces it.
   */
  DocumentBuilder builder;
  SchemaFactory schemaFactory;
  StringBuilder sb;

  /**
   * Shared by all instances. A non-null xmlDynamicBase takes precedence for that instance.
   */
  static File xmlBase;

  private File xmlDynamicBase;

  /**
   * The constructor for the xml help class.
   */
  public XMLHelper()
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setIgnoringComments(true);
    factory.setIgnoringElementContentWhitespace(true);
    factory.setNamespaceAware(true);
    try 
    {
        builder = factory.newDocumentBuilder();
    }
    catch (Exception e)
    {
        CyflexLib.errorOnException(e, "XMLHelper:Constructor");
    }
    // The handler methods below record every warning and error in sb instead of throwing. Any
    // report, even a warning, makes getDocument return null.
    builder.setErrorHandler(this);
    schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
  }

  /**
   * Method to set the entity resolver to be used when reading
   * external files referenced in the XML file.
   *
   * @param entityResolver Entity resolver to use
   */
  public void setEntityResolver(EntityResolver entityResolver)
  {
      builder.setEntityResolver(entityResolver);
  }

  /**
   * Method to set to base location for xml files.
   *
   * @param baseDirectory The base directory where xml files are located.
   */
  public static void setXMLBase(String baseDirectory)
  {
      try
      {
          xmlBase = new File(baseDirectory);
      }
      catch (Exception e)
      {
          System.out.println("Invalid XML base directory: " + baseDirectory);
          CyflexLib.errorOnException(e, "XMLHelper:setXMLBase");
      }
  }

  /**
   * Method to access XML file and return a document.
   *
   * @param xmlFile File name of the xml file to open and process.
   * @param xsdFile File name of the corresponding xsd file used to validate the xml file.
   *        A null value means there is no xsd file and no validation is to be done.
   *
   * @return A null if there is an error.
   */
  public Document getDocument(String xmlFile, String xsdFile)
  {
      Document document = null;

      try
      {
          UnicodeReader ur = new UnicodeReader(new FileInputStream(xmlFile), null);
          InputSource source  = new InputSource(ur);
          document = getDocument(source, xsdFile);
      }
      catch (IOException e)
      {
          // Opening or wrapping the file failed, so the parse never ran. getErrors reports this
          // exception and null is returned.
          sb = new StringBuilder(100);
          sb.append(e);
      }

      return document;
  }

  /**
   * Method to access XML file and return a document.
   *
   * @param source An InputSource object to read the XML data from.
   * @param xsdFile File name of the corresponding xsd file used to validate the xml file.
   *        A null value means there is no xsd file and no validation is to be done.
   *
   * @return A null if there is an error.
   *         A DOM document if read was successful.
   */
  public Document getDocument(InputSource source, String xsdFile)
  {
      Document document = null;

    // Set up the string builder to hold errors
      sb = new StringBuilder();

    // get the document parsed
      try
      {
          // Recoverable parse problems go to the handler and parsing continues. Fatal ones are
          // also thrown and caught below.
          document = builder.parse(source);

          if (xsdFile != null)
          {
            // Extract the schema
              File schema;
              if (xmlDynamicBase != null)
              {
                  schema = new File(xmlDynamicBase, xsdFile);
              }
              else
              {
                  // If xmlBase was never set it is null, and the schema name resolves like a plain
                  // path relative to the working directory.
                  schema = new File(xmlBase, xsdFile);
              }

              if (!schema.exists())
              {
                  // A missing schema counts as an error, so the parsed document is discarded.
                  sb.append("XSD file \n" + schema.getAbsolutePath() + "\ndoes not exist.\nValidation fails.");
              }
              else
              {
                  // Use this schema to create a validator
                  Source schemaFile = new StreamSource(schema);
                  // The schema is compiled again on every call. It is not cached.
                  Schema schemaObject = schemaFactory.newSchema(schemaFile);
                  javax.xml.validation.Validator validator = schemaObject.newValidator();

                  // Preform the validation
                  validator.validate(new DOMSource(document));
              }
          }
      } // try schema processing
      catch (Exception e)
      {
          // Validation failures arrive here as exceptions and are recorded, not thrown.
          sb.append(e.toString());
      }

      // Success means nothing at all was written to sb during this call.
      return (sb.toString().equals("") ? document : null);
  }

  /**
   * Method to return any errors.
   *
   * @return A string containing the error (if any) raised during the parse operation.
   */
  public String getErrors()
  {
      return sb.toString();
  }

  /**
   * Method to respond to an error message
   *
   * @param e The error
   */
  public void error(SAXParseException e)
  {
      sb.append("Error\n");
      everyOne(e);
  }
  /**
   * Method to report a fatal error.
   *
   * @param e The error exception
   */
  public void fatalError(SAXParseException e)
  {
      sb.append("fatalError\n");
      everyOne(e);
  }

  /**
   * Method to respond to a warning message
   *
   * @param e The error exception
   */
  public void warning(SAXParseException e)
  {
      sb.append("Warning\n");
      everyOne(e);
  }

  /**
   * Method to parse errors for message placement
   *
   * @param e The Exception error
   */
  private void everyOne(SAXParseException e)
  {
      // Every report gets these five lines after its severity header.
      sb.append("Message: " + e.getMessage() + "\n");
      sb.append("ColumnNumber: " + e.getColumnNumber() + "\n");
      sb.append("LineNumber: " + e.getLineNumber() + "\n");
      sb.append("PublicId: " + e.getPublicId() + "\n");
      sb.append("SystemId: " + e.getSystemId() + "\n");
  }

    /**
     * Method to set the dynamic base path where all the xsd files reside.
     *
     * @param xmlDynamicBase The new xmlDynamicBase value
     */
    public void setXmlDynamicBase(File xmlDynamicBase)
    {
        // Affects only this instance's schema lookups. Null falls back to the static xmlBase.
        this.xmlDynamicBase = xmlDynamicBase;
    }

} // class XMLHelper
