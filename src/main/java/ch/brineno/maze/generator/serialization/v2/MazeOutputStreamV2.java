package ch.brineno.maze.generator.serialization.v2;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.AbstractMazeOutputStream;

import lombok.NonNull;

@SuppressWarnings("PMD.PublicConstructorInNonPublicClass")
public class MazeOutputStreamV2 extends AbstractMazeOutputStream {

    /**
     * Adds the 3 byte header to the buffer.
     */
    @Override
    public void writeHeader() {
        // The byte order must match checkHeader, which compares them in this sequence.
        writeByte(SerializerDeserializerV2.MAGIC_BYTE_1);
        writeByte(SerializerDeserializerV2.MAGIC_BYTE_2);
        writeByte(SerializerDeserializerV2.VERSION_BYTE);
    }

    /**
     * Writes the following maze data to the buffer:
     * <ol>
     *     <li>Maze width as 4 byte int (max. 2147483647)</li>
     *     <li>Maze height as 4 byte int (max 2147483647)</li>
     *     <li>Start position x coordinate as 4 byte int</li>
     *     <li>Start position y coordinate as 4 byte int</li>
     *     <li>End position x coordinate as 4 byte int</li>
     *     <li>End position y coordinate as 4 byte int</li>
     *     <li>Randomseed as 8 byte long</li>
     *     <li>Row-wise tile data as 1 byte ints (one for each tile)</li>
     * </ol>
     *
     * @param maze The maze to write data for
     */
    @Override
    public void writeMazeData(@NonNull Maze maze) {
        long randomSeed = maze.getRandomSeed();
        int width = maze.getWidth();
        int height = maze.getHeight();
        Position start = maze.getStart();
        Position end = maze.getEnd();
        // This field order is the file format. Reordering it breaks reading of data already
        // written.
        writeInt(width);
        writeInt(height);
        writeInt(start.getX());
        writeInt(start.getY());
        writeInt(end.getX());
        writeInt(end.getY());
        writeLong(randomSeed);
        // Row-wise layout. After the 3 header bytes and 32 field bytes, tile (x, y) sits at offset
        // 35 + y * width + x. For width 10, tile (2, 1) is at byte 47.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Tile tile = maze.getTileAt(x, y).get(); // Tile always present for valid x and y inside maze dimensions (if it's not present something serious happened)
                byte tileData = SerializerDeserializerV2.getBitmaskForTile(tile);
                writeByte(tileData);
            }
        }
    }
}
