/*
 * Builds and sends farm-related client messages through one shared sender instance. Each method
 * starts a message with begin and a code, appends its fields in a fixed order with putShort,
 * putInt or the message output's write calls, and then calls send, so the receiving side must read
 * the fields in that same order. Three request methods also show a waiting message once sent. The
 * two purchase methods check canAfford first and send nothing when that check fails.
 */
package game;

import game.main.GameMain;

import java.io.IOException;

public final class FarmPacketSender extends BaseSender {
   /**
    * getInstance creates this lazily and clears drops it, so the first getInstance after clears
    * builds a fresh sender.
    */
   private static FarmPacketSender instance;

   public static FarmPacketSender getInstance() {
      if (instance == null) {
         instance = new FarmPacketSender();
      }

      return instance;
   }

   public final void requestFarmAction(short id) {
      this.begin((byte)54);
      this.putShort(id);
      this.send();
      // Shows a waiting message after sending; requestFarmData and requestFarmInfo do the same,
      // while the other senders show nothing.
      GameMain.showWaiting("Đang lấy dữ liệu nông trại...");
   }

   public final void requestFarmData() {
      this.begin((byte)55);
      this.send();
      GameMain.showWaiting("Đang lấy dữ liệu nông trại...");
   }

   public final void requestFarmInfo() {
      this.begin((byte)56);
      this.send();
      GameMain.showWaiting("Đang lấy dữ liệu nông trại...");
   }

   public final void requestFarmStatus() {
      this.begin((byte)60);
      this.send();
   }

   public final void requestPlotAction(int id) {
      this.begin((byte)61);
      this.putInt(id);
      this.send();
   }

   /**
    * Only itemId, quantity and payType go into the message; price is used just for the canAfford
    * check. When that check fails nothing is sent and the dialog is left open.
    */
   public final void sendItemUse(short itemId, byte quantity, int payType, int price) {
      if (GameMain.canAfford(payType, price)) {
         this.begin((byte)62);

         try {
            this.message.getOutput().writeShort(itemId);
            this.message.getOutput().writeByte(quantity);
            this.message.getOutput().writeByte(payType);
         } catch (IOException e) {
         }

         this.send();
         GameMain.closeDialog();
      }
   }

   public final void requestItemSell(short id) {
      this.begin((byte)63);
      this.putShort(id);
      this.send();
   }

   public final void sendIntTriple(int id, int first, int second) {
      this.begin((byte)64);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(first);
         this.message.getOutput().writeByte(second);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendIntShortTriple(int id, int first, int amount) {
      this.begin((byte)65);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(first);
         this.message.getOutput().writeShort(amount);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendIntPair(int id, int value) {
      this.begin((byte)66);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(value);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendIntPairAlt(int id, int value) {
      this.begin((byte)70);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void requestItemInfo(int id) {
      this.begin((byte)69);
      this.putInt(id);
      this.send();
   }

   public final void sendIntPairTypeC(int id, int value) {
      this.begin((byte)74);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendIntByte(int id, byte value) {
      this.begin((byte)73);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * The dialog is closed before the affordability check, so it closes even when nothing is sent.
    * The price is record.slots[payType - 1], so payType 2 reads slots[1], and payType must be at
    * least 1 and within the slots array.
    */
   public final void sendTradeRequest(RecordData record, int payType) {
      GameMain.closeDialog();
      if (GameMain.canAfford(payType, record.slots[payType - 1])) {
         this.begin((byte)71);

         try {
            // Only record.kind and payType are written; the price checked above stays out of the
            // message.
            this.message.getOutput().writeByte(record.kind);
            this.message.getOutput().writeByte(payType);
         } catch (Exception e) {
         }

         this.send();
      }
   }

   public final void sendIntPairTypeD(int id, int value) {
      this.begin((byte)72);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendIntPairTypeE(int id, int value) {
      this.begin((byte)75);

      try {
         this.message.getOutput().writeInt(id);
         this.message.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   static {
      // Runs once when the class loads: registers with Static under 22, then calls cinitclone,
      // whose body is empty.
      Static.regClass(22);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /**
    * Resets the singleton; a caller still holding the old reference can keep using that object.
    */
   public static void clears() {
      instance = null;
   }
}
