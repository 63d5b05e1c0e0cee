package com.sytaria.cyflex.htp.trp;

/**
 * Mediator.  This class extends the Mediator class of the TRI project by adding
 * capabilities specific to the TRP project.
 */
class Mediator extends com.sytaria.cyflex.htp.tri.Mediator {
  private final CommonCode commonCode;

  Mediator() {
    // One CommonCode per mediator, bound to it at construction and shared by every generator using
    // this mediator.
    commonCode = new CommonCode(this);
  }

  /**
   * Get CommonCode, an object with many generators used by many Activity Generators.
   */
  public CommonCode getCommonCode() {
    return commonCode;
  }
}
