package ch.brineno.maze.generator.serialization.v3;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.AbstractMazeOutputStream;
import ch.brineno.maze.generator.serialization.CommonTileHandler;

import java.nio.charset.StandardCharsets;

import org.jspecify.annotations.NonNull;

/**
 * Output Stream for Version 3 of serialized mazes.
 */
public class MazeOutputStreamV3 extends AbstractMazeOutputStream {

    @Override
    public void writeHeader() {
        writeByte((byte) 0x1A);
        writeByte((byte) 0xB1);
        writeByte(SerializerDeserializerV3.VERSION_BYTE);
    }

    @Override
    public void writeMazeData(final @NonNull Maze maze) {
        final long randomSeed = maze.getRandomSeed();
        final AlgorithmWrapper algorithm = getAlgorithmWrapper(maze.getAlgorithm());
        final int width = maze.getWidth();
        final int height = maze.getHeight();
        final Position start = maze.getStart();
        final Position end = maze.getEnd();

        writeInt(width);
        writeInt(height);

        writeInt(start.getX());
        writeInt(start.getY());
        writeInt(end.getX());
        writeInt(end.getY());

        writeLong(randomSeed);

        writeByte(algorithm.length());
        writeBytes(algorithm.name());

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final Tile tile = maze.getTileAt(x, y).get();
                final byte bitmask = CommonTileHandler.getBitmaskForTile(tile);
                writeByte(bitmask);
            }
        }
    }

    private @NonNull AlgorithmWrapper getAlgorithmWrapper(final @NonNull String algorithm) {

        byte[] bytes = algorithm.getBytes(StandardCharsets.UTF_8);
        if (bytes.length < 256) {
            return new AlgorithmWrapper(bytes, (byte) bytes.length);
        }

        // This is an edge case.
        // To prevent an exception, we cut the algorithm name to 255 utf-8 bytes.
        // This is a little more complicated, as multi-byte utf-8 chars would be cut in the middle.
        // Therefore, we drop chars and encode the name again until we fit into 255 bytes.

        int strLen = Math.min(255, algorithm.length());
        int len;
        do {
            bytes = algorithm.substring(0, strLen).getBytes(StandardCharsets.UTF_8);
            len = bytes.length;
            strLen--;
        } while (len > 255);

        return new AlgorithmWrapper(bytes, (byte) len);
    }

    private record AlgorithmWrapper(@NonNull byte[] name, byte length) {}
}
