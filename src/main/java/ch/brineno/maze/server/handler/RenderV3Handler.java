package ch.brineno.maze.server.handler;

import ch.brineno.maze.generator.serialization.v3.SerializerDeserializerV3;

/**
 * POST /render/v3/{output}: the request body is a maze in format v3.
 */
public class RenderV3Handler extends RenderHandler {

    public RenderV3Handler() {
        super(SerializerDeserializerV3::deserialize);
    }
}
