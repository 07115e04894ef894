package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataBuffer
{
	public byte tag;
	private ByteArrayOutputStream rawOut = null;
	private DataOutputStream out = null;
	private ByteArrayInputStream rawIn = null;
	private DataInputStream in = null;

	public DataBuffer()
	{
	}

	public DataBuffer(byte tag)
	{
		this.tag = tag;
		rawOut = new ByteArrayOutputStream();
		out = new DataOutputStream(rawOut);
	}

	/**
	 * Reader mode, so getBytes fails here because rawOut stays null.
	 */
	public DataBuffer(byte tag, byte[] data)
	{
		this.tag = tag;
		rawIn = new ByteArrayInputStream(data);
		in = new DataInputStream(rawIn);
	}

	/**
	 * Only valid after the tag-only constructor.
	 */
	public final byte[] getBytes()
	{
		return rawOut.toByteArray();
	}

	public final DataInputStream getInput()
	{
		return in;
	}

	public final DataOutputStream getOutput()
	{
		return out;
	}

	/**
	 * Closes whichever stream exists and ignores any IOException.
	 */
	public final void close()
	{
		try
		{
			if(in != null)
			{
				in.close();
			}

			if(out == null)
			{
				return;
			}

			out.close();
			return;
		}
		catch(IOException ex)
		{
			return;
		}
	}
}
