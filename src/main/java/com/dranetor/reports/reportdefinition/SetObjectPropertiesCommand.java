/*
 * Applies a set of named format properties to a report object as a command, with undo through
 * snapshots of the format objects those properties touch. create checks the arguments, copies
 * them, validates the command and logs. saveState maps each property name to the format object
 * that holds it and saves each such object once. perform hands all attributes to the model, and
 * undo re-applies the saved formats. Logging around each step happens only when the info level is
 * enabled.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SetObjectPropertiesCommand extends CrossTabCommand {
    private static String commandName = "SetObjectPropertiesCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * Private set copy of the caller's attributes, so duplicates are dropped.
     */
    private Collection formattingAttributes;
    /**
     * One saved formatter per touched format object. It stays null when no attribute named a known
     * property, and undo then changes nothing.
     */
    private HashSet appliedFormats = null;

    public static CrossTabCommand create(ReportDocument document, ReportObject reportObject, Collection attributes, boolean undoable) throws com.dranetor.reports.common.InvalidArgumentException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] logArgs = new Object[]{"reportObject=" + reportObject, "objectFormattingAttributes=" + CommandLog.collectionToString(attributes)};
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, document, logArgs);
        }

        // The assertion catches nulls in debug runs, and the check after it also throws for an
        // empty collection, so every built command has at least one attribute.
        Assertions.check(document != null && reportObject != null && attributes != null);
        if (document == null || reportObject == null || attributes == null || attributes.size() == 0) {
            throw new com.dranetor.reports.common.InvalidArgumentException();
        }

        SetObjectPropertiesCommand command = new SetObjectPropertiesCommand(document, reportObject, attributes, undoable);
        command.validate();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, command, false, document, null);
        }

        return command;
    }

    private SetObjectPropertiesCommand(ReportDocument document, ReportObject reportObject, Collection attributes, boolean undoable) {
        super(document, commandName, reportObject, undoable);
        this.formattingAttributes = new HashSet(attributes);
    }

    protected void dispose() {
        if (this.appliedFormats != null) {
            this.appliedFormats.clear();
        }

        super.dispose();
    }

    /**
     * Nothing is checked here; the attributes themselves are checked as saveState walks them.
     */
    void validateState() throws CrystalException {
    }

    void saveState() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, true, this.getDocument());
        }

        ReportObject target = this.getTarget();
        HashSet formats = new HashSet();
        Iterator iterator = this.formattingAttributes.iterator();

        // collect the format objects touched by the attributes so they can be restored on undo
        while(iterator.hasNext()) {
            Object attribute = iterator.next();
            // Every attribute must be a FormatPropertyRecord with a name; anything else throws
            // IllegalArgumentException before any snapshot is kept.
            if (attribute == null || !(attribute instanceof FormatPropertyRecord)) {
                throw new IllegalArgumentException();
            }

            String propertyName = ((FormatPropertyRecord)attribute).getName();
            if (propertyName == null) {
                throw new IllegalArgumentException();
            }

            // The first matching key set decides which format is saved, and a name found in none
            // of them saves nothing. Layout state is considered only for field, subreport and
            // cross-tab objects.
            if (ReportObjectProperties.KEYS.contains(propertyName)) {
                formats.add(target.getProperties());
            } else if (AdornmentProperties.KEYS.contains(propertyName)) {
                formats.add(target.getAdornmentFormat());
            } else if (this.supportsFormatting(target) && ObjectLayoutState.KEYS.contains(propertyName)) {
                formats.add(target.getLayoutState());
            } else if (target.isSubreportObject() && SubreportProperties.propertyKeys.contains(propertyName)) {
                formats.add(((SubreportObject)target).getSubreportFormat());
            } else if (target.isFieldObject() && (FormulaCache.KEYS.contains(propertyName) || NumericFieldProperties.KEYS.contains(propertyName) || BooleanFieldProperties.FIELD_NAMES.contains(propertyName) || StringFieldProperties.KEYS.contains(propertyName) || DateFieldProperties.KEYS.contains(propertyName) || TimeFieldProperties.KEYS.contains(propertyName) || DateTimeFieldProperties.KEYS.contains(propertyName))) {
                formats.add(((FieldObject2)target).getFieldFormat());
            }
        }

        if (formats.size() > 0) {
            this.appliedFormats = new HashSet(formats.size());
        }

        // Because formats is a set, a format object named by several attributes is saved only
        // once.
        iterator = formats.iterator();

        while(iterator.hasNext()) {
            FormatProperties format = (FormatProperties)iterator.next();
            AreaFormatter formatter = new AreaFormatter();
            formatter.save(format);
            this.appliedFormats.add(formatter);
        }

        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, false, this.getDocument());
        }

    }

    /**
     * True for field, subreport and cross-tab objects, the only kinds whose layout state saveState
     * snapshots.
     */
    private final boolean supportsFormatting(ReportObject reportObject) {
        return reportObject.isFieldObject() || reportObject.isSubreportObject() || reportObject.isCrossTabObject();
    }

    protected void perform() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, this.getDocument());
        }

        // The whole attribute set goes to the model in one call.
        this.getModel().setAttributes(this.getTarget(), this.formattingAttributes);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, this.getDocument());
        }

    }

    protected void undo() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, commandName, this, true, this.getDocument());
        }

        ReportObject target = this.getTarget();
        ReportContext2 context = this.getModel();
        if (this.appliedFormats != null) {
            Iterator iterator = this.appliedFormats.iterator();

            while(iterator.hasNext()) {
                AreaFormatter formatter = (AreaFormatter)iterator.next();
                // Each saved format is restored and applied to the target through the model. The
                // order follows the set's iteration order, which is not fixed.
                context.applyFormat(target, formatter.restore());
            }
        }

        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, commandName, this, false, this.getDocument());
        }

    }
}
