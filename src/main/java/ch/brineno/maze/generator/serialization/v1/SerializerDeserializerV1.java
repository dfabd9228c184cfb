package ch.brineno.maze.generator.serialization.v1;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Tile;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;

import lombok.NonNull;

/**
 * This class provides maze serialization and de-serialization.
 *
 * Data is stored in byte[] arrays, with the file format being as follows.
 *
 * <ul>
 * <li>Magic bytes are used to identify the file format as being a maze
 * serialization. These are required to be (as hexadecimal bytes), respectively,
 * <em>1A</em> and <em>B1</em>.</li>
 * <li>The file's version is encoded as byte, and defined in this class as
 * <em>1</em>.</li>
 * <li>The actual maze data contains of:
 * <ul>
 * <li>A long as the maze's random seed.</li>
 * <li>Two four-byte integers denoting the maze's width and height. These are
 * written most significant byte first and least significant last.</li>
 * <li>A stream of bytes, each denoting a single tile.
 * <ul>
 * <li>Each tile is assigned a byte with the following bitmask given.
 * <ul>
 * <li>Bit 1: Top wall</li>
 * <li>Bit 2: Right wall</li>
 * <li>Bit 3: Bottom wall</li>
 * <li>Bit 4: Left wall</li>
 * <li>Bit 5: Solution tile</li>
 * <li>Bits 6-8: Unused.</li>
 * </ul>
 * </li>
 * <li>The byte stream is provided in row-major order (i.e., the maze is
 * iterated as <em>x0y0, x1y0, x2y0, &hellip;, x0y1, x1y1, x2y1, &hellip;,
 * x0yn, x1yn, x2yn, &hellip;, xmyn</em>).</li>
 * </ul>
 * </li>
 * </ul>
 * </li>
 * </ul>
 */
public final class SerializerDeserializerV1 {

	/**
	 * Magic byte for file format identification
	 */
	static final byte MAGIC_BYTE_1 = 0x1A;

	/**
	 * Magic byte for file format identification
	 */
	static final byte MAGIC_BYTE_2 = (byte) 0xB1;

	/**
	 * File format version
	 */
	static final byte VERSION_BYTE = 0x01;

	/**
	 * Bitmask for top wall
	 */
	private static final byte TOP_BIT = 0x01;

	/**
	 * Bitmask for right wall
	 */
	private static final byte RIGHT_BIT = 0x02;

	/**
	 * Bitmask for bottom wall
	 */
	private static final byte BOTTOM_BIT = 0x04;

	/**
	 * Bitmask for left wall
	 */
	private static final byte LEFT_BIT = 0x08;

	/**
	 * Bitmask for solution tile.
	 */
	private static final byte SOLUTION_BIT = 0x10;

	/**
	 * Serialize the specified maze to a byte[].
	 *
	 * This method does not perform compression.
	 *
	 * @param maze
	 *            The maze to be serialized.
	 * @return A byte[] with the encoded maze data.
	 */
	@NonNull
	public static byte[] serialize(@NonNull final Maze maze) {
		final MazeOutputStreamV1 stream = new MazeOutputStreamV1();
		stream.writeHeader();
		stream.writeMazeData(maze);
		return stream.toByteArray();
	}

	/**
	 * De-serializes a maze from a byte[].
	 *
	 * This method expects an uncompressed, non-encoded, version-1 byte[] using a
	 * compatible header and maze data as specified in the {@link SerializerDeserializerV1}
	 * file format.
	 *
	 * @param bytes
	 *            A byte[] containing the maze data to be decoded.
	 * @return The de-serialized maze.
	 * @throws IllegalArgumentException
	 *             If the data specified cannot be parsed.
	 * @see SerializerDeserializerV1
	 */
	@NonNull
	public static Maze deserialize(@NonNull final byte[] bytes) {
		final MazeInputStreamV1 stream = new MazeInputStreamV1(bytes);
		stream.checkHeader();
		return stream.readMazeData();
	}

	/**
	 * Creates a Maze instance from de-serialized values.
	 *
	 * @param field
	 *            The maze's 2-dimensional array containing, in defined order, all
	 *            tiles.
	 * @param width
	 *            The maze's width.
	 * @param height
	 *            The maze's height.
	 * @param randomSeed
	 *            The random seed to be set for the maze.
	 * @return A Maze instance.
	 */
	@NonNull
	static Maze createMaze(@NonNull final Tile[][] field, final int width,
			final int height,
			final long randomSeed) {
		try {
			final Constructor<Maze> constructor = Maze.class.getDeclaredConstructor(
					Tile[][].class,
					int.class,
					int.class,
					long.class
			);
			constructor.setAccessible(true);
			return constructor.newInstance(field, width, height, randomSeed);
		} catch (@NonNull NoSuchMethodException | IllegalAccessException | InstantiationException
				| InvocationTargetException e) {
			throw new RuntimeException("Can not deserialize Maze from maze data.", e);
		}
	}

	/**
	 * Creates a Tile instance from de-serialized values.
	 *
	 * @param walls
	 *            An EnumSet of enum objects representing tile walls.
	 * @param solution
	 *            Indicates whether this tile lies on the maze's solution path.
	 * @return A Tile instance.
	 */
	@NonNull
	private static Tile createTile(@NonNull final EnumSet<Direction> walls,
			final boolean solution) {
		try {
			final Constructor<Tile> constructor = Tile.class
					.getDeclaredConstructor(EnumSet.class, boolean.class);
			constructor.setAccessible(true);
			return constructor.newInstance(walls, solution);
		} catch (@NonNull NoSuchMethodException | InstantiationException | IllegalAccessException
				| InvocationTargetException e) {
			throw new RuntimeException("Can not deserialize Tile from maze data.", e);
		}
	}

	/**
	 * Returns a byte bitmask as per {@link SerializerDeserializerV1} for the tile
	 * specified.
	 *
	 * @param tile
	 *            The tile to be encoded.
	 * @return An encoded byte bitmask.
	 * @see SerializerDeserializerV1
	 */
	static byte getBitmaskForTile(@NonNull final Tile tile) {
		byte bitmask = 0;
		if (tile.hasWallAt(Direction.TOP)) {
			bitmask |= TOP_BIT;
		}
		if (tile.hasWallAt(Direction.RIGHT)) {
			bitmask |= RIGHT_BIT;
		}
		if (tile.hasWallAt(Direction.BOTTOM)) {
			bitmask |= BOTTOM_BIT;
		}
		if (tile.hasWallAt(Direction.LEFT)) {
			bitmask |= LEFT_BIT;
		}
		if (tile.isSolution()) {
			bitmask |= SOLUTION_BIT;
		}
		return bitmask;
	}

	/**
	 * Returns a de-serialized Tile object for the bitmask specified.
	 *
	 * @param bitmask
	 *            An encoded byte bitmask.
	 * @return The represented Tile instance.
	 * @see SerializerDeserializerV1
	 */
	@NonNull
	static Tile getTileForBitmask(final byte bitmask) {

		// Decode walls
		final EnumSet<Direction> walls = EnumSet.noneOf(Direction.class);
		if ((bitmask & TOP_BIT) == TOP_BIT) {
			walls.add(Direction.TOP);
		}
		if ((bitmask & RIGHT_BIT) == RIGHT_BIT) {
			walls.add(Direction.RIGHT);
		}
		if ((bitmask & BOTTOM_BIT) == BOTTOM_BIT) {
			walls.add(Direction.BOTTOM);
		}
		if ((bitmask & LEFT_BIT) == LEFT_BIT) {
			walls.add(Direction.LEFT);
		}

		// Decode solution tile
		final boolean solution = (bitmask & SOLUTION_BIT) == SOLUTION_BIT;

		return createTile(walls, solution);
	}

	/**
	 * Private constructor. This is a utility class, prohibiting instantiation.
	 */
	private SerializerDeserializerV1() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

}
// EOF
