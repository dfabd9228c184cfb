package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.serialization.v1.SerializerDeserializerV1;

/**
 * POST /render/v1/{output}: the request body is a maze in format v1.
 */
public class RenderV1Handler extends RenderHandler {

    public RenderV1Handler() {
        super(SerializerDeserializerV1::deserialize);
    }
}
