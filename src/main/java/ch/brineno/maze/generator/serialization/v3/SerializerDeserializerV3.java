package ch.brineno.maze.generator.serialization.v3;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import lombok.experimental.UtilityClass;

import org.jspecify.annotations.NonNull;

/**
 * Serialize / Deserialize a Maze to/from a byte stream using serialization format version 3.
 * <p>
 * Format for serialization:
 * <ol>
 *     <li>2 magic header bytes: {@code [0x1A, 0xB1]}</li>
 *     <li>1 byte for the serialization data version</li>
 *     <li>4 bytes (integer) indicating maze width</li>
 *     <li>4 bytes (integer) indicating maze height</li>
 *     <li>4 bytes (integer) indicating start point field x coordinate</li>
 *     <li>4 bytes (integer) indicating start point field y coordinate</li>
 *     <li>4 bytes (integer) indicating end point field x coordinate</li>
 *     <li>4 bytes (integer) indicating end point field y coordinate</li>
 *     <li>8 bytes (long) indicating the random seed used to generate the maze</li>
 *     <li>1 byte indicating the length n of the algorithm name, followed by n bytes UTF-8 representing the name</li>
 *     <li>{@code width * height} bytes representing each of the maze tiles, row by row: Each tile is encoded by a
 *     bitmask byte.</li>
 * </ol>
 */
@UtilityClass
public class SerializerDeserializerV3 {

    /**
     * The version of the serialized data this class uses.
     */
    public static final byte VERSION_BYTE = 3;

    /**
     * Get the byte array to represent the given maze.
     *
     * @param maze The maze to serialize
     * @return A byte array containing the data to save the maze in a file, send it via the network, ...
     */
    public static @NonNull byte[] serialize(final @NonNull Maze maze) {
        final MazeOutputStreamV3 stream = new MazeOutputStreamV3();
        stream.writeHeader();
        stream.writeMazeData(maze);

        return stream.toByteArray();
    }

    /**
     * Parse the data to reproduce the original maze object.
     *
     * @param bytes The serialized representation of a maze
     * @return The parsed maze object
     */
    public static @NonNull Maze deserialize(final @NonNull byte[] bytes) throws IOException {
        final MazeInputStreamV3 stream = new MazeInputStreamV3(bytes);
        stream.checkHeader();
        return stream.readMazeData();
    }

    static @NonNull Maze createMaze(@NonNull Tile[][] field, int width, int height, @NonNull Position start, @NonNull Position end, long randomSeed, @NonNull String algorithm) {
        try {
            Constructor<Maze> constructor = Maze.class.getDeclaredConstructor(Tile[][].class, int.class, int.class, Position.class, Position.class, long.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(field, width, height, start, end, randomSeed, algorithm);
        } catch (@NonNull NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException("Can not deserialize Maze from maze data.", e);
        }
    }
}
