package ch.brineno.maze.generator.algorithm;

/**
 * Carves the maze it was created for and marks the path from start to end as the solution.
 */
public interface MazeGeneratorAlgorithm {

    void run();
}
