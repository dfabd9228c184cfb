package ch.brineno.maze.generator.serialization;

import ch.brineno.maze.generator.model.Maze;

import java.io.ByteArrayOutputStream;

import lombok.NonNull;

/**
 * This class provides the basic methods for serializing a generated maze into a
 * byte[].
 */
public abstract class AbstractMazeOutputStream extends ByteArrayOutputStream {

	/**
	 * Writes the file's header to the stream.
	 */
	public abstract void writeHeader();

	/**
	 * Writes the file's actual content to the stream.
	 *
	 * @param maze
	 *            The maze to be serialized.
	 */
	public abstract void writeMazeData(@NonNull Maze maze);

	/**
	 * Writes a byte to the stream.
	 *
	 * @param value
	 *            The byte to write.
	 */
	public void writeByte(final byte value) {
		write(value);
	}

	/**
	 * Writes an int to the stream.
	 *
	 * @param value
	 *            The int to write.
	 */
	public void writeInt(final int value) {
		// Most significant byte first, least significant last
		writeByte((byte) (value >>> 24));
		writeByte((byte) (value >>> 16));
		writeByte((byte) (value >>> 8));
		writeByte((byte) value);
	}

	/**
	 * Writes a long to the stream.
	 *
	 * @param value
	 *            The long to write.
	 */
	public void writeLong(final long value) {
		// Most significant byte first, least significant last
		writeInt((int) (value >>> 32));
		writeInt((int) value);
	}

}
// EOF
