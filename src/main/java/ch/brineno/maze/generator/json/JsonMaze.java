package ch.brineno.maze.generator.json;

import java.util.List;

import lombok.Data;

/**
 * The JSON model of a maze. The grid is row-major: a cell is read as grid[y][x].
 */
@Data
public class JsonMaze {

    private String id;
    private int width;
    private int height;
    private List<List<JsonCell>> grid;
    private JsonCoordinates start;
    private JsonCoordinates end;
}
