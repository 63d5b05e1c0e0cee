// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a command line into options ("-tag", "-tag=value" or "-tag value") and positional
 * arguments. Any error (unknown option, bad value, missing required parameter, extra argument)
 * prints the message and the usage text to stderr and exits with status 1.
 */
public class CmdLineHandler {
    protected final String cmdName;
    protected final String cmdDesc;
    protected final List<Parameter<?>> options = new ArrayList<>();
    protected final List<Parameter<?>> args = new ArrayList<>();

    public CmdLineHandler(String cmdName, String cmdDesc, Parameter[] options, Parameter[] args) {
        this.cmdName = cmdName;
        this.cmdDesc = cmdDesc;
        if (options != null) for (Parameter<?> p : options) this.options.add(p);
        if (args != null) for (Parameter<?> p : args) this.args.add(p);
    }

    public String getCmdName() { return cmdName; }
    public String getCmdDesc() { return cmdDesc; }

    /** Parses the command line; returns only if it is valid. */
    public boolean parse(String[] argv) {
        for (Parameter<?> p : options) p.reset();
        for (Parameter<?> p : args) p.reset();
        int argIndex = 0;
        boolean optionsDone = false;
        for (int i = 0; i < argv.length; i++) {
            String a = argv[i];
            if (!optionsDone && a.equals("--")) {
                optionsDone = true;
                continue;
            }
            if (!optionsDone && a.startsWith("-") && a.length() > 1) {
                String tag = a.substring(1);
                String value = null;
                int eq = tag.indexOf('=');
                if (eq >= 0) {
                    value = tag.substring(eq + 1);
                    tag = tag.substring(0, eq);
                }
                if (handleSpecialOption(tag)) continue;
                Parameter<?> p = findOption(tag);
                if (p == null) exitUsageError("Unknown option: -" + tag);
                if (value == null) {
                    if (p instanceof BooleanParam) {
                        value = "true";
                    } else if (i + 1 < argv.length) {
                        value = argv[++i];
                    } else {
                        exitUsageError("Option -" + tag + " needs a value.");
                    }
                }
                addValue(p, value);
            } else {
                if (argIndex >= args.size()) {
                    exitUsageError("Unexpected argument: " + a);
                }
                Parameter<?> p = args.get(argIndex);
                addValue(p, a);
                if (!p.isMultiValued()) argIndex++;
            }
        }
        for (Parameter<?> p : options) {
            if (!p.isOptional() && !p.isSet()) exitUsageError("Missing required option: -" + p.getTag());
        }
        for (Parameter<?> p : args) {
            if (!p.isOptional() && !p.isSet()) exitUsageError("Missing required argument: " + p.getTag());
        }
        return true;
    }

    /** Hook for options the handler itself understands; true if the tag was handled. */
    protected boolean handleSpecialOption(String tag) {
        return false;
    }

    private Parameter<?> findOption(String tag) {
        for (Parameter<?> p : options) {
            if (p.getTag().equals(tag)) return p;
        }
        return null;
    }

    private void addValue(Parameter<?> p, String value) {
        try {
            p.addValue(value);
        } catch (IllegalArgumentException e) {
            exitUsageError(e.getMessage());
        }
    }

    /** Prints the message and the usage text to stderr and exits with status 1. */
    public void exitUsageError(String message) {
        System.err.println("ERROR: " + message);
        System.err.println();
        printUsage(System.err);
        System.exit(1);
    }

    public String getUsage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Usage: ").append(cmdName);
        if (!options.isEmpty()) sb.append(" [options]");
        for (Parameter<?> p : args) {
            String name = p.getTag() + (p.isMultiValued() ? " ..." : "");
            sb.append(' ').append(p.isOptional() ? "[" + name + "]" : name);
        }
        sb.append('\n');
        if (cmdDesc != null) sb.append('\n').append(cmdDesc).append('\n');
        if (!args.isEmpty()) {
            sb.append("\nwhere arguments are:\n");
            for (Parameter<?> p : args) line(sb, p.getTag(), p);
        }
        List<Parameter<?>> shown = new ArrayList<>();
        for (Parameter<?> p : options) if (!p.isHidden()) shown.add(p);
        if (!shown.isEmpty() || hasExtraOptions()) {
            sb.append("\nwhere options are:\n");
            for (Parameter<?> p : shown) {
                String label = p.getValueLabel();
                line(sb, "-" + p.getTag() + (label.isEmpty() ? "" : "=" + label), p);
            }
            appendExtraOptions(sb);
        }
        return sb.toString();
    }

    protected boolean hasExtraOptions() { return false; }

    protected void appendExtraOptions(StringBuilder sb) { }

    private static void line(StringBuilder sb, String name, Parameter<?> p) {
        sb.append(String.format("   %-28s %s", name, p.getDesc() == null ? "" : p.getDesc()));
        if (!p.isOptional()) sb.append(" (required)");
        if (p.isMultiValued()) sb.append(" (may be repeated)");
        if (p.getAcceptableValues() != null) sb.append(" {").append(String.join(", ", p.getAcceptableValues())).append('}');
        sb.append('\n');
    }

    public void printUsage(PrintStream out) {
        out.print(getUsage());
    }
}
