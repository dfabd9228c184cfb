/*
 * Builds a 20-wide, 30-high maze seeded from System.nanoTime and carves it with RandomDepthFirst.
 * It then passes the same maze to text, HTML and JSON renderers, whose output is logged, and to
 * file renderers that write into the user's home directory. Carving must finish first, because
 * every renderer receives the maze object that run() has modified in place.
 */
package ch.brineno.maze.generator;

import ch.brineno.maze.generator.algorithm.RandomDepthFirst;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.html.HTMLRenderer;
import ch.brineno.maze.generator.renderer.htmlfile.HTMLFileRenderer;
import ch.brineno.maze.generator.renderer.json.JsonRenderer;
import ch.brineno.maze.generator.renderer.jsonfile.JsonFileRenderer;
import ch.brineno.maze.generator.renderer.pdffile.PDFFileRenderer;
import ch.brineno.maze.generator.renderer.text.TextRenderer;
import ch.brineno.maze.generator.renderer.textfile.TextFileRenderer;

import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class Main {

    public static void main(@NonNull String[] args) {
        // Maze requires both dimensions to be greater than 1; the two-argument constructor puts
        // start at (0, 0) and end at (19, 29).
        int width = 20;
        int height = 30;
        Maze maze = new Maze(width, height);
        new RandomDepthFirst(maze).run();
        TextRenderer textRenderer = TextRenderer.newInstance();
        HTMLRenderer htmlRenderer = HTMLRenderer.newInstance();
        JsonRenderer jsonRenderer = JsonRenderer.newInstance();
        // All output files land directly in the directory named by the user.home system property.
        Path userHome = Paths.get(System.getProperty("user.home"));
        // This is the shared prefix of every output file, so the files of one run can be matched
        // by size and seed.
        String baseFilename = getBaseFilename(maze);
        TextFileRenderer textFileRenderer =
                TextFileRenderer.newInstance()
                        .setTargetMazeFile(userHome.resolve(baseFilename + ".txt"))
                        .setTargetSolutionFile(userHome.resolve(baseFilename + "-solution.txt"));
        HTMLFileRenderer htmlFileRenderer =
                HTMLFileRenderer.newInstance()
                .setTargetFile(userHome.resolve(baseFilename + ".html"));
        JsonFileRenderer jsonFileRenderer =
                JsonFileRenderer.newInstance()
                        .setTargetFile(userHome.resolve(baseFilename + ".json"));
        PDFFileRenderer pdfFileRenderer =
                PDFFileRenderer.newInstance()
                        .setTargetFile(userHome.resolve(baseFilename + ".pdf"));

        log.info("Maze-ID: {}", maze.getRandomSeed());
        log.info("Text rendering:\n{}", textRenderer.render(maze));
        // setRenderSolution(true) is called on the same textRenderer used on the line above, so
        // that line renders without the switch and this one with it.
        log.info("Text rendering with solution:\n{}", textRenderer.setRenderSolution(true).render(maze));
        log.info("HTML rendering:\n{}", htmlRenderer.render(maze));
        log.info("JSON rendering:\n{}", jsonRenderer.render(maze));
        log.info("Text rendering to file:\n{}", textFileRenderer.render(maze));
        log.info("HTML rendering to file:\n{}", htmlFileRenderer.render(maze));
        log.info("JSON rendering to file:\n{}", jsonFileRenderer.render(maze));
        log.info("PDF rendering to file:\n{}", pdfFileRenderer.render(maze));
    }

    /**
     * Joins width, height and seed, the same value that is logged as Maze-ID. A 20x30 maze with
     * seed 12345 gives maze-20x30-12345, which main extends to maze-20x30-12345.txt,
     * maze-20x30-12345-solution.txt and so on.
     */
    private static String getBaseFilename(@NonNull Maze maze) {
        return "maze-" + maze.getWidth() + "x" + maze.getHeight() + "-" + maze.getRandomSeed();
    }

    /**
     * Throws even when reached by reflection, so no Main instance can exist.
     */
    private Main() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
