/*
 * Chooses the deserializer for a render request by the version byte at index 2 of the body, then
 * hands the whole array to the v1, v2 or v3 reader.
 */
package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.serialization.v1.SerializerDeserializerV1;
import ch.brineno.maze.generator.serialization.v2.SerializerDeserializerV2;
import ch.brineno.maze.generator.serialization.v3.SerializerDeserializerV3;
import ch.brineno.maze.server.InvalidRequestParameterException;

import java.io.IOException;

import org.jspecify.annotations.NonNull;

/**
 * POST /render/dyn/{output}: the data's version byte, the third, chooses the format.
 */
public class RenderVxHandler extends RenderHandler {

    public RenderVxHandler() {
        super(RenderVxHandler::deserialize);
    }

    private static @NonNull Maze deserialize(final byte @NonNull [] bytes) throws IOException {
        // Any exception here, including an index error for a body shorter than three bytes or the
        // unknown-version case below, is wrapped by RenderHandler into a 400 whose message begins
        // "Cannot read maze data:".
        return switch (bytes[2]) {
            case 1 -> SerializerDeserializerV1.deserialize(bytes);
            case 2 -> SerializerDeserializerV2.deserialize(bytes);
            case 3 -> SerializerDeserializerV3.deserialize(bytes);
            default -> throw new InvalidRequestParameterException("Unknown maze data version: " + bytes[2]);
        };
    }
}
