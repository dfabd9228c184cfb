package ch.brineno.maze.generator.renderer.text;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;

import lombok.NonNull;

/**
 * The text renderer transforms a given maze
 * into a {@linkplain String} of box drawing chars which then
 * can be written during the output step.
 */
public class TextRenderer implements Renderer< String > {
    
    /**
     * This is off by default, so solution flags on tiles are ignored.
     */
    private boolean renderSolution = false;
    
    /**
     * Only creatable through
     * {@linkplain #newInstance()}.
     */
    private TextRenderer() { /* No op */ }
    
    /**
     * Creates a new text renderer instance.
     * 
     * @return The text renderer.
     */
    @NonNull
    public static TextRenderer newInstance() {
        return new TextRenderer();
    }
    
    /**
     * Whether to render the solution or not.
     * The solution will then be rendered with
     * unicode rounded corner line chars. If
     * this is enabled, the maze should have been solved.
     * 
     * @param  renderSolution Whether to render the solution or not.
     * @return                The text renderer instance.
     */
    @NonNull
    public TextRenderer setRenderSolution( final boolean renderSolution ) {
        this.renderSolution = renderSolution;
        
        return this;
    }
    
    @NonNull
    @Override
    public String render( @NonNull final Maze maze ) {
        // With zero width, the Generator's x is incremented past 0 and never wraps, and it would
        // ask for tile 0, 0 in a row with no tiles. Zero height would yield nothing anyway.
        if ( maze.getWidth() == 0 || maze.getHeight() == 0 ) {
            return "";
        }
        
        // A Generator only moves forward, so each render needs a new one.
        final Generator generator = new Generator( maze, renderSolution );
        
        final StringBuilder sb = new StringBuilder();
        
        while ( generator.hasNext() ) {
            sb.append( generator.next() );
        }
        
        return sb.toString();
    }

}
