package game;

import java.util.Vector;

public final class ItemData2
{
  public short valueA;
  public short valueB;
  public short valueC;
  public short valueD;
  public short valueE;
  public short valueF;
  public String label;
  public String description;
  public int amount;
  public byte kind;
  public Vector entries;
}
