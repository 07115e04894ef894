/*
 * Record for a shop item: id, type, level, two costs, count and text, with find scanning a Vector
 * by id.
 */
package game;

import java.util.Vector;

public final class ItemData {
   public short id;
   public short type;
   public byte level;
   public int[] costs;
   public int count;
   public String label;
   public String name;

   public ItemData() {
      this.costs = new int[2];
      this.label = "";
   }

   /**
    * Returns the first element whose id matches, or null when none does or the vector is empty;
    * every element must be an ItemData.
    */
   public static ItemData find(Vector items, int id) {
      int size = items.size();

      for(int index = 0; index < size; ++index) {
         ItemData item;
         if ((item = (ItemData)items.elementAt(index)).id == id) {
            return item;
         }
      }

      return null;
   }
}
