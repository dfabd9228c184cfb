package ch.brineno.maze.generator.json;

import lombok.Data;

/**
 * A tile position in the JSON model.
 */
@Data
public class JsonCoordinates {

    private int x;
    private int y;
}
