/*
 * Entry-log flags; insertELog sends each constant's ordinal, 0 through 5.
 */
package com.sytaria.cyflex.facade;

public enum ELOG_TYPE { 
    ELOG_NO_FLAG,
    ELOG_NEW_ENGINE,
    ELOG_REMOVE_ENGINE,
    ELOG_PAM,
    ELOG_NE_PAM,
    ELOG_RM_PAM
}
