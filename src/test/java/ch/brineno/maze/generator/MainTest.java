/*
 * Runs the command-line entry point with no arguments while the user home points at a temporary
 * directory and standard error is captured. It then checks the logged maze id and renderings, and
 * the five files written under that home.
 */
package ch.brineno.maze.generator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    @Test
    void mainLogsTheMazeAndWritesItsFilesIntoTheUserHome(@TempDir Path home) throws Exception {
        String userHome = System.getProperty("user.home");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setProperty("user.home", home.toString());
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        // Both the property and the stream are restored in finally, so a failing run leaves
        // neither changed for later tests.
        try {
            Main.main(new String[0]);
        } finally {
            System.setErr(err);
            System.setProperty("user.home", userHome);
        }

        String logged = log.toString(StandardCharsets.UTF_8);
        // The id may be negative, and the same digits must appear in every file name, in the HTML
        // title and in the JSON id.
        Matcher id = Pattern.compile("Maze-ID: (-?\\d+)").matcher(logged);
        assertTrue(id.find(), logged);
        for (String rendering : new String[] {"Text rendering:", "Text rendering with solution:", "HTML rendering:",
                "JSON rendering:", "PDF rendering to file:"}) {
            assertTrue(logged.contains(rendering), rendering);
        }

        // Every file shares the base name maze-20x30- followed by the id, so the default maze is
        // 20 tiles wide and 30 high.
        String base = "maze-20x30-" + id.group(1);
        try (var files = Files.list(home)) {
            assertEquals(5, files.count());
        }
        String text = Files.readString(home.resolve(base + ".txt"));
        String solution = Files.readString(home.resolve(base + "-solution.txt"));
        // Two lines per tile row plus the outer wall: 2 × 30 + 1 = 61.
        assertEquals(61, text.lines().count());
        assertNotEquals(text, solution);
        assertTrue(Files.readString(home.resolve(base + ".html")).contains("<title>Maze 20x30, ID " + id.group(1)));
        JsonNode json = new ObjectMapper().readTree(home.resolve(base + ".json").toFile());
        assertEquals(id.group(1), json.get("id").asText());
        // The JSON grid holds one list per row, so 30 lists of 20 cells each.
        assertEquals(30, json.get("grid").size());
        assertEquals(20, json.get("grid").get(0).size());
        try (PDDocument pdf = Loader.loadPDF(home.resolve(base + ".pdf").toFile())) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }
}
