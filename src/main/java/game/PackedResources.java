/*
 * Reads a whole resource pack into memory, undoing a repeating-key XOR on entry names and data,
 * and serves entries by exact name as images or byte copies. load builds the static instance from
 * a scale-specific path, loadImage searches it for the name plus ".png", and release closes and
 * clears it, so loadImage only works between load and release. The constructor reads the index
 * first, then all entry data in one block, so each offset is the running sum of the earlier sizes.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PackedResources
{
  static PackedResources instance;
  private String[] names;
  private int[] offsets;
  private int[] sizes;
  private byte[] data;
  private int count;
  private int position;
  private String path;
  private byte[] xorKey = "XOR_KEY_PLACEHOLDER".getBytes();
  private int xorKeyLength;
  private DataInputStream stream;
  
  static
  {
    Static.regClass(18);
    cinitclone();
  }
  
  public PackedResources()
  {
    this.xorKeyLength = this.xorKey.length;
  }
  
  public static void release()
  {
    instance.closeStream();
    instance = null;
    System.gc();
  }
  
  /* Pack layout: entry count, then per entry an encrypted name and its size, then all entry data. */
  public PackedResources(String resourceName)
  {
    this.xorKeyLength = this.xorKey.length;
    int dataBufferSize = 0;
    int currentOffset = 0;
    this.path = resourceName;
    this.position = 0;
    this.stream = new DataInputStream(getClass().getResourceAsStream(this.path));
    try
    {
      // One unsigned byte, so a pack holds at most 255 entries.
      this.count = this.stream.readUnsignedByte();
      this.position += 1;
      this.names = new String[this.count];
      this.offsets = new int[this.count];
      this.sizes = new int[this.count];
      
      for (int i = 0; i < this.count; i++)
      {
        byte nameLength = this.stream.readByte();
        byte[] nameBytes = new byte[nameLength];
        this.stream.read(nameBytes);
        decrypt(nameBytes);
        this.names[i] = new String(nameBytes);
        
        // E.g. sizes 100 then 40 give offsets 0 and 100 and a 140-byte data block.
        this.offsets[i] = currentOffset;
        this.sizes[i] = this.stream.readUnsignedShort();
        
        currentOffset += this.sizes[i];
        dataBufferSize += this.sizes[i];
        // Counts header bytes: one length byte, the name and a two-byte size.
        this.position += nameLength + 1 + 2;
      }
      this.data = new byte[dataBufferSize];
      this.stream.readFully(this.data);
      decrypt(this.data);
    }
    catch (IOException e)
    {
      // On a read error the trace is printed and construction continues with the fields filled so
      // far.
      e.printStackTrace();
    }
    // Runs whether or not reading succeeded.
    closeStream();
  }
  
  public static Image loadImage(String imageName)
  {
    return instance.findImage(imageName + ".png");
  }
  
  public static void load(String resourceName)
  {
    // Prefix chosen by scale, so scale 1 uses prefixes[0].
    instance = new PackedResources(ResourcePaths.prefixes[BaseCanvas.scale - 1] + resourceName);
  }
  
  /* Repeating-key XOR, applied in place. */
  private void decrypt(byte[] buffer)
  {
    int length = buffer.length;
    for (int i = 0; i < length; i++) {
      // The key repeats: at i equal to the key length it restarts at key byte 0; applying this
      // twice restores the input.
      buffer[i] = ((byte)(buffer[i] ^ this.xorKey[(i % this.xorKeyLength)]));
    }
  }
  
  private void closeStream()
  {
    try
    {
      if (this.stream == null) {
        return;
      }
      this.stream.close();
    }
    catch (IOException e) {}
  }
  
  private Image findImage(String imageName)
  {
    for (int i = 0; i < this.count; i++) {
      if (this.names[i].compareTo(imageName) == 0) {
        return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
      }
    }
    // Linear search by exact name; null when nothing matches.
    return null;
  }
  
  public final byte[] getEntry(String entryName)
  {
    for (int i = 0; i < this.count; i++) {
      if (this.names[i].compareTo(entryName) == 0)
      {
        byte[] entryData = new byte[this.sizes[i]];
        // Returns a copy, so callers cannot change the shared data block.
        System.arraycopy(this.data, this.offsets[i], entryData, 0, this.sizes[i]);
        return entryData;
      }
    }
    return null;
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    instance = null;
  }
}
