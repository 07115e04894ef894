package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A server-to-client message under construction: tag byte, then the payload written through out. */
public final class Packet {
	public final int tag;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	public final DataOutputStream out = new DataOutputStream(bytes);

	public Packet(int tag) {
		this.tag = tag;
	}

	public Packet writeByte(int v) throws IOException { out.writeByte(v); return this; }
	public Packet writeBoolean(boolean v) throws IOException { out.writeBoolean(v); return this; }
	public Packet writeShort(int v) throws IOException { out.writeShort(v); return this; }
	public Packet writeInt(int v) throws IOException { out.writeInt(v); return this; }
	public Packet writeLong(long v) throws IOException { out.writeLong(v); return this; }
	public Packet writeUTF(String v) throws IOException { out.writeUTF(v); return this; }

	public byte[] payload() {
		return bytes.toByteArray();
	}
}
