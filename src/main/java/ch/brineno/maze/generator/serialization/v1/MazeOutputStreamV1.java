package ch.brineno.maze.generator.serialization.v1;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.AbstractMazeOutputStream;

import lombok.NonNull;

/**
 * This class provides the serialization methods for the version 1 file format
 * specification.
 */
public class MazeOutputStreamV1 extends AbstractMazeOutputStream {

	/**
	 * Writes the file's header, consisting of two magic bytes and a version byte, to
	 * the stream.
	 *
	 * @see SerializerDeserializerV1
	 */
	@Override
	public void writeHeader() {
		writeByte(SerializerDeserializerV1.MAGIC_BYTE_1);
		writeByte(SerializerDeserializerV1.MAGIC_BYTE_2);
		writeByte(SerializerDeserializerV1.VERSION_BYTE);
	}

	/**
	 * Writes the file's actual content to this stream.
	 *
	 * @param maze
	 *            The maze to be serialized.
	 * @see SerializerDeserializerV1
	 */
	@Override
	public void writeMazeData(@NonNull final Maze maze) {

		// Write header
		final long randomSeed = maze.getRandomSeed();
		final int width = maze.getWidth();
		final int height = maze.getHeight();
		writeLong(randomSeed);
		writeInt(width);
		writeInt(height);

		// Write encoded maze data to byte[]
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final Tile tile = maze.getTileAt(x, y).get();
				final byte bitmask = SerializerDeserializerV1.getBitmaskForTile(tile);
				writeByte(bitmask);
			}
		}

	}

}
// EOF
