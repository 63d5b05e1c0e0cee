/*
 * Holds integer index constants for spec file records and resolves a dotted constant path to its
 * value at run time. The constants are grouped in nested static classes, by spec file kind and
 * then by section. Within a group, SECTION numbers the section, the other constants number the
 * fields in a record, and NUMBER_OF_FIELDS gives the count. findConstant walks the nested class
 * names by reflection, so a caller can pass a string such as GEN_LABELS.REALS.EQUATION and get 8
 * without compiling against the class. Every constant is zero or positive, which lets findConstant
 * use -1 as its failure result.
 */
package com.sytaria.cyflex.specfiles;

/**
 * Serves only as a namespace: it has no instance fields, and findConstant is static, so nothing
 * needs an instance.
 */
public class SpecFileConstants {

    /**
     * Section 0 has one field, REG_NAME at index 0, and section 1 has ALIAS at index 0 and TARGET
     * at index 1.
     */
    public static final class ALIAS_LABELS {
        /**
         * Shares its simple name with GEN_LABELS.REG_NAME, but findConstant tells them apart
         * because it searches only the member classes of the group named before it.
         * ALIAS_LABELS.REG_NAME.SECTION yields 0, while GEN_LABELS.REG_NAME.SECTION yields 1.
         */
        public static final class REG_NAME {
            public static final int SECTION = 0;
            public static final int REG_NAME = 0;

            /**
             * In every class that declares it, NUMBER_OF_FIELDS is one past the highest field
             * index, so here the single field sits at index 0. Adding a field means adding its
             * index and raising this count together.
             */
            public static final int NUMBER_OF_FIELDS = 1;
        }

        public static final class ALIASES {
            public static final int SECTION = 1;
            public static final int ALIAS = 0;
            public static final int TARGET = 1;

            public static final int NUMBER_OF_FIELDS = 2;
        }
    }

    /**
     * Section numbers run from 0 to 8 in the order VERSION, REG_NAME, REALS, INTS, LOGIS, CALCS,
     * STRINGS, DISPLAY_CALCS, EVENTS. LABEL is at index 0 in every one of these sections that has
     * it.
     */
    public static final class GEN_LABELS {
        public static final class VERSION {
            public static final int SECTION = 0;
            public static final int VERSION = 0;

            public static final int NUMBER_OF_FIELDS = 1;
        }

        public static final class REG_NAME {
            public static final int SECTION = 1;
            public static final int REG_NAME = 0;

            public static final int NUMBER_OF_FIELDS = 1;
        }

        /**
         * The same field name maps to different indexes in different sections: EQUATION is 8 here,
         * 6 in INTS and 2 in CALCS. An index is therefore only meaningful together with its
         * section.
         */
        public static final class REALS {
            public static final int SECTION = 2;
            public static final int LABEL = 0;
            public static final int UNITS = 1;
            public static final int FORMAT = 2;
            public static final int INITIAL_VALUE = 3;
            public static final int INTERVAL_EVENT = 4;
            public static final int HISTORY = 5;
            public static final int TOLERANCE = 6;
            public static final int TRANSITION_EVENT = 7;
            public static final int EQUATION = 8;

            public static final int NUMBER_OF_FIELDS = 9;
        }

        /**
         * Matches REALS without FORMAT and TOLERANCE, which moves INITIAL_VALUE from 3 down to 2
         * and every later field down by one or two, so EQUATION drops from 8 to 6.
         */
        public static final class INTS {
            public static final int SECTION = 3;
            public static final int LABEL = 0;
            public static final int UNITS = 1;
            public static final int INITIAL_VALUE = 2;
            public static final int INTERVAL_EVENT = 3;
            public static final int HISTORY = 4;
            public static final int TRANSITION_EVENT = 5;
            public static final int EQUATION = 6;

            public static final int NUMBER_OF_FIELDS = 7;
        }

        /**
         * Has no units or initial value; its true and false event and description fields take
         * indexes 1 to 4, before INTERVAL_EVENT at 5.
         */
        public static final class LOGIS {
            public static final int SECTION = 4;
            public static final int LABEL = 0;
            public static final int TRUE_EVENT = 1;
            public static final int FALSE_EVENT = 2;
            public static final int TRUE_DESC = 3;
            public static final int FALSE_DESC = 4;
            public static final int INTERVAL_EVENT = 5;
            public static final int HISTORY = 6;
            public static final int EQUATION = 7;

            public static final int NUMBER_OF_FIELDS = 8;
        }

        public static final class CALCS {
            public static final int SECTION = 5;
            public static final int LABEL = 0;
            public static final int INTERVAL_EVENT = 1;
            public static final int EQUATION = 2;

            public static final int NUMBER_OF_FIELDS = 3;
        }

        /**
         * Laid out like INTS with UNITS removed, so INITIAL_VALUE moves to 1 and EQUATION to 5.
         */
        public static final class STRINGS {
            public static final int SECTION = 6;
            public static final int LABEL = 0;
            public static final int INITIAL_VALUE = 1;
            public static final int INTERVAL_EVENT = 2;
            public static final int HISTORY = 3;
            public static final int TRANSITION_EVENT = 4;
            public static final int EQUATION = 5;

            public static final int NUMBER_OF_FIELDS = 6;
        }

        /**
         * Uses the same field indexes as CALCS and differs only in SECTION, 7 here versus 5.
         */
        public static final class DISPLAY_CALCS {
            public static final int SECTION = 7;
            public static final int LABEL = 0;
            public static final int INTERVAL_EVENT = 1;
            public static final int EQUATION = 2;

            public static final int NUMBER_OF_FIELDS = 3;
        }

        public static final class EVENTS {
            public static final int SECTION = 8;
            public static final int LABEL = 0;

            public static final int NUMBER_OF_FIELDS = 1;
        }
    }

    /**
     * Unlike most groups, AO_SPECS, DO_SPECS and CTRL_SPECS declare no SECTION and hold field
     * indexes only. findConstant reaches them with two-part paths: AO_SPECS.SPAN returns 3.
     */
    public static final class AO_SPECS {
        public static final int CHANNEL_NUMBER = 0;
        public static final int VARIABLE_NAME = 1;
        public static final int BIAS = 2;
        public static final int SPAN = 3;
        public static final int FILTER = 4;
        public static final int UNITS = 5;
        public static final int DIGITS = 6;

        public static final int NUMBER_OF_FIELDS = 7;
    }

    public static final class DO_SPECS {
        public static final int CHANNEL_NUMBER = 0;
        public static final int INVERTED = 1;
        public static final int FUNC_DESC = 2;
        public static final int LOGICAL_LABEL = 3;
        public static final int TRUE_DESC = 4;
        public static final int FALSE_DESC = 5;
        public static final int TRUE_EVENT = 6;
        public static final int FALSE_EVENT = 7;
        public static final int HISTORY = 8;
        public static final int ARM_DISPLAY = 9;
        public static final int BIT_POSITION = 10;

        public static final int NUMBER_OF_FIELDS = 11;
    }

    /**
     * INPUT_CHANNEL_SPECS and SAMPLE_GROUPS define only a SECTION, 0 and 1, with no field indexes
     * or count. The four channel groups AI, FI, CI and DI follow as sections 2 to 5.
     */
    public static final class INPT {
        public static final class INPUT_CHANNEL_SPECS {
            public static final int SECTION = 0;
        }

        public static final class SAMPLE_GROUPS {
            public static final int SECTION = 1;
        }

        /**
         * LABEL falls at a different index in each channel group, because each group has its own
         * set of fields before it: 6 here, 5 in FI, and 4 in CI and DI.
         */
        public static final class AI {
            public static final int SECTION = 2;
            public static final int TYPE = 0;
            public static final int CHANNEL = 1;
            public static final int RATE = 2;
            public static final int FILTERING = 3;
            public static final int COMPENSATION = 4;
            public static final int CAL_TABLE = 5;
            public static final int LABEL = 6;
            public static final int UNITS = 7;
            public static final int FORMAT = 8;
            public static final int INDEX_GAINS = 9;
            public static final int HISTORY = 10;
            public static final int TOLERANCE = 11;

            public static final int NUMBER_OF_FIELDS = 12;
        }

        public static final class FI {
            public static final int SECTION = 3;
            public static final int TYPE = 0;
            public static final int CHANNEL = 1;
            public static final int RATE = 2;
            public static final int F_CONST = 3;
            public static final int CAL_TABLE = 4;
            public static final int LABEL = 5;
            public static final int UNITS = 6;
            public static final int FORMAT = 7;
            public static final int HISTORY = 8;
            public static final int TOLERANCE = 9;

            public static final int NUMBER_OF_FIELDS = 10;
        }

        public static final class CI {
            public static final int SECTION = 4;
            public static final int TYPE = 0;
            public static final int CHANNEL = 1;
            public static final int RATE = 2;
            public static final int CAL_TABLE = 3;
            public static final int LABEL = 4;
            public static final int UNITS = 5;
            public static final int FORMAT = 6;
            public static final int HISTORY = 7;
            public static final int TOLERANCE = 8;

            public static final int NUMBER_OF_FIELDS = 9;
        }

        /**
         * Shares several field names with DO_SPECS, but not all of their indexes agree.
         * BIT_POSITION is 10 in both, yet TRUE_DESC is 5 here and 4 in DO_SPECS.
         */
        public static final class DI {
            public static final int SECTION = 5;
            public static final int TYPE = 0;
            public static final int CHANNEL = 1;
            public static final int INVERT = 2;
            public static final int ALARM_STATE = 3;
            public static final int LABEL = 4;
            public static final int TRUE_DESC = 5;
            public static final int FALSE_DESC = 6;
            public static final int TRUE_EVENT = 7;
            public static final int FALSE_EVENT = 8;
            public static final int HISTORY = 9;
            public static final int BIT_POSITION = 10;

            public static final int NUMBER_OF_FIELDS = 11;
        }
    }

    /**
     * Has three sections: VERSION at 0, HEADER at 1 and DATAPOINT at 2.
     */
    public static final class PAM_SPECS {
        public static final class VERSION {
            public static final int SECTION = 0;
            public static final int VERSION = 0;

            public static final int NUMBER_OF_FIELDS = 1;
        }

        public static final class HEADER {
            public static final int SECTION = 1;
            public static final int TEST_ID = 0;
            public static final int EXTENSION = 1;

            public static final int NUMBER_OF_FIELDS = 2;
        }

        /**
         * The eight keyword fields take consecutive indexes 2 to 9, so KEYWORD_n sits at n + 1;
         * for example, KEYWORD_5 is 6. HIDDEN_FIELD follows at 10.
         */
        public static final class DATAPOINT {
            public static final int SECTION = 2;
            public static final int LABEL = 0;
            public static final int AVERAGING = 1;
            public static final int KEYWORD_1 = 2;
            public static final int KEYWORD_2 = 3;
            public static final int KEYWORD_3 = 4;
            public static final int KEYWORD_4 = 5;
            public static final int KEYWORD_5 = 6;
            public static final int KEYWORD_6 = 7;
            public static final int KEYWORD_7 = 8;
            public static final int KEYWORD_8 = 9;
            public static final int HIDDEN_FIELD = 10;
            public static final int NUMBER_OF_FIELDS = 11;
        }
    }

    public static final class LIMIT_SPECS {
        public static final class REGISTRATION {
            public static final int SECTION = 0;
            public static final int NAME = 0;

            public static final int NUMBER_OF_FIELDS = 1;
        }

        /**
         * HIDDEN_FIELD is the last index here, 12, just as it is last in PAM_SPECS.DATAPOINT, at
         * 10.
         */
        public static final class LIMITS {
            public static final int SECTION = 1;
            public static final int LIMITED_VARIABLE = 0;
            public static final int LIMITING_VALUE = 1;
            public static final int TYPE = 2;
            public static final int RATE = 3;
            public static final int BLINK = 4;
            public static final int ENABLE_VARIABLE = 5;
            public static final int VIOLATION_EVENT = 6;
            public static final int NORMAL_EVENT = 7;
            public static final int VIOLATION_FLAG = 8;
            public static final int LATCH_FLAG = 9;
            public static final int PERIOD_OUT = 10;
            public static final int AGE_LIMIT = 11;
            public static final int HIDDEN_FIELD = 12;

            public static final int NUMBER_OF_FIELDS = 13;
        }
    }

    public static final class LOGR_SPECS {
        /**
         * Header field indexes run from 0 to 38, and the six FTP fields occupy the final indexes,
         * 33 to 38.
         */
        public static final class HEADER {
            public static final int SECTION = 0;
            public static final int DESCRIPTION = 0;
            public static final int FILE_NAME = 1;
            public static final int SCAN_INTERVAL = 2;
            public static final int OUTPUT_PATH = 3;
            public static final int START_EVENT = 4;
            public static final int STOP_EVENT = 5;
            public static final int RELEASE_EVENT = 6;
            public static final int PACKED = 7;
            public static final int FAST_TIMESTAMP = 8;
            public static final int TIME_FORMAT = 9;
            public static final int ENABLE = 10;
            public static final int LOG_ACTIVE_LABEL = 11;
            public static final int MAX_SCANS = 12;
            public static final int FORCE_DIRECT_WRITE = 13;
            public static final int REGISTERED_NAME = 14;
            public static final int OVERWRITE_OUTPUT = 15;
            public static final int SINGLE_PRECISION = 16;
            public static final int WRITE_EXT_HEADER = 17;
            public static final int WRITE_HEADER = 18;
            public static final int FEDERAL_SMOKE = 19;
            public static final int DOS_NFS_DRIVE = 20;
            public static final int LOGICAL_DESCRIPT = 21;
            public static final int LOG_STATISTICS = 22;
            public static final int MAX_STAT_SCANS = 23;
            public static final int RUNNING_AVERAGE = 24;
            public static final int FIFO_LOG_BUFFER = 25;
            public static final int FIFO_POST_TRIG_SCAN = 26;
            public static final int SUPPRESS_AV = 27;
            public static final int CLEAR_STATS_EVENT = 28;
            public static final int SYNC_EVENT = 29;
            public static final int READ_SPEC_FILE_EVT = 30;
            public static final int DONE_EVENT = 31;
            public static final int NEW_SCAN_INT_EVENT = 32;
            public static final int FTP_HOST = 33;
            public static final int FTP_ACCOUNT = 34;
            public static final int FTP_PASSWORD = 35;
            public static final int FTP_DIRECTORY = 36;
            public static final int FTP_PATH = 37;
            public static final int FTP_EVENT = 38;

            public static final int NUMBER_OF_FIELDS = 39;
        }

        /**
         * Section 1 of the logger group, following HEADER at 0, with four fields per entry.
         */
        public static final class SCAN_LIST {
            public static final int SECTION = 1;
            public static final int LABEL = 0;
            public static final int FORMAT = 1;
            public static final int STAT_MEMBER = 2;
            public static final int OUTPUT_T_F_DESC = 3;

            public static final int NUMBER_OF_FIELDS = 4;
        }
    }

    /**
     * NUMBER_OF_FIELDS is 49, one past INITIAL_SET_POINT at 48.
     */
    public static final class CTRL_SPECS {
        public static final int LABEL_ROOT = 0;
        public static final int OUTPUT_UNITS = 1;
        public static final int INTERVAL = 2;
        public static final int OPEN_LOOP_RAMP_RATE = 3;
        public static final int CONTROLLED_LABEL = 4;
        public static final int CLOSED_LOOP_RAMP_RATE = 5;
        public static final int ERROR_TERM_TOLERANCE = 6;
        public static final int PROPORTIONAL_GAIN = 7;
        public static final int INTEGRAL_GAIN = 8;
        public static final int DERIVATIVE_GAIN = 9;
        public static final int OUTPUT_CHANNEL = 10;
        public static final int CHANNEL_NUMBER = 11;
        public static final int ZERO_VALUE = 12;
        public static final int SPAN_VALUE = 13;
        public static final int TARGET_LABEL = 15;
        public static final int BIAS = 16;
        public static final int GAIN = 17;
        public static final int FILTER_CONSTANT = 18;
        public static final int PWM_LABEL = 19;
        public static final int BASES_PERIOD = 20;
        public static final int ENABLE_LABEL = 21;
        public static final int TR_VARIABLE_OPTIONS = 22;
        public static final int RF_VARIABLE_OPTIONS = 23;
        public static final int ER_VARIABLE_OPTIONS = 24;
        public static final int CM_VARIABLE_OPTIONS = 25;
        public static final int PT_VARIABLE_OPTIONS = 26;
        public static final int IT_VARIABLE_OPTIONS = 27;
        public static final int DT_VARIABLE_OPTIONS = 28;
        public static final int FF_VARIABLE_OPTIONS = 29;
        public static final int OL_VARIABLE_OPTIONS = 30;
        public static final int TL_VARIABLE_OPTIONS = 31;
        public static final int FA_VARIABLE_OPTIONS = 32;
        public static final int BOUNDS = 33;
        public static final int COMMAND_UPPER_LEVEL = 34;
        public static final int INTEGRAL_TERM_LOWER_BOUND = 35;
        public static final int INTEGRAL_TERM_UPPER_BOUND = 36;
        public static final int TARGET_LOWER_BOUNDS = 37;
        public static final int TARGET_UPPER_BOUNDS = 38;
        public static final int CONTROLLER_ATTRIBUTES = 39;
        public static final int COMMAND_MAP_FILE = 40;
        public static final int EROR_SCALING_VARIABLE = 41;
        public static final int FEED_FORWARD_VARIABLE = 42;
        public static final int FEED_FORWARD_INITIAL_STATE = 43;
        public static final int FEED_FORWARD_GAIN = 44;
        public static final int LOCAL_COMMAND_LABEL = 45;
        public static final int REMOTE_SENSE_LOGICAL_VARIABLE = 46;
        public static final int INITIAL_MODE = 47;
        public static final int INITIAL_SET_POINT = 48;

        public static final int NUMBER_OF_FIELDS = 49;
    }

    /**
     * Has four sections numbered 0 to 3; ECMS and MONITORING both put ECM at index 0.
     */
    public static final class CUTY_SPECS {
        public static final class BASE_DATA {
            public static final int SECTION = 0;
            public static final int HOST_OR_IP = 0;
            public static final int COMMAND_PORT = 1;

            public static final int NUMBER_OF_FIELDS = 2;
        }

        public static final class ECMS {
            public static final int SECTION = 1;
            public static final int ECM = 0;
            public static final int CONFIG_FILE = 1;
            public static final int E2M_OR_ECFG = 2;

            public static final int NUMBER_OF_FIELDS = 3;
        }

        public static final class MONITORING {
            public static final int SECTION = 2;
            public static final int ECM = 0;
            public static final int INTERVAL = 1;
            public static final int COLLECTION_METHOD = 2;
            public static final int COMMENTS = 3;
            public static final int ECM_PARAMETERS = 4;

            public static final int NUMBER_OF_FIELDS = 5;
        }

        public static final class MONITORING_LIST {
            public static final int SECTION = 3;
            public static final int PARAMETER = 0;
            public static final int UNITS = 1;
            public static final int CYFLEX_LABEL = 2;
            public static final int DISPLAY_RESOLUTION = 3;

            public static final int NUMBER_OF_FIELDS = 4;
        }
    }

    /**
     * Resolves a dotted path by treating every token but the last as a nested class name and the
     * last as a static field. For GEN_LABELS.REALS.EQUATION it steps to GEN_LABELS, then to REALS,
     * then reads EQUATION and returns 8. It returns -1 when a class or field is missing or the
     * field cannot be read. A null argument is not caught and throws from split.
     */
    public static int findConstant(String constantString) {
        // split takes a regular expression, so the dot is escaped, since an unescaped dot matches
        // any character. A string with no dot gives one token and skips the class walk. The field
        // is then looked up on SpecFileConstants itself, which declares none, so the result is -1.
        String tokens[] = constantString.split("\\.");

        Class<SpecFileConstants> c = SpecFileConstants.class;
        try {
            // Resolves the class by its binary name through Class.forName; a failure here prints
            // the stack trace and returns -1.
            c = (Class<SpecFileConstants>) Class.forName("com.sytaria.cyflex.specfiles.SpecFileConstants");
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        // Each pass moves c one level down. The loop stops before the last token because that
        // token names a field, not a class.
        for (int i = 0; i < tokens.length - 1; i++) {
            // getClasses returns the public member classes of c, and every group here is public.
            // Because only c's own members are searched, a path cannot skip a level.
            Class classes[] = c.getClasses();
            // Clearing c first makes null the sign that no member class matched this token.
            c = null;
            for (Class cc : classes) {
                // Binary names of nested classes join their levels with $, as in
                // com.sytaria.cyflex.specfiles.SpecFileConstants$GEN_LABELS$REALS. Matching the
                // suffix $REALS therefore picks out the class named by the token; the match is
                // case-sensitive.
                if (cc.getName().endsWith("$" + tokens[i])) {
                    c = cc;
                    break;
                }
            }

            // A missing class level prints the full path to standard error and returns -1; a
            // missing field later returns -1 without any message.
            if (c == null) {
                System.err.println("SpecFileConstants: Unable to find "+constantString);
                return -1;
            }
        }

        try {
            // getField finds public fields, so SECTION, NUMBER_OF_FIELDS and the field indexes can
            // all be resolved by name.
            java.lang.reflect.Field f = c.getField(tokens[tokens.length - 1]);
            // Passing null as the object is allowed because every field read here is static.
            return f.getInt(null);
        } catch (Exception ex) {
            // Covers a field name that is not in the final class, such as GEN_LABELS.REALS.UNIT,
            // and any failure while reading the field.
            return -1;
        }

    }
}
