/*
 * A plain data holder with public fields and no behaviour; callers set and read the fields
 * directly.
 */
package game;

import java.util.Vector;

public final class ItemInfo
{
    public String name;
    public String note;
    public String tag;
    public String detail;
    public String author;
    public int level;
    public Vector entries;
}
