package ch.brineno.maze.generator.serialization.v1;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.AbstractMazeInputStream;

import lombok.NonNull;

/**
 * This class provides the de-serialization methods for the version 1 file format
 * specification.
 */
public class MazeInputStreamV1 extends AbstractMazeInputStream {

	/**
	 * Constructor.
	 *
	 * @param buf
	 *            A byte[] containing the maze data to be decoded.
	 */
	public MazeInputStreamV1(@NonNull final byte[] buf) {
		super(buf);
	}

	/**
	 * Checks the byte[]'s header for consistency. Throws an IllegalArgumentException if
	 * the maze data is invalid.
	 *
	 * @see AbstractMazeInputStream#checkHeader()
	 * @see SerializerDeserializerV1
	 */
	@Override
	public void checkHeader() {
		final byte magic1 = readByte();
		if (magic1 != SerializerDeserializerV1.MAGIC_BYTE_1) {
			throw new IllegalArgumentException("Invalid maze data.");
		}
		final byte magic2 = readByte();
		if (magic2 != SerializerDeserializerV1.MAGIC_BYTE_2) {
			throw new IllegalArgumentException("Invalid maze data.");
		}
		final int version = readByte();
		if (version != SerializerDeserializerV1.VERSION_BYTE) {
			throw new IllegalArgumentException("Unknown maze data version: " + version);
		}
	}

	/**
	 * Reads and returns a serialized maze from the byte[].
	 *
	 * @return The de-serialized maze.
	 * @see SerializerDeserializerV1
	 */
	@Override
	@NonNull
	public Maze readMazeData() {

		// Read header
		final long randomSeed = readLong();
		final int width = readInt();
		final int height = readInt();

		// Each tile takes one byte, so the data must hold at least width * height bytes. The product
		// is taken as long so that it cannot wrap around in int.
		if (width < 0 || height < 0 || width > buf.length || height > buf.length
				|| (long) width * height > buf.length) {
			throw new IllegalArgumentException("Invalid maze data.");
		}

		// Create Tile[][] object
		final Tile[][] tiles = new Tile[width][height];
		for (int x = 0; x < width; x++) {
			tiles[x] = new Tile[height];
		}

		// Read and create tiles from byte[]
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final byte bitmask = readByte();
				tiles[x][y] = SerializerDeserializerV1.getTileForBitmask(bitmask);
			}
		}

		return SerializerDeserializerV1.createMaze(tiles, width, height, randomSeed);
	}

}
// EOF
