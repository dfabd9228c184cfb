package ch.brineno.maze.generator.serialization.v2;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

@UtilityClass
public class SerializerDeserializerV2 {

    /**
     * These three bytes identify the format. Changing any of them makes checkHeader reject all
     * data written before.
     */
    static final byte MAGIC_BYTE_1 = 0x1A;
    static final byte MAGIC_BYTE_2 = (byte) 0xB1;
    static final byte VERSION_BYTE = 0x02;

    /**
     * One bit per wall plus one for the solution. For example, top + left + solution gives 0x01 |
     * 0x08 | 0x10 = 0x19. The upper three bits are never set when writing and are ignored when
     * reading.
     */
    private static final byte TOP_BIT = 0x01;
    private static final byte RIGHT_BIT = 0x02;
    private static final byte BOTTOM_BIT = 0x04;
    private static final byte LEFT_BIT = 0x08;
    private static final byte SOLUTION_BIT = 0x10;

    /**
     * Serializes the given maze data into a byte array
     *
     * @param maze The maze to serialize
     * @return The maze data as byte array, ready to be saved in a file
     */
    @NonNull
    public static byte[] serialize(@NonNull Maze maze) {
        // The header must come first, because deserialize checks it before reading any maze data.
        MazeOutputStreamV2 outputStream = new MazeOutputStreamV2();
        outputStream.writeHeader();
        outputStream.writeMazeData(maze);

        return outputStream.toByteArray();
    }

    /**
     * Deserializes the given maze data.
     *
     * @param bytes The maze data
     * @return The {@link Maze} instance
     */
    @NonNull
    public static Maze deserialize(@NonNull byte[] bytes) {
        MazeInputStreamV2 inputStream = new MazeInputStreamV2(bytes);
        // checkHeader also advances the read index past the 3 header bytes, so it must run before
        // readMazeData.
        inputStream.checkHeader();
        return inputStream.readMazeData();
    }

    /**
     * Creates the {@link Maze} instance from the given values.
     * <br>
     * Uses reflection to instantiate {@link Maze}.
     */
    @NonNull
    static Maze createMaze(@NonNull Tile[][] field, int width, int height, @NonNull Position start,
                           @NonNull Position end, long randomSeed) {
        try {
            // The parameter list must match a declared Maze constructor exactly. A changed
            // signature fails only at runtime, as NoSuchMethodException.
            Constructor<Maze> constructor = Maze.class.getDeclaredConstructor(Tile[][].class, int.class, int.class,
                                                                              Position.class, Position.class,
                                                                              long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(field, width, height, start, end, randomSeed);
        } catch (@NonNull NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Checked reflection failures are wrapped into an unchecked exception, so callers see
            // one failure type.
            throw new RuntimeException("Can not deserialize Maze from maze data.", e);
        }
    }

    /**
     * Creates the {@link Tile} instance from the given values.
     * <br>
     * Uses reflection to instantiate {@link Tile}.
     */
    @NonNull
    private static Tile createTile(@NonNull EnumSet<Direction> walls, boolean solution) {
        try {
            // The raw EnumSet.class is used because the constructor lookup goes by erased
            // parameter types.
            Constructor<Tile> constructor = Tile.class.getDeclaredConstructor(EnumSet.class, boolean.class);
            constructor.setAccessible(true);
            return constructor.newInstance(walls, solution);
        } catch (@NonNull NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Can not deserialize Tile from maze data.", e);
        }
    }

    /**
     * Calculates the bitmask for the given tile that will be a byte in the serialized byte array. The bits in the mask
     * will be set because they represent things from the tile (walls and solution are true).
     *
     * @param tile The tile object to calculate the bitmask of
     * @return The bitmask for the tile
     */
    public static byte getBitmaskForTile(@NonNull Tile tile) {
        byte tileData = 0x00;
        if (tile.hasWallAt(Direction.TOP)) {
            tileData |= TOP_BIT;
        }
        if (tile.hasWallAt(Direction.RIGHT)) {
            tileData |= RIGHT_BIT;
        }
        if (tile.hasWallAt(Direction.BOTTOM)) {
            tileData |= BOTTOM_BIT;
        }
        if (tile.hasWallAt(Direction.LEFT)) {
            tileData |= LEFT_BIT;
        }
        if (tile.isSolution()) {
            tileData |= SOLUTION_BIT;
        }
        return tileData;
    }

    /**
     * Creates a {@link Tile} instance from the given bitmask.
     *
     * @param tileData The bitmask representing the tile
     * @return The {@link Tile} instance
     */
    @NonNull
    public static Tile getTileForBitmask(byte tileData) {
        // Start empty so only set bits add walls. A byte of 0 yields a tile with no walls that is
        // not on the solution.
        EnumSet<Direction> walls = EnumSet.noneOf(Direction.class);
        // Each mask has a single bit, so sign extension of a negative byte such as 0xB1 does not
        // affect the test.
        if ((tileData & TOP_BIT) == TOP_BIT) {
            walls.add(Direction.TOP);
        }
        if ((tileData & RIGHT_BIT) == RIGHT_BIT) {
            walls.add(Direction.RIGHT);
        }
        if ((tileData & BOTTOM_BIT) == BOTTOM_BIT) {
            walls.add(Direction.BOTTOM);
        }
        if ((tileData & LEFT_BIT) == LEFT_BIT) {
            walls.add(Direction.LEFT);
        }
        boolean solution = ((tileData & SOLUTION_BIT) == SOLUTION_BIT);
        return createTile(walls, solution);
    }
}
