/*
 * Checks every value of Algorithm on several maze shapes and seeds. A breadth-first search from
 * the start verifies that the walls form a spanning tree with outer openings only at start and
 * end, and that the solution flags mark exactly the tree path between them. Wilson's result is
 * also fed through the text and PDF renderers, and each algorithm's layout is compared across
 * seeds by its v1 bytes.
 */
package ch.brineno.maze.generator.algorithm;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.renderer.pdf.PDFRenderer;
import ch.brineno.maze.generator.renderer.text.TextRenderer;
import ch.brineno.maze.generator.serialization.v1.SerializerDeserializerV1;
import ch.brineno.maze.server.Algorithm;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.LongFunction;
import java.util.stream.Stream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class MazeGeneratorAlgorithmTest {

    @Test
    void wilsonCarvesAMazeWhoseSolutionTheRenderersFollow() throws Exception {
        Maze maze = new Maze(20, 30, 42L);
        Algorithm.ofString("wilson").get().createAlgorithm(maze).run();
        assertPerfectWithSolution(maze);

        String[] text = TextRenderer.newInstance().setRenderSolution(true).render(maze).split("\n");
        assertEquals('│', text[0].charAt(1), "solution leaves through the start's opening");
        assertEquals('│', text[60].charAt(39), "solution leaves through the end's opening");
        // The PDF's solution walk throws where the marked path breaks off before the end.
        try (PDDocument pdf = Loader.loadPDF(PDFRenderer.newInstance().render(maze).toByteArray())) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    static Stream<Arguments> shapes() {
        // The last two shapes run between chosen edges; in the 5x6 maze, start (4, 5) lies on both
        // the bottom and the right edge and opens at the bottom, because the side rule checks
        // bottom before right.
        Map<String, LongFunction<Maze>> shapes = Map.of(
                "2x2", seed -> new Maze(2, 2, seed),
                "20x30", seed -> new Maze(20, 30, seed),
                "left to right", seed -> new Maze(7, 5, seed, new Position(0, 2), new Position(6, 3)),
                "bottom to top", seed -> new Maze(5, 6, seed, new Position(4, 5), new Position(2, 0)));
        return Stream.of(Algorithm.values()).flatMap(algorithm -> shapes.entrySet().stream()
                .map(shape -> Arguments.of(algorithm, shape.getKey(), shape.getValue())));
    }

    @ParameterizedTest(name = "{0} {1}")
    @MethodSource("shapes")
    void everyTileIsReachedByExactlyOnePathAndTheSolutionIsTheOneToTheEnd(Algorithm algorithm, String shape,
                                                                         LongFunction<Maze> newMaze) {
        // Three seeds per shape, one of them negative.
        for (long seed : new long[] {1L, 2L, -77L}) {
            Maze maze = newMaze.apply(seed);
            algorithm.createAlgorithm(maze).run();
            assertPerfectWithSolution(maze);
        }
    }

    @ParameterizedTest
    @EnumSource(Algorithm.class)
    void theSeedDecidesTheLayout(Algorithm algorithm) {
        // Equal seeds must give identical v1 bytes, and seeds 7 and 8 must differ somewhere in a
        // 20x30 maze.
        assertArrayEquals(carve(algorithm, 7L), carve(algorithm, 7L));
        assertFalse(Arrays.equals(carve(algorithm, 7L), carve(algorithm, 8L)));
    }

    private static byte[] carve(Algorithm algorithm, long seed) {
        Maze maze = new Maze(20, 30, seed);
        algorithm.createAlgorithm(maze).run();
        return SerializerDeserializerV1.serialize(maze);
    }

    /**
     * Walls agree between neighbours, the outer wall is open only at the start and the end, the
     * passages form a spanning tree, and the solution marks exactly the tree path from start to end.
     */
    static void assertPerfectWithSolution(Maze maze) {
        int width = maze.getWidth();
        int height = maze.getHeight();
        Map<Position, Position> cameFrom = new HashMap<>();
        Deque<Position> queue = new ArrayDeque<>();
        // The start is its own predecessor, so it counts as reached and the path walk below stops
        // on it.
        cameFrom.put(maze.getStart(), maze.getStart());
        queue.add(maze.getStart());
        int passages = 0;
        while (!queue.isEmpty()) {
            Position position = queue.poll();
            for (Direction direction : Direction.values()) {
                Position next = position.move(direction);
                boolean open = !maze.getTileAt(position).get().hasWallAt(direction);
                // A neighbour outside the grid means an outer wall, which must be open exactly at
                // the outer side of the start or of the end and closed everywhere else.
                if (maze.getTileAt(next).isEmpty()) {
                    boolean opening = position.equals(maze.getStart()) && direction == outerSide(maze.getStart(), maze)
                            || position.equals(maze.getEnd()) && direction == outerSide(maze.getEnd(), maze);
                    assertEquals(opening, open, position + " " + direction);
                    continue;
                }
                // An open wall must also be open from the neighbour's side.
                assertEquals(open, !maze.getTileAt(next).get().hasWallAt(direction.invert()), position + " " + direction);
                if (open) {
                    passages++;
                    // putIfAbsent keeps the first parent found, so each tile is queued once and
                    // cameFrom forms a tree rooted at the start.
                    if (cameFrom.putIfAbsent(next, position) == null) {
                        queue.add(next);
                    }
                }
            }
        }
        assertEquals(width * height, cameFrom.size(), "every tile is reachable");
        // Every passage is seen once from each of its two tiles; a connected grid of n tiles is a
        // tree exactly when it has n - 1 passages, so a 2x2 maze must count 2 × 3 = 6.
        assertEquals(2 * (width * height - 1), passages, "no loops");

        Set<Position> path = new HashSet<>();
        Position onPath = maze.getEnd();
        path.add(onPath);
        // Following parents from the end gives the single tree path back to the start.
        while (!onPath.equals(maze.getStart())) {
            onPath = cameFrom.get(onPath);
            path.add(onPath);
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                assertEquals(path.contains(new Position(x, y)), maze.getTileAt(x, y).get().isSolution(), x + "," + y);
            }
        }
    }

    /**
     * The side opened at an edge position: top, left, bottom, right, the first that matches.
     */
    private static Direction outerSide(Position position, Maze maze) {
        // Same order as the generators' side rule: a corner such as (0, 0) opens at the top, not
        // the left.
        if (position.getY() == 0) {
            return Direction.TOP;
        } else if (position.getX() == 0) {
            return Direction.LEFT;
        } else if (position.getY() == maze.getHeight() - 1) {
            return Direction.BOTTOM;
        }
        return Direction.RIGHT;
    }
}
