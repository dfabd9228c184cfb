package ch.brineno.maze.generator.json;

import lombok.Data;

/**
 * One tile in the JSON model: each wall flag is true where the tile has that wall.
 */
@Data
public class JsonCell {

    private boolean top;
    private boolean right;
    private boolean bottom;
    private boolean left;
    private boolean solution;
}
