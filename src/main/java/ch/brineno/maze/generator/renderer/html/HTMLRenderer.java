/*
 * Builds a standalone HTML page for a maze: a head with title, styles and a solution toggle, a
 * table with one row per maze row, then a script that lets the player click out a path. render
 * assembles the preamble, takes each row from a fresh Generator, and appends the fixed script. It
 * skips the table when either dimension is zero. The page's styles and scripts depend on the cell
 * classes the Generator writes for wall sides and "solution", plus the "user" class the script
 * adds.
 */
package ch.brineno.maze.generator.renderer.html;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;

import lombok.NonNull;

public class HTMLRenderer implements Renderer<String> {

  // Client-side script that lets the user trace a path through the maze by clicking cells.
  private static final String POSTAMBLE = "<script>" +
      "let userPath = [];" +
      "const DIR_UNDEF = -1;" +
      "const DIR_SAME = 0;" +
      "const DIR_UP = 1;" +
      "const DIR_RIGHT = 2;" +
      "const DIR_DOWN = 3;" +
      "const DIR_LEFT = 4;" +
      "function getCoords(cell) {" +
      "    return {" +
      "        x: cell.cellIndex," +
      "        y: cell.parentElement.rowIndex" +
      "    };" +
      "}" +
      "function distance(prev, next) {" +
      "    return Math.abs(prev.x - next.x) + Math.abs(prev.y - next.y);" +
      "}" +
      "function direction(prev, next) {" +
      "    const dist = distance(prev, next);" +
      "    if (dist === 0) {" +
      "        return DIR_SAME;" +
      "    }" +
      "    if (dist !== 1) {" +
      "        return DIR_UNDEF;" +
      "    }" +
      "" +
      "    if (next.x === prev.x) {" +
      "        if (next.y === prev.y + 1) {" +
      "            return DIR_DOWN;" +
      "        }" +
      "        return DIR_UP;" +
      "    }" +
      "" +
      "    if (next.x === prev.x + 1) {" +
      "        return DIR_RIGHT;" +
      "    }" +
      "    return DIR_LEFT;" +
      "}" +
      "(function () {" +
      "    const labyrinthTable = document.getElementById(\"labyrinth\");" +
      "    const labyrinthCells = labyrinthTable.getElementsByTagName(\"td\");" +
      "    const start = {x: 0, y: 0};" +
      "    const end = {" +
      "        x: labyrinthTable.getElementsByTagName(\"tr\")[0].getElementsByTagName(\"td\").length - 1," +
      "        y: labyrinthTable.getElementsByTagName(\"tr\").length - 1" +
      "    };" +
      "" +
      "    for (let i = 0; i < labyrinthCells.length; i++) {" +
      "        let cell = labyrinthCells.item(i);" +
      "        cell.onclick = (event) => {" +
      "            let target = event.target;" +
      "            const coords = getCoords(target);" +
      "            if (userPath.length === 0) {" +
      "                if (coords.x === start.x && coords.y === start.y) {" +
      "                    userPath.push(coords);" +
      "                    target.classList.toggle(\"user\");" +
      "                }" +
      "            } else {" +
      "                const dir = direction(userPath[userPath.length - 1], coords);" +
      "                switch (dir) {" +
      "                    case DIR_UNDEF:" +
      "                        return;" +
      "                    case DIR_SAME:" +
      "                        userPath.pop();" +
      "                        target.classList.toggle(\"user\");" +
      "                        return;" +
      "                    default:" +
      "                        if (userPath.find(value => value.x === coords.x && value.y === coords.y)) {" +
      "                            return;" +
      "                        } else {" +
      "                            switch (dir) {" +
      "                                case DIR_UP:" +
      "                                    if (target.classList.contains(\"bottom\")) {" +
      "                                        return;" +
      "                                    }" +
      "                                    break;" +
      "                                case DIR_RIGHT:" +
      "                                    if (target.classList.contains(\"left\")) {" +
      "                                        return;" +
      "                                    }" +
      "                                    break;" +
      "                                case DIR_DOWN:" +
      "                                    if (target.classList.contains(\"top\")) {" +
      "                                        return;" +
      "                                    }" +
      "                                    break;" +
      "                                case DIR_LEFT:" +
      "                                    if (target.classList.contains(\"right\")) {" +
      "                                        return;" +
      "                                    }" +
      "                                    break;" +
      "                            }" +
      "                            userPath.push(coords);" +
      "                            target.classList.toggle(\"user\");" +
      "                            if (coords.x === end.x && coords.y === end.y) {" +
      "                                alert(\"HOORAY! You did it! Congratulations!\")" +
      "                            }" +
      "                            return;" +
      "                        }" +
      "                }" +
      "            }" +
      "        };" +
      "    }" +
      "})();" +
      "</script>" +
      "</body>" +
      "</html>";

  /**
   * Private constructor, so instances come only from newInstance.
   */
  private HTMLRenderer() {}

  @NonNull
  public static HTMLRenderer newInstance() {
    return new HTMLRenderer();
  }

  /**
   * Returns the whole page as one string without writing it anywhere.
   */
  @Override
  @NonNull
  public String render(@NonNull Maze maze) {
    // A maze with no width or no height gets only the preamble and the script, with no table
    // element.
    if(maze.getWidth() == 0 || maze.getHeight() == 0) {
      return getPreamble(maze) + POSTAMBLE;
    }
    // A new Generator is needed for each call because its row cursor is never reset.
    Generator generator = new Generator(maze);
    StringBuilder sb = new StringBuilder(getPreamble(maze));

    // The script finds the table by this id and reads each cell's position from its column and row
    // index. The table must therefore hold only maze rows, in maze order, with row 0 first.
    sb.append("<table id=\"labyrinth\">");
    while (generator.hasNext()) {
      sb.append(generator.next());
    }
    sb.append("</table>");

    // The appended script tracks a clicked path. The first click must hit the top-left cell. Each
    // later click extends the path only onto an adjacent cell that is not already in it and has no
    // wall facing the last cell; for example, a move up is refused if the target has a bottom
    // wall. Clicking the last cell again removes it. Reaching the bottom-right cell shows a
    // congratulation alert, and path cells carry the "user" class.
    sb.append(POSTAMBLE);

    return sb.toString();
  }

  /**
   * The title shows the size and random seed; for example, a 10 by 5 maze with seed 42 is titled
   * "Maze 10x5, ID 42".
   */
  private String getPreamble(@NonNull Maze maze) {
    // Each cell draws only the border sides named by its classes, since the default border width
    // is zero. The checkbox handler inserts a gray "solution" rule at position 0 of the first
    // stylesheet and deletes position 0 when turned off. This relies on this style element being
    // the page's first stylesheet and on no other rule being inserted ahead of that one.
    return "<!DOCTYPE html>" +
            "<html lang=\"en\">" +
            "<head>" +
            "<title>" +
            "Maze " +
            maze.getWidth() +
            "x" +
            maze.getHeight() +
            ", ID " +
            maze.getRandomSeed() +
            "</title>" +
            "<meta charset=\"utf-8\">" +
            "<style>" +
            "table{border-collapse:collapse;}" +
            "td{border:0 solid black;height:1em;width:1em;cursor:pointer;}" +
            "td.top{border-top-width:1px;}" +
            "td.right{border-right-width:1px;}" +
            "td.bottom{border-bottom-width:1px;}" +
            "td.left{border-left-width:1px;}" +
            "td.user{background:hotpink;}" +
            "</style>" +
            "<script>" +
            "let solution = false;" +
            "function toggleSolution() {" +
            "let stylesheet = document.styleSheets[0];" +
            "if(solution){" +
            "stylesheet.deleteRule(0);" +
            "}else{" +
            "stylesheet.insertRule(\"td.solution{background-color:lightgray;}\", 0);" +
            "}" +
            "solution = !solution;" +
            "}" +
            "</script>" +
            "</head>" +
            "<body>" +
            "<input id=\"solutionbox\" type=\"checkbox\" onclick=\"toggleSolution()\"/><label for=\"solutionbox\">show solution</label>";
  }

}
