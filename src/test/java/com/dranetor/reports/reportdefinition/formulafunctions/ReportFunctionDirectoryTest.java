/*
 * Checks the formula functions that ReportFunctionDirectory publishes. One test walks the compiled
 * classes beside ReportFunctionDirectory on disk and requires the directory to list every concrete
 * FormulaFunctionFactory among them, and nothing else. The other tests look up a function by
 * identifier through find, call it with arguments wrapped by argument, and check both a result and
 * a refused argument type.
 */
package com.dranetor.reports.reportdefinition.formulafunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The report's formula functions as the library gives them: through ReportFunctionDirectory.
 */
class ReportFunctionDirectoryTest
{
    /**
     * Searches every set in directory order and returns the first function whose identifier
     * matches ignoring case, so "color" would find the same function as "Color"; if none matches,
     * the test fails with an AssertionError naming the function.
     */
    private static FormulaFunctionDefinition find(String name)
    {
        for (FormulaFunctionFactory set : ReportFunctionDirectory.getInstance().getFunctions())
        {
            for (int i = 0; i < set.getFunctionCount(); i++)
            {
                if (set.getFunction(i).getIdentifier().equalsIgnoreCase(name))
                {
                    return set.getFunction(i);
                }
            }
        }
        throw new AssertionError(name + " not found");
    }

    /**
     * Wraps a fixed value as a call argument; the reported type comes from the value's own
     * ValueType, so the function sees the argument's real type.
     */
    private static FormulaValueReference argument(final FormulaValue value)
    {
        return new FormulaValueReference()
        {
            public FormulaValue getFormulaValue()
            {
                return value;
            }

            public FormulaValueType getFormulaValueType()
            {
                return FormulaValueType.fromValueType(value.getValueType());
            }
        };
    }

    @Test
    void directoryListsEveryFunctionSetOfTheReport() throws Exception
    {
        Set<Class<?>> listed = new HashSet<>();
        for (FormulaFunctionFactory set : ReportFunctionDirectory.getInstance().getFunctions())
        {
            listed.add(set.getClass());
        }
        Set<Class<?>> written = new HashSet<>();
        // The class file's URL is turned into a path, which only works while the classes sit on
        // the file system and not inside a jar; the parent of that path is the package directory.
        Path root = Paths.get(ReportFunctionDirectory.class.getResource("ReportFunctionDirectory.class").toURI()).getParent();
        // Files.walk also enters subdirectories, so factories in subpackages are collected too;
        // try-with-resources closes the walk's stream.
        try (Stream<Path> files = Files.walk(root))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                String name = root.relativize(file).toString();
                // Names containing $ are nested or anonymous classes, and they are skipped.
                if (name.endsWith(".class") && !name.contains("$"))
                {
                    // Dropping the 6 characters of ".class" and turning path separators into dots
                    // gives the binary class name below the package.
                    Class<?> type = Class.forName(ReportFunctionDirectory.class.getPackage().getName() + "."
                        + name.substring(0, name.length() - 6).replace(file.getFileSystem().getSeparator(), "."));
                    // Only concrete factories count; abstract bases and unrelated classes in the
                    // package are left out.
                    if (FormulaFunctionFactory.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers()))
                    {
                        written.add(type);
                    }
                }
            }
        }
        // Set equality fails both for a factory that exists but is not listed and for one that is
        // listed from outside the walked tree.
        assertEquals(written, listed);
    }

    @Test
    void functionFoundByNameGivesItsValue() throws Exception
    {
        FormulaValue value = find("Color").call(new FormulaValueReference[] {
            argument(NumberValue.fromDouble(255)), argument(NumberValue.fromDouble(128)), argument(NumberValue.fromDouble(0))}, null);
        // The expected value has the first argument, 255, in its lowest byte and 128 in the next
        // byte up, so the three arguments are packed starting from the low byte.
        assertEquals(0x0080FF, ((NumberValue) value).getInt());
    }

    @Test
    void functionRefusesAWrongArgument()
    {
        FormulaFunctionDefinition color = find("Color");
        // A string where the first number is expected makes call itself throw
        // FormulaFunctionArgumentException; the second call argument is null, as in the test
        // above.
        assertThrows(FormulaFunctionArgumentException.class, () -> color.call(new FormulaValueReference[] {
            argument(StringValue.fromString("red")), argument(NumberValue.fromDouble(0)), argument(NumberValue.fromDouble(0))}, null));
    }
}
