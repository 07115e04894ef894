/*
 * Plain mutable item record with no methods; callers read and write each public field directly.
 */
package game;

import java.util.Vector;

public final class ItemData2
{
  public short itemId;
  public short iconId;
  public short x;
  public short y;
  public short valueE;
  public short valueF;
  public String label;
  public String description;
  public int amount;
  public byte kind;
  public Vector entries;
}
