/*
 * Round-trips one carved maze through the three binary formats and checks what each keeps: v1
 * keeps walls, solution marks, size and seed; v2 adds start and end; v3 adds the algorithm name.
 * Then the same corruption checks run against every format through the shared formats() source: a
 * changed signature byte, a foreign version number, a cut-off stream and an impossible width must
 * each end in IllegalArgumentException. carvedMaze() is called afresh wherever bytes are changed,
 * so no test sees another's edits.
 */
package ch.brineno.maze.generator.serialization;

import ch.brineno.maze.generator.algorithm.RandomDepthFirst;
import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.serialization.v1.SerializerDeserializerV1;
import ch.brineno.maze.generator.serialization.v2.SerializerDeserializerV2;
import ch.brineno.maze.generator.serialization.v3.SerializerDeserializerV3;

import io.vavr.CheckedFunction1;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SerializationTest {

    /**
     * A negative seed, so that every byte of the long matters.
     */
    private static Maze carvedMaze() {
        // The seed and two positions inside the 7×5 grid are fixed, so every call carves exactly
        // the same maze and a round trip can be compared tile by tile.
        Maze maze = new Maze(7, 5, -0x123456789ABCDEFL, new Position(0, 2), new Position(3, 4));
        new RandomDepthFirst(maze).run();
        // The name is set after carving so v3 has something to store; v1 drops it, which
        // v1KeepsWallsSolutionSizeAndSeed checks.
        maze.setAlgorithm("random-depth-first");
        return maze;
    }

    /**
     * Compares size and seed, then each tile's wall on every Direction and its solution mark; the
     * message names the tile and direction that differ. Start, end and algorithm are left out, so
     * each test checks those itself when its format keeps them.
     */
    private static void assertSameTiles(Maze expected, Maze actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertEquals(expected.getRandomSeed(), actual.getRandomSeed());
        for (int x = 0; x < expected.getWidth(); x++) {
            for (int y = 0; y < expected.getHeight(); y++) {
                for (Direction direction : Direction.values()) {
                    assertEquals(expected.getTileAt(x, y).get().hasWallAt(direction),
                            actual.getTileAt(x, y).get().hasWallAt(direction), x + "," + y + " " + direction);
                }
                assertEquals(expected.getTileAt(x, y).get().isSolution(), actual.getTileAt(x, y).get().isSolution());
            }
        }
    }

    @Test
    void v1KeepsWallsSolutionSizeAndSeed() {
        Maze maze = carvedMaze();
        Maze read = SerializerDeserializerV1.deserialize(SerializerDeserializerV1.serialize(maze));
        assertSameTiles(maze, read);
        // v1 carries no algorithm name, so the read maze comes back with an empty one.
        assertEquals("", read.getAlgorithm());
    }

    @Test
    void v2AlsoKeepsStartAndEnd() {
        Maze maze = carvedMaze();
        Maze read = SerializerDeserializerV2.deserialize(SerializerDeserializerV2.serialize(maze));
        assertSameTiles(maze, read);
        assertEquals(maze.getStart(), read.getStart());
        assertEquals(maze.getEnd(), read.getEnd());
    }

    @Test
    void v3AlsoKeepsTheAlgorithmName() throws Exception {
        Maze maze = carvedMaze();
        Maze read = SerializerDeserializerV3.deserialize(SerializerDeserializerV3.serialize(maze));
        assertSameTiles(maze, read);
        assertEquals(maze.getStart(), read.getStart());
        assertEquals(maze.getEnd(), read.getEnd());
        assertEquals("random-depth-first", read.getAlgorithm());
    }

    @Test
    void v3CutsALongAlgorithmNameTo255BytesOnACharacterBoundary() throws Exception {
        Maze maze = carvedMaze();
        // 300 two-byte characters: 127 of them fit, and a length of 254 needs the unsigned byte.
        maze.setAlgorithm("ä".repeat(300));
        Maze read = SerializerDeserializerV3.deserialize(SerializerDeserializerV3.serialize(maze));
        // 300 characters are 600 bytes; the limit of 255 holds 127 whole characters (254 bytes)
        // and half of the 128th, which must be dropped rather than split.
        assertEquals("ä".repeat(127), read.getAlgorithm());
        assertSameTiles(maze, read);
    }

    /**
     * Each row is the version number, the serializer and the deserializer. The casts pick the
     * functional interface for each method reference, and CheckedFunction1 lets a deserializer
     * that declares a checked exception be passed like the others.
     */
    static Stream<Arguments> formats() {
        return Stream.of(
                Arguments.of(1, (Function<Maze, byte[]>) SerializerDeserializerV1::serialize,
                        (CheckedFunction1<byte[], Maze>) SerializerDeserializerV1::deserialize),
                Arguments.of(2, (Function<Maze, byte[]>) SerializerDeserializerV2::serialize,
                        (CheckedFunction1<byte[], Maze>) SerializerDeserializerV2::deserialize),
                Arguments.of(3, (Function<Maze, byte[]>) SerializerDeserializerV3::serialize,
                        (CheckedFunction1<byte[], Maze>) SerializerDeserializerV3::deserialize));
    }

    @ParameterizedTest(name = "v{0}")
    @MethodSource("formats")
    void dataOfAnotherKindOrVersionIsRefused(int version, Function<Maze, byte[]> serialize,
                                              CheckedFunction1<byte[], Maze> deserialize) {
        // Bytes 0 and 1 are treated as the format's signature: flipping one bit in either must be
        // refused.
        for (int magic = 0; magic < 2; magic++) {
            // Serialized again on each pass, so only one byte differs from valid data.
            byte[] bytes = serialize.apply(carvedMaze());
            bytes[magic] ^= 0x40;
            assertThrows(IllegalArgumentException.class, () -> deserialize.apply(bytes));
        }
        byte[] bytes = serialize.apply(carvedMaze());
        // version % 3 + 1 maps 1→2, 2→3 and 3→1, so the byte always names another real version,
        // and the message must say the version is unknown rather than report some later misread.
        bytes[2] = (byte) (version % 3 + 1);
        IllegalArgumentException e =
                assertThrows(IllegalArgumentException.class, () -> deserialize.apply(bytes));
        assertTrue(e.getMessage().startsWith("Unknown maze data version"), e.getMessage());

        // The first 40 bytes keep a valid header but end before the data does.
        byte[] truncated = Arrays.copyOf(serialize.apply(carvedMaze()), 40);
        assertThrows(IllegalArgumentException.class, () -> deserialize.apply(truncated));
    }

    @ParameterizedTest(name = "v{0}")
    @MethodSource("formats")
    void aSizeThatTheDataCannotHoldIsRefused(int version, Function<Maze, byte[]> serialize,
                                             CheckedFunction1<byte[], Maze> deserialize) {
        // The width's first byte, after v1's seed: 7 becomes 0x01000007, or negative.
        int widthOffset = version == 1 ? 11 : 3;
        // Each value gets a fresh copy, so the other width bytes stay at their valid values.
        for (byte first : new byte[] {1, (byte) 0x80}) {
            byte[] bytes = serialize.apply(carvedMaze());
            bytes[widthOffset] = first;
            assertThrows(IllegalArgumentException.class, () -> deserialize.apply(bytes));
        }
    }
}
