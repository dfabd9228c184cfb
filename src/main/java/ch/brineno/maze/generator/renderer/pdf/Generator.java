/*
 * Builds a two-page PDF of a maze in memory. Page one is the puzzle; page two repeats the walls
 * and adds the solution path in red. Walls are drawn as straight runs: first the top walls of each
 * row plus the bottom walls of the last row, then the left walls of each column plus the right
 * walls of the last column. The same strokes go to both pages. The solution is traced from start
 * to end by stepping through open, solution-marked neighbours. IOExceptions are only logged, so
 * the returned stream may be incomplete or empty.
 */
package ch.brineno.maze.generator.renderer.pdf;

import static ch.brineno.maze.generator.renderer.pdf.PDFRenderer.MARGIN;
import static ch.brineno.maze.generator.renderer.pdf.PDFRenderer.SCALE;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Position;
import ch.brineno.maze.generator.model.Tile;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Value;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
class Generator {
  private static final Logger log = LoggerFactory.getLogger(Generator.class);
  @NonNull private final Maze maze;

  @NonNull
  public ByteArrayOutputStream generate() {
    // With SCALE and MARGIN both 10, a 5x3 maze gives a page of 70 by 50 points.
    final var pageWidth = maze.getWidth() * SCALE + MARGIN * 2;
    final var pageHeight = maze.getHeight() * SCALE + MARGIN * 2;
    final var pdDocument = new PDDocument();
    final var info = new PDDocumentInformation();
    info.setTitle("Maze %sx%s, ID %s".formatted(maze.getWidth(), maze.getHeight(), maze.getRandomSeed()));
    pdDocument.setDocumentInformation(info);
    final var puzzlePage = new PDPage(new PDRectangle(pageWidth, pageHeight));
    final var solutionPage = new PDPage(new PDRectangle(pageWidth, pageHeight));
    pdDocument.addPage(puzzlePage);
    pdDocument.addPage(solutionPage);

    // try-with-resources closes both content streams before save runs, so their drawing is flushed
    // into the pages first.
    try (final var puzzlePageContentStream = new PDPageContentStream(pdDocument, puzzlePage);
        final var solutionPageContentStream =
            new PDPageContentStream(pdDocument, solutionPage)) {
      setUpPageContentStream(puzzlePageContentStream);
      setUpPageContentStream(solutionPageContentStream);

      drawHorizontalLines(puzzlePageContentStream, solutionPageContentStream);
      drawVerticalLines(puzzlePageContentStream, solutionPageContentStream);

      // Called after the walls are stroked, so the red colour set inside it affects only the path
      // on the solution page.
      drawSolution(solutionPageContentStream);
    } catch (IOException e) {
      log.error("Error while rendering PDF document", e);
    }
    final var output = new ByteArrayOutputStream();
    try {
      pdDocument.save(output);
      pdDocument.close();
    } catch (IOException e) {
      log.error("Error while writing PDF data", e);
    }
    return output;
  }

  private void setUpPageContentStream(@NonNull PDPageContentStream pageContentStream)
      throws IOException {
    // Style 1 gives round line caps and, on the next line, round joins.
    pageContentStream.setLineCapStyle(1);
    pageContentStream.setLineJoinStyle(1);
    pageContentStream.setLineWidth(1f);
    pageContentStream.setStrokingColor(Color.BLACK);
    pageContentStream.setNonStrokingColor(Color.BLACK);
  }

  private void drawHorizontalLines(@NonNull PDPageContentStream... contentStreams)
      throws IOException {
    // Holds a page-space point; withX and withY convert grid indices, so each pass updates only
    // the axis it walks.
    var coordinate = new Coordinate(0f, 0f);

    // Top borders
    for (var y = 0; y < maze.getHeight(); y++) {
      var isPainting = false;
      coordinate = coordinate.withY(y);
      for (var x = 0; x < maze.getWidth(); x++) {
        final Tile currentTile = maze.getTileAt(x, y).get();
        coordinate = coordinate.withX(x);
        if (currentTile.hasWallAt(Direction.TOP)) {
          if (!isPainting) {
            for (var contentStream : contentStreams) {
              contentStream.moveTo(coordinate.getX(), coordinate.getY());
            }
            isPainting = true;
          }
        } else {
          if (isPainting) {
            for (var contentStream : contentStreams) {
              contentStream.lineTo(coordinate.getX(), coordinate.getY());
              contentStream.stroke();
            }

            isPainting = false;
          }
        }
      }
      // A run still open at the end of the row closes at grid line x = width, the right edge of
      // the last cell.
      if (isPainting) {
        coordinate = coordinate.withX(maze.getWidth());
        for (var contentStream : contentStreams) {
          contentStream.lineTo(coordinate.getX(), coordinate.getY());
          contentStream.stroke();
        }
      }
    }

    // Interior horizontal walls come only from the top flags above, so only the last row's bottom
    // flags are read here.
    var isPainting = false;
    // Bottom borders
    var y = maze.getHeight();
    coordinate = coordinate.withY(maze.getHeight());
    for (var x = 0; x < maze.getWidth(); x++) {
      // y - 1 is the last row; its bottom edge is grid line y = height, which calcY maps to page y
      // = MARGIN.
      final Tile currentTile = maze.getTileAt(x, y - 1).get();
      coordinate = coordinate.withX(x);
      if (currentTile.hasWallAt(Direction.BOTTOM)) {
        if (!isPainting) {
          for (var contentStream : contentStreams) {
            contentStream.moveTo(coordinate.getX(), coordinate.getY());
          }
          isPainting = true;
        }
      } else {
        if (isPainting) {
          for (var contentStream : contentStreams) {
            contentStream.lineTo(coordinate.getX(), coordinate.getY());
            contentStream.stroke();
          }

          isPainting = false;
        }
      }
    }
    if (isPainting) {
      coordinate = coordinate.withX(maze.getWidth());
      for (var contentStream : contentStreams) {
        contentStream.lineTo(coordinate.getX(), coordinate.getY());
        contentStream.stroke();
      }
    }
  }

  private void drawVerticalLines(@NonNull PDPageContentStream... contentStreams) throws IOException {
    var coordinate = new Coordinate(0f, 0f);

    // Left borders
    for (var x = 0; x < maze.getWidth(); x++) {
      var isPainting = false;
      coordinate = coordinate.withX(x);
      for (var y = 0; y < maze.getHeight(); y++) {
        final Tile currentTile = maze.getTileAt(x, y).get();
        coordinate = coordinate.withY(y);
        if (currentTile.hasWallAt(Direction.LEFT)) {
          if (!isPainting) {
            for (var contentStream : contentStreams) {
              contentStream.moveTo(coordinate.getX(), coordinate.getY());
            }
            isPainting = true;
          }
        } else {
          if (isPainting) {
            for (var contentStream : contentStreams) {
              contentStream.lineTo(coordinate.getX(), coordinate.getY());
              contentStream.stroke();
            }

            isPainting = false;
          }
        }
      }
      if (isPainting) {
        coordinate = coordinate.withY(maze.getHeight());
        for (var contentStream : contentStreams) {
          contentStream.lineTo(coordinate.getX(), coordinate.getY());
          contentStream.stroke();
        }
      }
    }

    // Interior vertical walls come only from the left flags, so only the last column's right walls
    // are drawn, on grid line x = width.
    var isPainting = false;
    // Right borders
    var x = maze.getWidth();
    coordinate = coordinate.withX(maze.getWidth());
    for (var y = 0; y < maze.getHeight(); y++) {
      final Tile currentTile = maze.getTileAt(x - 1, y).get();
      coordinate = coordinate.withY(y);
      if (currentTile.hasWallAt(Direction.RIGHT)) {
        if (!isPainting) {
          for (var contentStream : contentStreams) {
            contentStream.moveTo(coordinate.getX(), coordinate.getY());
          }
          isPainting = true;
        }
      } else {
        if (isPainting) {
          for (var contentStream : contentStreams) {
            contentStream.lineTo(coordinate.getX(), coordinate.getY());
            contentStream.stroke();
          }

          isPainting = false;
        }
      }
    }
    if (isPainting) {
      coordinate = coordinate.withY(maze.getHeight());
      for (var contentStream : contentStreams) {
        contentStream.lineTo(coordinate.getX(), coordinate.getY());
        contentStream.stroke();
      }
    }
  }

  private void drawSolution(@NonNull PDPageContentStream pageContentStream) throws IOException {
    pageContentStream.setStrokingColor(Color.RED);

    final var end = maze.getEnd();
    var currentPosition = maze.getStart();
    Position previousPosition = null;
    var coordinate = new SolutionCoordinate(currentPosition.getX(), currentPosition.getY());
    pageContentStream.moveTo(coordinate.getX(), coordinate.getY());
    // The end check comes after the first step, so even a start equal to end first searches for a
    // neighbour.
    do {
      // previousPosition stops the walk from stepping straight back. On the first step it is null,
      // so any open solution neighbour qualifies.
      final var newCurrent = findNextSolutionPosition(previousPosition, currentPosition);
      previousPosition = currentPosition;
      currentPosition = newCurrent;

      coordinate = new SolutionCoordinate(currentPosition.getX(), currentPosition.getY());
      pageContentStream.lineTo(coordinate.getX(), coordinate.getY());
    } while (!currentPosition.equals(end));
    pageContentStream.stroke();
  }

  @NonNull
  private Position findNextSolutionPosition(
      @Nullable Position previousPosition, @NonNull Position currentPosition) {
    final Tile currentTile = maze.getTileAt(currentPosition).get();
    // When several neighbours qualify, the order of Direction.values() decides which one the path
    // follows.
    for (final var direction : Direction.values()) {
      if (!currentTile.hasWallAt(direction)) {
        final var position = currentPosition.move(direction);
        final var tileAtPosition = maze.getTileAt(position);
        // A position outside the grid gives an empty tile, and getOrElse(false) treats it as not
        // part of the solution.
        if (!position.equals(previousPosition) && tileAtPosition.map(Tile::isSolution).getOrElse(false)) {
          return position;
        }
      }
    }
    // Reached when no open, solution-marked neighbour other than the previous position exists,
    // such as a dead end in the marked path. It is not an IOException, so it propagates out of
    // generate.
    throw new IllegalStateException(
        "We *SHOULD* never have gotten here. ... famous last words ...");
  }

  @Value
  private class Coordinate {
    float x;
    float y;

    public Coordinate withX(int x) {
      return new Coordinate(calcX(x), this.y);
    }

    private float calcX(int x) {
      return x * SCALE + MARGIN;
    }

    public Coordinate withY(int y) {
      return new Coordinate(this.x, calcY(y));
    }

    private float calcY(int y) {
      return (maze.getHeight() - y) * SCALE + MARGIN;
    }
  }

  /**
   * Maps to a cell's centre: x=2 gives 2*10+5+10=35, and y=0 with height 3 gives 30-5+10=35.
   */
  @Value
  private class SolutionCoordinate {
    float x;
    float y;

    public SolutionCoordinate(int x, int y) {
      this.x = calcX(x);
      this.y = calcY(y);
    }

    private float calcX(int x) {
      return x * SCALE + (SCALE / 2) + MARGIN;
    }

    private float calcY(int y) {
      return (maze.getHeight() - y) * SCALE - (SCALE / 2) + MARGIN;
    }
  }
}
