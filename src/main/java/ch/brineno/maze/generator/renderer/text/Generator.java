package ch.brineno.maze.generator.renderer.text;

import ch.brineno.maze.generator.model.Direction;
import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.model.Tile;

import io.vavr.control.Option;

import lombok.NonNull;

/**
 * Stateful generator for the lines and chars of the maze when
 * rendering to a text stream.
 */
class Generator {

    @NonNull
    private final Maze    maze;
    
    private final boolean renderSolution;
    
    /**
     * x and y have to start on position 0, 0. Even if there is no wall,
     * the top and left border of the maze still needs to be generated,
     * so they should be rendered with this first position.
     */
    private int           x    = 0;
    /**
     * The position counts tiles, not chars. Each call to next emits one tile's share of one text
     * line.
     */
    private int           y    = 0;
    
    /** Every tile requires three lines to render into the text stream. */
    private int           line = 0;
    
    /**
     * Whether the generator has lines remaining to render.
     *
     * @return Whether the generator has lines remaining to render.
     */
    boolean hasNext() {
        // y moves past the last row only after that row's bottom line, which marks the end.
        return y < maze.getHeight();
    }
    
    /**
     * Generates the next piece of the maze to render.
     *
     * @return The next piece of the maze to render.
     */
    String next() {
        // x and y stay in range, so get always finds a tile. Neighbours past the border are empty.
        final Tile currentTile = maze.getTileAt( x, y ).get();
        final Option< Tile > topTile = maze.getTileAt( x, y - 1 );
        final Option< Tile > rightTile = maze.getTileAt( x + 1, y );
        final Option< Tile > bottomTile = maze.getTileAt( x, y + 1 );
        final Option< Tile > leftTile = maze.getTileAt( x - 1, y );
        
        final String text;
        switch ( line ) {
            case 0:
                text = renderTopLine( currentTile, leftTile, topTile );
                break;
            case 1:
                text = renderCenterLine( currentTile, topTile, rightTile, bottomTile, leftTile );
                break;
            case 2:
                text = renderBottomLine( currentTile, leftTile );
                break;
            default:
                text = "";
                break;
        }
        
        prepareNextStep();
        
        return text;
    }
    
    /**
     * Prepares x, y and line for the next run so the generator is in
     * the right state during the next generator run.
     */
    private void prepareNextStep() {
        x++;
        if ( x == maze.getWidth() ) {
            x = 0;
            line++;
        }
        
        // Rows other than the last skip their bottom line, because the next row's top line draws
        // the same edge. For a 2 by 2 maze the calls emit row 0 top and center, then row 1 top,
        // center and bottom: 10 calls and 5 text lines.
        if ( line == 2 && y < maze.getHeight() - 1 ) {
            line = 0;
            y++;
        }
        
        // This is reached only after the last row's bottom line. y then equals the height, and
        // hasNext ends.
        if ( line == 3 ) {
            line = 0;
            y++;
        }
    }
    
    /**
     * Renders the top line of a tile depending on the neighbours of the current tile.
     * 
     * @param  currentTile The current tile to render the top line for.
     * @param  leftTile    The tile to the left of the current tile.
     * @param  topTile     The tile to the top of the current tile.
     * @return             The top line of the given tile.
     */
    private String renderTopLine(
        @NonNull final Tile currentTile,
        @NonNull final Option< Tile > leftTile,
        @NonNull final Option< Tile > topTile ) {
        // Each tile emits its left corner and middle only. The right corner is added in the last
        // column alone, since elsewhere the next tile's left corner draws the shared spot.
        final CharDefinition leftCorner = new CharDefinition();
        final CharDefinition middle = new CharDefinition();
        final CharDefinition rightCorner = new CharDefinition();
        
        if ( currentTile.hasWallAt( Direction.LEFT ) ) {
            leftCorner.down();
        }
        
        if ( currentTile.hasWallAt( Direction.TOP ) ) {
            leftCorner.right();
            middle.horizontal();
            rightCorner.left();
        }
        else if ( isSolution( currentTile ) && ( isSolution( topTile ) || topTile.isEmpty() ) ) {
            middle.solution().vertical();
        }
        
        if ( currentTile.hasWallAt( Direction.RIGHT ) ) {
            rightCorner.down();
        }
        
        // The left tile's top wall extends the corner to the left, and the top tile's left wall
        // extends it upward.
        if ( hasWallAt( leftTile, Direction.TOP ) ) {
            leftCorner.left();
        }
        
        if ( hasWallAt( topTile, Direction.LEFT ) ) {
            leftCorner.up();
        }
        
        if ( hasWallAt( topTile, Direction.RIGHT ) ) {
            rightCorner.up();
        }
        
        String result = leftCorner.toString() + middle;
        
        if ( x == maze.getWidth() - 1 ) {
            result += rightCorner + "\n";
        }
        
        return result;
    }
    
    /**
     * Renders the center line of a tile depending on the neighbours of the current tile.
     * 
     * @param  currentTile The current tile to render the center line for.
     * @param  topTile     The tile to the top of the current tile.
     * @param  rightTile   The tile to the right of the current tile.
     * @param  bottomTile  The tile to the bottom of the current tile.
     * @param  leftTile    The tile to the left of the current tile.
     * @return             The center line of the given tile.
     */
    private String renderCenterLine(
        @NonNull final Tile currentTile,
        @NonNull final Option< Tile > topTile,
        @NonNull final Option< Tile > rightTile,
        @NonNull final Option< Tile > bottomTile,
        @NonNull final Option< Tile > leftTile ) {
        final CharDefinition leftChar = new CharDefinition();
        final CharDefinition center = new CharDefinition();
        final CharDefinition rightChar = new CharDefinition();
        
        if ( currentTile.hasWallAt( Direction.LEFT ) ) {
            leftChar.vertical();
        }
        else if ( isSolution( currentTile ) && isSolution( leftTile ) ) {
            leftChar.solution().horizontal();
        }
        
        // Arms reach each open side whose neighbour is on the path or lies outside the maze. Two
        // arms at right angles give a rounded corner.
        if ( isSolution( currentTile ) ) {
            center.solution();
            
            if ( currentTile.hasWallAt( Direction.LEFT ) == false && ( isSolution( leftTile ) || leftTile.isEmpty() ) ) {
                center.left();
            }
            
            if ( currentTile.hasWallAt( Direction.TOP ) == false && ( isSolution( topTile ) || topTile.isEmpty() ) ) {
                center.up();
            }
            
            if ( currentTile.hasWallAt( Direction.RIGHT ) == false && ( isSolution( rightTile ) || rightTile.isEmpty() ) ) {
                center.right();
            }
            
            if ( currentTile.hasWallAt( Direction.BOTTOM ) == false && ( isSolution( bottomTile ) || bottomTile.isEmpty() ) ) {
                center.down();
            }
        }
        
        if ( currentTile.hasWallAt( Direction.RIGHT ) ) {
            rightChar.vertical();
        }
        else if ( isSolution( currentTile ) && isSolution( rightTile ) ) {
            rightChar.solution().horizontal();
        }
        
        String result = leftChar.toString() + center;
        
        if ( x == maze.getWidth() - 1 ) {
            result += rightChar + "\n";
        }
        
        return result;
    }
    
    /**
     * Renders the bottom line of a tile depending on the neighbours of the current tile.
     * 
     * @param  currentTile The current tile to render the bottom line for.
     * @param  leftTile    The tile to the left of the current tile.
     * @return             The bottom line of the given tile.
     */
    private String renderBottomLine( @NonNull final Tile currentTile, @NonNull final Option< Tile > leftTile ) {
        final CharDefinition leftCorner = new CharDefinition();
        final CharDefinition middle = new CharDefinition();
        final CharDefinition rightCorner = new CharDefinition();
        
        if ( currentTile.hasWallAt( Direction.LEFT ) ) {
            leftCorner.up();
        }
        
        if ( currentTile.hasWallAt( Direction.BOTTOM ) ) {
            leftCorner.right();
            middle.horizontal();
            rightCorner.left();
        }
        else if ( isSolution( currentTile ) ) {
            // There is no neighbour check here, because this line is drawn only for the last row,
            // where any bottom gap leads outside.
            middle.solution().vertical();
        }
        
        if ( currentTile.hasWallAt( Direction.RIGHT ) ) {
            rightCorner.up();
        }
        
        if ( hasWallAt( leftTile, Direction.BOTTOM ) ) {
            leftCorner.left();
        }
        
        String result = leftCorner.toString() + middle;
        
        if ( x == maze.getWidth() - 1 ) {
            // No newline is added, since this is the final text line.
            result += rightCorner;
        }
        
        return result;
    }
    
    /**
     * Checks if the given tile exists and has a wall in the given direction.
     * 
     * @param  tile      The tile to check for a wall.
     * @param  direction The direction to look for a wall.
     * @return           Whether there is a wall on the tile, in the given direction.
     */
    private boolean hasWallAt(
        @NonNull final Option< Tile > tile,
        @NonNull final Direction direction ) {
        // A missing tile counts as having no wall.
        return tile.map( t -> t.hasWallAt( direction ) ).getOrElse( false );
    }
    
    /**
     * Checks if the given tile was marked as solution.
     * 
     * @param  tile The tile to check for, being in the solution.
     * @return      Whether the tile is marked as solution.
     */
    private boolean isSolution( @NonNull final Tile tile ) {
        return renderSolution && tile != null && tile.isSolution();
    }

    /**
     * Checks if the given tile was marked as solution.
     * 
     * @param  tile The tile to check for, being in the solution.
     * @return      Whether the tile is marked as solution.
     */
    private boolean isSolution( @NonNull final Option< Tile > tile ) {
        // A missing tile is never on the path. Callers handle tiles outside the maze separately
        // with isEmpty.
        return renderSolution && tile.map( Tile::isSolution ).getOrElse( false );
    }

    Generator( @NonNull final Maze maze, final boolean renderSolution ) {
        this.maze = maze;
        this.renderSolution = renderSolution;
    }

}
