// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

/** Customer input of the toolkit; its package holds the site properties resource (cummins.prop). */
public class CVSCustomerInput {
}
