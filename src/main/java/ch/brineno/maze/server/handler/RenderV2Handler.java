package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.serialization.v2.SerializerDeserializerV2;

/**
 * POST /render/v2/{output}: the request body is a maze in format v2.
 */
public class RenderV2Handler extends RenderHandler {

    public RenderV2Handler() {
        super(SerializerDeserializerV2::deserialize);
    }
}
