/*
 * Replays a fixed sequence of eight replies in place of pamload: each pamload() call advances a
 * static counter, and isCommunicationsError() reports the flag of the reply last returned.
 */
package com.sytaria.cyflex.extdatman;

public class pamloadTest {

    private static int counter = 0;

    /**
     * A null message means success.
     */
    private static final ReplyInfo[] replies = new ReplyInfo[]{
        new ReplyInfo("This is Another Message", true),
        new ReplyInfo("this is another message", true),
        new ReplyInfo(null, false),
        new ReplyInfo("This is a Message", true),
        new ReplyInfo("This is a Message", true),
        new ReplyInfo("Error limit exceeded", false),
        new ReplyInfo("This is a standard error message", false),
        new ReplyInfo(null, false)};

    /**
     * Simulate the pamload service by returning the next canned reply
     *
     * @return the reply message, or 'null' for a successful execution
     */
    public static String pamload() {
        // A ninth call, or isCommunicationsError before any call, indexes outside replies and
        // throws ArrayIndexOutOfBoundsException.
        counter++;
        return replies[counter - 1].message;
    }

    public static boolean isCommunicationsError() {
        return replies[counter - 1].communicationsError;
    }

    private static class ReplyInfo {

        String message;
        boolean communicationsError;

        ReplyInfo(String message, boolean communicationsError) {
            this.message = message;
            this.communicationsError = communicationsError;
        }
    }

}
