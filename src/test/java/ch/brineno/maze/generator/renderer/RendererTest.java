/*
 * Renders one fixed 6x3 maze, carved by random depth-first with seed 5 from (0, 1) on the left
 * edge to (5, 0) on the top edge. It checks the size and layout of the text, JSON, HTML and PDF
 * outputs, then how the file renderers fail on a target they cannot create or cannot write.
 */
package ch.brineno.maze.generator.renderer;

import ch.brineno.maze.generator.algorithm.RandomDepthFirst;
import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.renderer.html.HTMLRenderer;
import ch.brineno.maze.generator.renderer.htmlfile.HTMLFileRenderer;
import ch.brineno.maze.generator.renderer.json.JsonRenderer;
import ch.brineno.maze.generator.renderer.jsonfile.JsonFileRenderer;
import ch.brineno.maze.generator.renderer.pdf.PDFRenderer;
import ch.brineno.maze.generator.renderer.pdffile.PDFFileRenderer;
import ch.brineno.maze.generator.renderer.text.TextRenderer;
import ch.brineno.maze.generator.renderer.textfile.TextFileRenderer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RendererTest {

    private static Maze carvedMaze() {
        Maze maze = new Maze(6, 3, 5L, new Position(0, 1), new Position(5, 0));
        new RandomDepthFirst(maze).run();
        return maze;
    }

    @Test
    void textTakesTwoLinesAndTwoColumnsPerTilePlusTheOuterWall() {
        for (boolean solution : new boolean[] {false, true}) {
            String[] lines = TextRenderer.newInstance().setRenderSolution(solution).render(carvedMaze()).split("\n");
            // Three rows give 2 × 3 + 1 = 7 lines and six columns give 2 × 6 + 1 = 13 characters,
            // with or without the solution drawn.
            assertEquals(7, lines.length);
            for (String line : lines) {
                assertEquals(13, line.length(), line);
            }
        }
    }

    @Test
    void jsonGridIsReadRowByRow() throws Exception {
        Maze maze = carvedMaze();
        JsonNode json = new ObjectMapper().readTree(JsonRenderer.newInstance().render(maze));
        assertEquals(3, json.get("grid").size());
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 3; y++) {
                // Row first, then column, so the cell is grid[y][x]; only the top and left flags
                // and the solution flag are compared for each tile.
                JsonNode cell = json.get("grid").get(y).get(x);
                assertEquals(maze.getTileAt(x, y).get().hasWallAt(Direction.TOP), cell.get("top").asBoolean());
                assertEquals(maze.getTileAt(x, y).get().hasWallAt(Direction.LEFT), cell.get("left").asBoolean());
                assertEquals(maze.getTileAt(x, y).get().isSolution(), cell.get("solution").asBoolean());
            }
        }
        // One coordinate of each is checked: the start's row 1 and the end's column 5.
        assertEquals(1, json.get("start").get("y").asInt());
        assertEquals(5, json.get("end").get("x").asInt());
    }

    @Test
    void htmlHasOneRowPerLineOfTiles() {
        String html = HTMLRenderer.newInstance().render(carvedMaze());
        // The limit -1 keeps trailing empty parts, so the number of pieces minus one equals the
        // number of occurrences even when a tag ends the string; 6 × 3 tiles give 18 cells.
        assertEquals(3, html.split("<tr>", -1).length - 1);
        assertEquals(18, html.split("<td ", -1).length - 1);
    }

    @Test
    void pdfPagesAreSizedByTheMaze() throws Exception {
        try (PDDocument pdf = Loader.loadPDF(PDFRenderer.newInstance().render(carvedMaze()).toByteArray())) {
            assertEquals(2, pdf.getNumberOfPages());
            for (PDPage page : pdf.getPages()) {
                // Both pages are 80 by 50 points for this maze, rather than a fixed paper size.
                assertEquals(80f, page.getMediaBox().getWidth());
                assertEquals(50f, page.getMediaBox().getHeight());
            }
        }
    }

    @Test
    void fileRenderersRefuseATargetThatCannotBeCreated(@TempDir Path directory) {
        Maze maze = carvedMaze();
        // The parent directory named missing does not exist under the temporary directory, so the
        // target cannot be created.
        Path target = directory.resolve("missing").resolve("maze");
        // The text renderer takes its target through setTargetMazeFile, the other three through
        // setTargetFile.
        assertThrows(IllegalArgumentException.class,
                () -> TextFileRenderer.newInstance().setTargetMazeFile(target).render(maze));
        assertThrows(IllegalArgumentException.class,
                () -> HTMLFileRenderer.newInstance().setTargetFile(target).render(maze));
        assertThrows(IllegalArgumentException.class,
                () -> JsonFileRenderer.newInstance().setTargetFile(target).render(maze));
        assertThrows(IllegalArgumentException.class,
                () -> PDFFileRenderer.newInstance().setTargetFile(target).render(maze));
    }

    @Test
    void fileRenderersReportAFailedWrite(@TempDir Path directory) {
        Maze maze = carvedMaze();
        // A directory exists and is writable, but cannot be written as a file.
        assertThrows(UncheckedIOException.class,
                () -> HTMLFileRenderer.newInstance().setTargetFile(directory).render(maze));
        assertThrows(UncheckedIOException.class,
                () -> PDFFileRenderer.newInstance().setTargetFile(directory).render(maze));
    }
}
