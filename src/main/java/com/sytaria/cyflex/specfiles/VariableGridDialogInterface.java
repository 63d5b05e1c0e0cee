package com.sytaria.cyflex.specfiles;

/**
 * Common interface for dialogs containing a VariableGrid.
 */
public interface VariableGridDialogInterface
{
  /**
   * Called after a successful Ok, once the dialog's saveAction has run.
   */
  void apply();
}
