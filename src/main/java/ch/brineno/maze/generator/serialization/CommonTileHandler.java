package ch.brineno.maze.generator.serialization;

import ch.brineno.maze.generator.model.Tile;
import ch.brineno.maze.generator.serialization.v2.SerializerDeserializerV2;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

/**
 * Encodes and decodes the tile byte that the v1 and v2 formats define: top 0x01, right 0x02,
 * bottom 0x04, left 0x08, solution 0x10.
 */
@UtilityClass
public class CommonTileHandler {

    @NonNull
    public static Tile getTileForBitmask(final byte bitmask) {
        return SerializerDeserializerV2.getTileForBitmask(bitmask);
    }

    public static byte getBitmaskForTile(@NonNull final Tile tile) {
        return SerializerDeserializerV2.getBitmaskForTile(tile);
    }
}
