package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.sofa.ISCOAxisDimension;
import com.dranetor.sofa.ISCOMemberSequence;
import com.develop.jawin.COMException;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class yields the caption or unique name of the active slice of an axis dimension.
 */
public class AxisMemberDisplay
{

    static final String axisInfoTag = "AxisInfo";
    static final String displayCaptionValue = "displayCaption";
    static final String displayNameValue = "displayName";
    static final String displayBothValue = "displayBoth";
    static final String displayUniqueValue = "displayUnique";

    /**
     * An object containing the dimension and axis of the slice whose name we are interested in, 
     * which is always the active slice.
     */
    private ISCOAxisDimension axisDimension;

    /**
     * Attribute read from the first node of the axis info XML; its integer value selects the
     * DisplayMode.
     */
    static final String memberDisplayValueAttr = "MemberDisplayValue";

    AxisMemberDisplay(ISCOAxisDimension axisDimension)
    {
        this.axisDimension = axisDimension;
    }

    /**
     * Get the member display information for the active slice.
     * @param captionFormat A value indicating how the slice is to be formatted:<ul>
     * <li><code>true</code> if its caption is desired</li>
     * <li><code>false</code> if its unique name is desired</li>
     * </ul>
     * @return An enum constant indicating how the slice is to be formatted.
     */
    DisplayMode getDisplayMode(boolean captionFormat)
    {
        // Default used when the axis info gives no override: true maps to caption, false to unique
        // name. NAME and CAPTION_AND_NAME are reachable only through the axis info attribute.
        DisplayMode displayMode = (captionFormat ? DisplayMode.captionMode
            : DisplayMode.uniqueNameMode);
     
        String s = "";
        try {
            s = axisDimension.getAxisInfo();
            // Null or empty axis info keeps the default.
            if (s != null && s.length() > 0) {
                final DOMParser domParser = new DOMParser();
                // reject DOCTYPE declarations so that no external entities are resolved
                domParser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                final InputSource inputSource = new InputSource(new StringReader(s));
                domParser.parse(inputSource);
                final Document doc = domParser.getDocument();
                // Only the document's first child is examined; the assertion expects it to be an
                // element.
                final Node node = doc.getFirstChild();
                if (node != null) {
                    Assertions.check(node instanceof Element);
                    final Element elt = (Element)node;
                    // DOM getAttribute returns an empty string for a missing attribute, which
                    // keeps the default mode.
                    s = elt.getAttribute(memberDisplayValueAttr);
                    if (s != null && s.length() > 0) {
                        // A non-numeric value raises NumberFormatException, which none of the
                        // catches below handle. Codes outside 0..3 go through
                        // DisplayMode.fromCode's default branch.
                        int mode = Integer.parseInt(s);
                        displayMode = DisplayMode.fromCode(mode);
                    } 
                }
            }
        } catch (SAXException e) {
            // Parse, COM and I/O failures only assert. If the assertion does not throw, the
            // default from captionFormat is returned.
            Assertions.check(false, e.getMessage());
        } catch (COMException e) {
            Assertions.check(false, e.getMessage());
        } catch (IOException e) {
            Assertions.check(false, e.getMessage());
        }

        return displayMode;
    }

    /**
     * Get the unique name of the active hierarchy on the axis associated with this dimension.
     * @return the unique name of the active hierarchy.
     * @throws SofaAccessException 
     */
    String getActiveHierarchyName() throws SofaAccessException
    {
        String hierarchyName = "";
        try {
            // COM failures surface to callers as SofaAccessException.
            hierarchyName = axisDimension.getActiveHierarchy().getUniqueName();
        } catch (COMException e) {
            throw new SofaAccessException(e);
        }
        return hierarchyName;
    }

    /**
     * Get the caption or unique name for the active slice.  This is a string by
     * which the slice can be recognized by a person.  <b>Any caller should be prepared 
     * to handle an exception.</b>
     * @param captionFormat A value indicating how the slice is to be formatted:<ul>
     * <li><code>true</code> if its caption is desired</li>
     * <li><code>false</code> if its unique name is desired</li>
     * </ul>
     * @return A string for identifying the active slice.
     * @throws SofaAccessException 
     */
    String getActiveSliceName(boolean captionFormat) throws SofaAccessException
    {
        String result = "";
        try {
            // getDisplayMode handles its own COM errors, so the catch below covers only the slice
            // lookup and getLabel.
            ComMemberNames xxx = new ComMemberNames(axisDimension.getActiveSlice());
            DisplayMode displayMode = getDisplayMode(captionFormat);
            result = xxx.getLabel(displayMode);
        } catch (COMException e) {
            throw new SofaAccessException(e);
        }
        return result;
    }

    /**
     * Find the minimum and maximum levels in the axis member set.
     * @return An object whose minimum and maximum values represent, respectively, the least and
     * greatest levels in the axis member set.
     * @throws SofaAccessException 
     */
    IntRange getLevelRange() throws SofaAccessException
    {
        // An empty member sequence yields the range 0..0. Levels 3, 1, 2 yield 1..3.
        int minLevel = Integer.MAX_VALUE, maxLevel = 0;

        try {
            // A fresh query is made on each call; the loop consumes the sequence up to EOF.
            ISCOMemberSequence memberSequence = axisDimension.getActiveMemberSet().query()
                .getSequence();
            // Find the minimum and maximum levels; a minimum of Integer.MAX_VALUE counts as not yet set.
            for (; !(memberSequence.getIsEOF()); memberSequence.moveNext()) {
                int level = memberSequence.getLevel();
                // Levels are expected to be non-negative and below the sentinel used for
                // minLevel.
                Assertions.check(0 <= level && level < Integer.MAX_VALUE);
                if (level < minLevel) {
                    minLevel = level;
                }
                if (level > maxLevel) {
                    maxLevel = level;
                }
            }
        } catch (COMException e) {
            throw new SofaAccessException(e);
        }
        if (minLevel == Integer.MAX_VALUE) {
            minLevel = 0;
        }
        IntRange result = new IntRange();
        result.setRange(minLevel, maxLevel);
        return result;
    }

    /**
     * A container for the constants representing the various ways in which the caption or unique
     * name of a slice can be displayed.
     */
    static final class DisplayMode
    {
        /**
         * Codes are the integers stored in the MemberDisplayValue attribute of the axis info.
         */
        static final int CAPTION = 0;
        static final int NAME = 1;

        static final int CAPTION_AND_NAME = 2;
        static final int UNIQUE_NAME = 3;
        
        static final DisplayMode captionMode = new DisplayMode(CAPTION);
        static final DisplayMode nameMode = new DisplayMode(NAME);
        static final DisplayMode captionAndNameMode = new DisplayMode(CAPTION_AND_NAME);
        static final DisplayMode uniqueNameMode= new DisplayMode(UNIQUE_NAME);
        
        private final int code;
        
        private DisplayMode(int code)
        {
            this.code = code;
        }
        
        /**
         * Unknown codes assert and get a new instance not == to the shared ones; toString shows it
         * as "?".
         */
        static DisplayMode fromCode(int code)
        {
            DisplayMode result = null;
            switch(code) {
            case CAPTION: result = captionMode; break;    
            case NAME: result = nameMode; break;    
            case CAPTION_AND_NAME: result = captionAndNameMode; break;    
            case UNIQUE_NAME: result = uniqueNameMode; break;    
            default:
                Assertions.check(false);
                result = new DisplayMode(code);
            }
            return result;
        }
        
        /**
         * Range 0..3 matches the four codes above; fromCode does not consult it.
         */
        public static boolean isValidCode(int code)
        {
            return code >= 0 && code <= 3;
        }

        /**
         * @return Returns the code.
         */
        public int getCode()
        {
            return code;
        }
        
        public String toString()
        {
            String s = "?";
            switch(code) {
            case 0: s = "caption"; break;
            case 1: s = "name"; break;
            case 2: s = "captionAndName"; break;
            case 3: s = "uniqueName"; break;
            }
            return s;
        }
    }
}
