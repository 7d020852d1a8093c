/*
 * Holds one attribute resource ID as a non-final static int.
 */
package app.ids;

public abstract class AttributeIds {
    public static int attrIdMain = 2130771980;
}
