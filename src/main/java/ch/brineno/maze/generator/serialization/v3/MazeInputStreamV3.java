/*
 * Reads version 3 maze bytes back into a Maze. A caller first calls checkHeader, which consumes
 * the two magic bytes and the version byte and rejects any mismatch with IllegalArgumentException;
 * readMazeData then continues from the same read position. It reads the integer dimensions, start
 * and end coordinates, the seed, the length-prefixed UTF-8 algorithm name and then one bitmask
 * byte per tile, and hands everything to SerializerDeserializerV3.createMaze.
 */
package ch.brineno.maze.generator.serialization.v3;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.AbstractMazeInputStream;
import ch.brineno.maze.generator.serialization.CommonTileHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jspecify.annotations.NonNull;

/**
 * Input Stream for Version 3 of serialized mazes.
 *
 */
public class MazeInputStreamV3 extends AbstractMazeInputStream {

    public MazeInputStreamV3(final @NonNull byte[] buf) {
        super(buf);
    }

    @Override
    public void checkHeader() {

        // Each magic byte is checked as soon as it is read, so a wrong first byte fails before
        // anything more is consumed.
        final byte magic1 = readByte();
        if (magic1 != 0x1A) {
            throw new IllegalArgumentException("Invalid maze data.");
        }

        final byte magic2 = readByte();
        if (magic2 != (byte) 0xB1) {
            throw new IllegalArgumentException("Invalid maze data.");
        }

        // The value read is named in the message.
        final int version = readByte();
        if (version != SerializerDeserializerV3.VERSION_BYTE) {
            throw new IllegalArgumentException("Unknown maze data version: " + version);
        }
    }

    /**
     * Parse the serialized maze data.
     *
     * @return The parsed maze object.
     */
    @Override
    public @NonNull Maze readMazeData() throws IOException {
        final int width = readInt();
        final int height = readInt();
        final int startX = readInt();
        final int startY = readInt();
        final int endX = readInt();
        final int endY = readInt();
        final long randomSeed = readLong();

        // A single byte gives the name length, and the name bytes are decoded as UTF-8, the same
        // encoding the writer uses.
        final int algorithmLength = readByteAsInt();
        final String algorithm = new String(readNBytes(algorithmLength), StandardCharsets.UTF_8);

        // Each tile takes one byte, so the data must hold at least width * height bytes. The product
        // is taken as long so that it cannot wrap around in int.
        if (width < 0 || height < 0 || width > buf.length || height > buf.length
                || (long) width * height > buf.length) {
            throw new IllegalArgumentException("Invalid maze data.");
        }

        final Tile[][] tiles = new Tile[width][height];
        for (int x = 0; x < width; x++) {
            tiles[x] = new Tile[height];
        }

        // Tiles arrive row by row, with y as the outer loop, but are stored as tiles[x][y]; for a
        // 2 by 2 maze the bytes fill [0][0], [1][0], [0][1], [1][1].
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final byte bitmask = readByte();
                tiles[x][y] = CommonTileHandler.getTileForBitmask(bitmask);
            }
        }

        final Position start = new Position(startX, startY);
        final Position end = new Position(endX, endY);

        // Start and end are not checked against width and height here.
        return SerializerDeserializerV3.createMaze(tiles, width, height, start, end, randomSeed, algorithm);
    }
}
