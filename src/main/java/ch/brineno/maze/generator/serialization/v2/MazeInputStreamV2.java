/*
 * Reads a maze back from bytes. checkHeader must run first, because it consumes and verifies the
 * three-byte header. readMazeData then reads six ints, a long seed and one tile byte per cell in
 * row order, and builds the Maze through SerializerDeserializerV2. The buffer length is kept so
 * the declared dimensions can be bounded before any arrays are allocated.
 */
package ch.brineno.maze.generator.serialization.v2;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.AbstractMazeInputStream;

import lombok.NonNull;

@SuppressWarnings("PMD.PublicConstructorInNonPublicClass")
public class MazeInputStreamV2 extends AbstractMazeInputStream {

    /**
     * Total input size, used to cap the width, the height and the cell count.
     */
    private final int bufferLength;

    public MazeInputStreamV2(@NonNull byte[] buf) {
        super(buf);
        this.bufferLength = buf.length;
    }

    /**
     * Check compatibility of buffer content and set read index accordingly
     */
    @Override
    public void checkHeader() {
        // Bytes are consumed in sequence, and any mismatch throws IllegalArgumentException.
        byte header = readByte();
        if (header != SerializerDeserializerV2.MAGIC_BYTE_1) {
            throw new IllegalArgumentException("Invalid maze data.");
        }
        header = readByte();
        if (header != SerializerDeserializerV2.MAGIC_BYTE_2) {
            throw new IllegalArgumentException("Invalid maze data.");
        }
        header = readByte();
        if (header != SerializerDeserializerV2.VERSION_BYTE) {
            throw new IllegalArgumentException("Unknown maze data version: " + header);
        }
    }

    @Override
    @NonNull
    public Maze readMazeData() {
        int width = readInt();
        int height = readInt();
        int startX = readInt();
        int startY = readInt();
        int endX = readInt();
        int endY = readInt();
        long randomSeed = readLong();

        // Rejects negative sizes and cell counts above the input length; the long cast stops the
        // product overflowing. For example, width 20 and height 10 against a 100-byte buffer gives
        // 200 > 100, which is rejected.
        if (width < 0 || height < 0
                || width > this.bufferLength || height > this.bufferLength
                || (long) width * height > this.bufferLength) {
            throw new IllegalArgumentException("Invalid maze data.");
        }

        Tile[][] tiles = new Tile[width][height];
        for (int x = 0; x < width; x++) {
            tiles[x] = new Tile[height];
        }
        // The y-outer, x-inner loop matches the writer's row-wise byte order, while tiles is
        // indexed [x][y].
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte tileData = readByte();
                Tile tile = SerializerDeserializerV2.getTileForBitmask(tileData);
                tiles[x][y] = tile;
            }
        }

        Position start = new Position(startX, startY);
        Position end = new Position(endX, endY);

        return SerializerDeserializerV2.createMaze(tiles, width, height, start, end, randomSeed);
    }
}
