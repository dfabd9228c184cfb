package ch.brineno.maze.generator.serialization;

import ch.brineno.maze.generator.model.Maze;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import lombok.NonNull;

/**
 * This class provides the basic methods for de-serializing a generated maze from a
 * byte[].
 */
public abstract class AbstractMazeInputStream extends ByteArrayInputStream {

	/**
	 * Constructor.
	 *
	 * @param buf
	 *            A byte[] containing the serialized maze data.
	 */
	public AbstractMazeInputStream(@NonNull final byte[] buf) {
		super(buf);
	}

	/**
	 * Checks the byte[]'s header for consistency. Throws an IllegalArgumentException if
	 * the maze data is invalid.
	 */
	public abstract void checkHeader();

	/**
	 * Reads and returns a serialized maze from the byte[].
	 *
	 * @return The de-serialized maze.
	 */
	@NonNull
	public abstract Maze readMazeData() throws IOException;

	/**
	 * Reads a byte from the stream and returns it.
	 *
	 * @return The read byte.
	 */
	public byte readByte() {
		final int read = read();
		if (read == -1) {
			throw new IllegalArgumentException("End of stream reached. Cannot read more bytes.");
		}
		return (byte) read;
	}

	/**
	 * Reads a byte from the stream and returns it as unsigned value, 0..255.
	 *
	 * @return The read byte as int.
	 */
	public int readByteAsInt() {
		return 0xff & readByte();
	}

	/**
	 * Reads an int from the stream and returns it.
	 *
	 * @return The read int.
	 */
	public int readInt() {
		int result = 0;
		// Most significant byte first, least significant last
		result |= (0xff & readByte()) << 24;
		result |= (0xff & readByte()) << 16;
		result |= (0xff & readByte()) << 8;
		result |= (0xff & readByte());
		return result;
	}

	/**
	 * Reads a long from the stream and returns it.
	 *
	 * @return The read long.
	 */
	public long readLong() {
		long result = 0;
		// Most significant byte first, least significant last
		result |= (long) readInt() << 32;
		result |= 0xffffffffL & readInt();
		return result;
	}

}
// EOF
