// Stand-in for the jcmdline command-line parsing library (not on Maven Central), written from the project's callers.
package jcmdline;

/**
 * A command-line handler that also understands "-help" (or "-h", "-?"): it prints the usage
 * followed by the help text to stdout and exits with status 0.
 */
public class HelpCmdLineHandler extends CmdLineHandler {
    private final String helpText;

    public HelpCmdLineHandler(String helpText, String cmdName, String cmdDesc, Parameter[] options, Parameter[] args) {
        super(cmdName, cmdDesc, options, args);
        this.helpText = helpText;
    }

    public String getHelpText() { return helpText; }

    @Override
    protected boolean handleSpecialOption(String tag) {
        if (tag.equals("help") || tag.equals("h") || tag.equals("?") || tag.equals("-help")) {
            printUsage(System.out);
            if (helpText != null) {
                System.out.println();
                System.out.println(helpText);
            }
            System.exit(0);
        }
        return false;
    }

    @Override
    protected boolean hasExtraOptions() { return true; }

    @Override
    protected void appendExtraOptions(StringBuilder sb) {
        sb.append(String.format("   %-28s %s%n", "-help", "Displays help and exits."));
    }
}
