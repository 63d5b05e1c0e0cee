package com.sytaria.cyflex.specfiles;

/**
 * EventNameValidator is a NameValidator that is designed to validate names of
 * events.
 */
public class EventNameValidator extends NameValidator
{
  public EventNameValidator()
  {
    invalid = " @+/<>&()![];:|*?";
    errorMessageCharacters = "<blank>@+/<>&()![];:|*?";
    // Space and brackets are quoted with \Q...\E so the pattern takes them literally.
    invalidCharacterPatternBase = "\\Q \\E@+/<>&()!\\Q[]\\E;:|*?";
  }
}
