package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;

import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class contains methods which do the common logging functions needed by the classes
 * derived from ReportCommand.
 */
public class CommandLog {
    /**
     * setup message indicating entering
     */
    protected static final String enterLabel = "Enter";

    /**
     * setup message indicating exiting
     */
    protected static final String exitLabel = "Exit";

    /**
     * create command suffix
     */
    protected static final String createCommandSuffix = " CreateCommand";

    /**
     * perform suffix
     */
    protected static final String performSuffix = " perform";

    /**
     * redo suffix
     */
    protected static final String redoSuffix = " redo";

    /**
     * set up suffix
     */
    protected static final String setupSuffix = " setup";

    /**
     * undo suffix
     */
    protected static final String undoSuffix = " undo";

    /**
     * commit suffix
     */
    protected static final String commitSuffix = " commit";

    /**
     * This function returns a string representation of a BitSet
     * @param pBitSet the BitSet to be interogated
     * @return a String representing the BitSet
     **/
    static String bitSetToString(BitSet pBitSet) {
        // A null set gives the literal "null". Only set bits are listed, in ascending order;
        // length() is one past the highest set bit, so an empty set gives "[]". Example: bits 1
        // and 4 set gives "[<1><4>]".
        String result = null;
        if (pBitSet == null) {
            result = "null";
        } else {
            StringBuffer buff = new StringBuffer("[");
            // length() is re-read on each pass, but this loop never changes the set, so the bound
            // stays fixed.
            for (int i = 0; i < pBitSet.length(); i++) {
                if (pBitSet.get(i)) {
                    buff.append("<");
                    buff.append(i);
                    buff.append(">");
                }
            }
            buff.append("]");
            result = buff.toString();
        }
        return result;
    }

    /**
     * This function returns a string representation of a Collection of keys. It iterates
     * through a collection of keys and puts the result in <key1><key2><key3>
     * representation.
     * @param pCollection the Collection of keys to be represented
     * @return a String representing the collection of keys
     */
    static String collectionToString(Collection pCollection) {
        // A null collection gives the literal "null" and an empty one gives "[]". Elements appear
        // in the collection's iterator order. Example: a list of "a", "b" gives "[<a><b>]".
        String result = null;
        if (pCollection == null) {
            result = "null";
        } else {
            StringBuffer buff = new StringBuffer();
            Iterator itr = pCollection.iterator();
            buff.append("[");
            while (itr.hasNext()) {
                Object obj = itr.next();
                buff.append("<");
                // A null element is written as "null" by StringBuffer.append(Object), unlike
                // logMessage, which writes "NULL".
                buff.append(obj);
                buff.append(">");
            }
            buff.append("]");
            result = buff.toString();
        }
        return result;
    }

    /**
     * Generic enter exit logging for createCommand
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param enter true if logging the entry into the create, false if at the exit point
     * of the create
     * @param document the ReportDocument that is local to the command
     * @param args an array of arguments that is formatted and appended to the message
     * after the document, a semicolon is added after every entry as a delimiter
     */
    public static void logEnterExitWithArgs(Logger logger, Priority priority,
                                            String commandName,
                                            Object pReportCommand,
                                            boolean enter, ReportDocument document,
                                            Object[] args) {
        // The label becomes "Enter CreateCommand" or "Exit CreateCommand". The leading space in
        // the suffix keeps the two words apart.
        String statusLabel = enter ? enterLabel : exitLabel;
        CommandLog.logMessage(logger, priority, commandName, pReportCommand,
                statusLabel + createCommandSuffix, document, args);
    }

    /**
     * This function logs an enter/exit  and a setup message for the command
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param enter true if logging entering into a setup, false if exiting from a setup
     * @param document the ReportDocument that is local to the command
     */
    public static void logSetup(Logger logger, Priority priority, String commandName,
                                Command pReportCommand,
                                boolean enter, ReportDocument document) {
        // Passes no extra arguments, so the line ends after the document entry.
        String statusLabel = enter ? enterLabel : exitLabel;
        CommandLog.logMessage(logger, priority, commandName, pReportCommand,
                statusLabel + setupSuffix, document, null);
    }

    /**
     * This function logs an enter/exit and a perform message for the command
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param enter true if logging entering into a perform, false if exiting a perform
     * @param document the ReportDocument that is local to the command
     */
    public static void logPerform(Logger logger, Priority priority, String commandName,
                                  Command pReportCommand,
                                  boolean enter, ReportDocument document) {
        // Gives "Enter perform" or "Exit perform". It passes no extra arguments.
        String statusLabel = enter ? enterLabel : exitLabel;
        CommandLog.logMessage(logger, priority, commandName, pReportCommand,
                statusLabel + performSuffix, document, null);

    }

    /**
     * This function logs an enter/exit and an undo message for the command
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param document the ReportDocument that is local to the command
     * @param enter true if logging entering undo, false if exiting undo
     */
    public static void logUndo(Logger logger, Priority priority, String commandName,
                               Command pReportCommand,
                               boolean enter, ReportDocument document) {
        // Gives "Enter undo" or "Exit undo". It passes no extra arguments.
        String statusLabel = enter ? enterLabel : exitLabel;
        CommandLog.logMessage(logger, priority, commandName, pReportCommand,
                statusLabel + undoSuffix, document, null);
    }

    /**
     * This function logs an enter/exit and a redo message for the command
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param enter boolean which is true if logging entering redo and false if exiting
     * redo
     * @param document the ReportDocument that is local to the command
     */
    public static void logRedo(Logger logger, Priority priority, String commandName,
                               Command pReportCommand,
                               boolean enter, ReportDocument document) {
        // Gives "Enter redo" or "Exit redo". It passes no extra arguments.
        String statusLabel = enter ? enterLabel : exitLabel;
        CommandLog.logMessage(logger, priority, commandName, pReportCommand,
                statusLabel + redoSuffix, document, null);
    }

    /**
     * This function logs an enter/exit and a commit message for the command, written when the
     * command brings the state that depends on its change up to date
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param enter true if logging entering the commit, false if exiting it
     * @param document the ReportDocument that is local to the command
     */
    public static void logCommit(Logger logger, Priority priority, String commandName,
                                 Command pReportCommand,
                                 boolean enter, ReportDocument document) {
        // Gives "Enter commit" or "Exit commit". It passes no extra arguments.
        String statusLabel = enter ? enterLabel : exitLabel;
        CommandLog.logMessage(logger, priority, commandName, pReportCommand,
                statusLabel + commitSuffix, document, null);
    }

    /**
     * General purpose command logging method which takes an array of objects to be logged
     * - they are appended in semicolon delimited format in the order presented.
     * @param logger the Logger to be used for the message
     * @param priority the Priority assigned to the message
     * @param commandName the name of the command to be logged
     * @param pReportCommand the command itself
     * @param additionalInfo the additional information to be added to the log
     * @param document the ReportDocument that is local to the command
     * @param objects an array of objects to be logged accordingly
     */
    public static void logMessage(Logger logger, Priority priority, String commandName,
                                  Object pReportCommand,
                                  String additionalInfo, ReportDocument document,
                                  Object[] objects) {
        // A null logger disables logging silently instead of throwing.
        if (logger == null)
            return;
        // The level check comes before any string building, so a disabled level costs no toString
        // calls on the document or the arguments.
        if (!logger.isEnabledFor(priority))
            return;
        // 0 stands in when there is no command instance yet, as in the entry log of a static
        // create method. A nonzero hash lets enter and exit lines of the same instance be matched.
        int hashcode = 0;
        if (pReportCommand != null)
            hashcode = pReportCommand.hashCode();

        StringBuffer buff = new StringBuffer(commandName);
        buff.append(",");
        buff.append(hashcode);
        buff.append(",");
        buff.append(additionalInfo);
        buff.append(",");
        buff.append("<document=");
        buff.append(document);
        buff.append(">;");
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                buff.append("<");
                // Null entries are written as "NULL" so they stand apart from an object whose
                // toString returns "null".
                buff.append((objects[i] == null) ? "NULL" : objects[i].toString());
                buff.append(">;");
            }
        }
        // The buffer is passed as the message object; log4j renders it with toString only when an
        // appender writes it.
        logger.log(priority, buff);
    }

    /**
     * Quotes a string, including reprocessing the quotes
     * @param value the string to be logged
     * @return the string quoted for logging
     */
    public static String quoteString(String value) {
        // null is returned unquoted, so it can be told apart from the quoted string "null".
        if (value == null)
            return "null";
        StringBuffer buff = new StringBuffer("\"");
        // Embedded quotes are doubled, as in CSV. Example: He said "hi" becomes "He said ""hi""".
        // The pattern and the replacement hold no regex or replacement metacharacters.
        buff.append(value.replaceAll("\"", "\"\""));
        buff.append("\"");
        return buff.toString();
    }

    /**
     * Prohibits creation
     */
    private CommandLog() {
    }
}
