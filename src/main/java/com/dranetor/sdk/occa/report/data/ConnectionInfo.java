/*
 * Describes how to reach a database and decides whether two such descriptions point at the same
 * one. The kind, user name and password are plain values, and the attributes live in a property
 * bag. clone and copyTo copy all four, hasContent compares all four, and saveContents and
 * readElement move them to and from the elements Kind, Attributes, UserName and Password. isMatch
 * has two modes. The strict mode compares the whole attribute bag. The loose mode compares only
 * the attributes in MATCH_ATTRIBUTES, ignoring case, so user name, password and other attributes
 * play no part.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.PropertyBagHelper;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * How to reach a database: the kind of connection, its attributes (see
 * PropertyBagHelper for their names) and the user name and password of the logon.
 */
public class ConnectionInfo implements IConnectionInfo, IClone, IXMLSerializable
{
    /**
     * Starts as unknown rather than null, so a new instance always has a kind.
     */
    private ConnectionInfoKind kind = ConnectionInfoKind.unknown;
    private PropertyBag attributes = new PropertyBag();
    private String userName;
    private String password;

    public ConnectionInfo()
    {
    }

    public ConnectionInfoKind getKind()
    {
        return this.kind;
    }

    public void setKind(ConnectionInfoKind kind)
    {
        this.kind = kind;
    }

    public PropertyBag getAttributes()
    {
        return this.attributes;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public Object clone(boolean deep)
    {
        ConnectionInfo copy = new ConnectionInfo();
        copyTo(copy, deep);
        return copy;
    }

    /**
     * A null target throws NullPointerException and a target of another class ClassCastException.
     * A deep copy clones the child objects; a shallow one shares them.
     */
    public void copyTo(Object target, boolean deep)
    {
        if (target == null)
            throw new NullPointerException();
        if (!(target instanceof ConnectionInfo))
            throw new ClassCastException();
        ConnectionInfo copy = (ConnectionInfo) target;
        copy.kind = this.kind;
        // A null bag stays null even when deep is set.
        copy.attributes = deep && this.attributes != null
            ? (PropertyBag) ((IClone) this.attributes).clone(true) : this.attributes;
        copy.userName = this.userName;
        copy.password = this.password;
    }

    public boolean hasContent(Object other)
    {
        if (!(other instanceof ConnectionInfo))
            return false;
        ConnectionInfo o = (ConnectionInfo) other;
        // Kinds are compared by identity. This works because ConnectionInfoKind has only its four
        // constants and from_string returns those same objects.
        return this.kind == o.kind
            && CloneUtil.hasContent(this.attributes, o.attributes)
            && CloneUtil.equalStrings(this.userName, o.userName)
            && CloneUtil.equalStrings(this.password, o.password);
    }

    public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context,
        Map map, boolean[] created)
    {
        Object member = ClassFactory.createObject(attributes, context, created);
        if (elementName.equals("Attributes"))
            this.attributes = (PropertyBag) member;
        return member;
    }

    public void endElement(String elementName, Map map)
    {
    }

    public void readElement(String elementName, String value, Attributes attributes, Map map)
    {
        if (elementName.equals("Kind"))
            this.kind = ConnectionInfoKind.from_string(value);
        else if (elementName.equals("UserName"))
            this.userName = value;
        else if (elementName.equals("Password"))
            this.password = value;
    }

    public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        String tag = XMLConverter.getXMLFromClassName(getClass().getName());
        writer.writeStartElement(tag, XMLSerializationHelper.getHeaderAttributes(tag));
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void save(XMLWriter writer, String tag, XMLSerializationContext context) throws IOException
    {
        writer.writeStartObjectElement(tag, "2", this, context);
        saveContents(writer, context);
        writer.writeEndElement(tag);
    }

    public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
    {
        writer.writeEnumElement("Kind", this.kind, null);
        writer.writeObjectElement(this.attributes, "Attributes", context);
        writer.writeTextElement("UserName", this.userName, null);
        writer.writeTextElement("Password", this.password, null);
    }

    public void startElement(String elementName, Map map, Attributes attributes)
    {
    }

    /**
     * The attributes naming the server, the database and the driver, compared by a loose match.
     */
    private static final String[] MATCH_ATTRIBUTES = {
        PropertyBagHelper.CONNINFO_DATABASE_DLL, PropertyBagHelper.CONNINFO_SERVER_NAME,
        PropertyBagHelper.CONNINFO_DATABASE_NAME, PropertyBagHelper.CONNINFO_URI,
        PropertyBagHelper.CONNINFO_CRQE_SERVERDESCRIPTION, PropertyBagHelper.CONNINFO_CRQE_DATABASENAME };

    public boolean isMatch(IConnectionInfo other, boolean strict)
    {
        // A null argument or a different kind never matches, in either mode.
        if (other == null || this.kind != other.getKind())
            return false;
        PropertyBag otherAttributes = other.getAttributes();
        // When either side has no bag, the two match only if both have none.
        if (this.attributes == null || otherAttributes == null)
            return this.attributes == otherAttributes;
        // In strict mode the result rests entirely on PropertyBag.hasContent over the whole bag.
        if (strict)
            return this.attributes.hasContent(otherAttributes);
        // Loose mode checks each listed attribute in turn and stops at the first difference. For
        // example, a server name of DBSRV1 matches dbsrv1, but a database name of Sales does not
        // match Sales2. Attributes outside the list are never read.
        for (int i = 0; i < MATCH_ATTRIBUTES.length; i++)
        {
            String value = this.attributes.getStringValue(MATCH_ATTRIBUTES[i]);
            String otherValue = otherAttributes.getStringValue(MATCH_ATTRIBUTES[i]);
            if (!CloneUtil.equalStringsIgnoreCase(value, otherValue))
                return false;
        }
        return true;
    }
}
