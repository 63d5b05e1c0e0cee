/*
 * Holds the index constants for the four IO channel lists. In each nested class SECTION is the
 * list's position among the IO Channels components (AI 0, AO 1, DI 2, DO 3), the other constants
 * index fields within a record, and NUMBER_OF_FIELDS is the highest field index plus one.
 */
package com.sytaria.cyflex.cyrius;

public interface ChannelManagerConstants
{
    final class CM
    {
        public static final class AI
        {
            /**
             * SECTION and RECORD_TYPE share the value 0, but SECTION is a list position and
             * RECORD_TYPE is a field position.
             */
            public static final int SECTION = 0;
            public static final int RECORD_TYPE = 0;
            public static final int AUX_CAL_TABLE = 1;
            public static final int CHANNEL_NAME = 2;
            public static final int UNITS = 3;
            public static final int FORMAT = 4;
            public static final int PHYSICAL_NAME = 5;
            public static final int LOW_RANGE = 6;
            public static final int HIGH_RANGE = 7;
            public static final int TRANSITION_EVENT = 8;
            public static final int FILTER_TIME_CONSTANT = 9;
            public static final int HISTORY = 10;
            public static final int TOLERANCE = 11;
            
            // Derived fields.
            public static final int SLOPE = 12;
            public static final int Y_INTERCEPT = 13;
            /**
             * Counts the derived fields too: 12 entered fields plus SLOPE and Y_INTERCEPT give 14.
             */
            public static final int NUMBER_OF_FIELDS = 14;
        }

        public static final class AO
        {
            public static final int SECTION = 1;
            public static final int RECORD_TYPE = 0;
            public static final int AUX_CAL_TABLE = 1;
            public static final int CHANNEL_NAME = 2;
            public static final int UNITS = 3;
            public static final int FORMAT = 4;
            public static final int PHYSICAL_NAME = 5;
            public static final int UPDATE_INTERVAL = 6;
            
            // Derived fields.
            public static final int SLOPE = 7;
            public static final int Y_INTERCEPT = 8;
            /**
             * PRE_EXISTING follows the slope and intercept, so 7 entered fields plus 3 derived
             * ones give 10.
             */
            public static final int PRE_EXISTING = 9;
            public static final int NUMBER_OF_FIELDS = 10;
        }

        public static final class DI
        {
            public static final int SECTION = 2;
            /**
             * Digital records have no record type or aux cal table, so CHANNEL_NAME starts at 0
             * and PHYSICAL_NAME is field 1, the index ChannelManager.showGUI clears in translator
             * mode.
             */
            public static final int CHANNEL_NAME = 0;
            public static final int PHYSICAL_NAME = 1;
            public static final int TRUE_DESC = 2;
            public static final int FALSE_DESC = 3;
            public static final int TRUE_EVENT = 4;
            public static final int FALSE_EVENT = 5;
            public static final int INVERT = 6;
            public static final int HISTORY = 7;
            public static final int NUMBER_OF_FIELDS = 8;
        }

        public static final class DO
        {
            public static final int SECTION = 3;
            public static final int CHANNEL_NAME = 0;
            public static final int PHYSICAL_NAME = 1;
            public static final int TRUE_DESC = 2;
            public static final int FALSE_DESC = 3;
            public static final int TRUE_EVENT = 4;
            public static final int FALSE_EVENT = 5;
            /**
             * EQUATION and INTERVAL_EVENT take positions 6 and 7, so in DO records INVERT and
             * HISTORY sit two places later than in DI records.
             */
            public static final int EQUATION = 6;
            public static final int INTERVAL_EVENT = 7;
            public static final int INVERT = 8;
            public static final int HISTORY = 9;
            public static final int NUMBER_OF_FIELDS = 10;
        }       
    }
}
