package ch.brineno.maze.generator.renderer.pdffile;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.Renderer;
import ch.brineno.maze.generator.renderer.pdf.PDFRenderer;

import io.vavr.control.Option;
import io.vavr.control.Try;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The PDF file renderer renders the given maze to PDF
 * and writes it to the file provided to
 * {@linkplain #setTargetFile(Path)} or into a temporary
 * file, if not specific file was provided.
 */
public class PDFFileRenderer implements Renderer< Path > {

    private static final Logger                 log          = LoggerFactory.getLogger( PDFFileRenderer.class );
    
    /**
     * One renderer serves every instance and every call.
     */
    @NonNull
    private static final PDFRenderer            PDF_RENDERER = PDFRenderer.newInstance();
    
    /** The target file to write the rendered PDF to. */
    @NonNull
    private Option< Path >                      targetFile   = Try.of( () -> Files.createTempFile( "maze_", ".pdf" ) )
                                                                  .onFailure( ex -> log.error( "Unable to set default target file.", ex ) )
                                                                  .toOption();
    
    /**
     * Only creatable through
     * {@linkplain #newInstance()}.
     */
    private PDFFileRenderer() { /* No op */ }
    
    /**
     * Creates a new PDF renderer instance.
     *
     * @return The PDF renderer.
     */
    @NonNull
    public static PDFFileRenderer newInstance() {
        // Each new instance creates its own temporary file up front, even if setTargetFile later
        // replaces it. If creating it fails, the target stays empty and render throws.
        return new PDFFileRenderer();
    }
    
    /**
     * Checks if the target file is defined and writeable.
     *
     * @return Whether the target file is ready to write to.
     */
    public boolean isTargetFileDefinedAndWritable() {
        // This returns false when no target is set. It also returns false when the file does not
        // exist yet, since canWrite needs an existing file.
        return targetFile.map( Path::toFile ).exists( File::canWrite );
    }
    
    /**
     * Defined a specific file location to write the PDF to.
     * If not provided, a temporary file is used instead.
     *
     * @param  targetFile The file to write the PDF to.
     * @return            The PDF renderer.
     */
    @NonNull
    public PDFFileRenderer setTargetFile( @NonNull final Path targetFile ) {
        this.targetFile = Option.of( targetFile );
        
        return this;
    }
    
    @Override
    @NonNull
    public Path render( @NonNull final Maze maze ) {
        if ( isTargetFileDefinedAndWritable() == false ) {
            try {
                // This throws for an empty target, and for a file that exists but is read-only.
                // Both cases become an IllegalArgumentException.
                Files.createFile( targetFile.get() );
            }
            catch ( IOException | NoSuchElementException e ) { //NOSONAR - Thrown by Vavr Option#get.
                throw new IllegalArgumentException( "Cannot write to target file.", e );
            }
        }
        
        // The PDF is rendered fully into memory before the file is opened, so a rendering failure
        // leaves the file untouched.
        final ByteArrayOutputStream bytes = PDF_RENDERER.render( maze );
        
        final Path outputFile = targetFile.get();
        // With no options, newOutputStream truncates any existing content.
        try ( final OutputStream out = Files.newOutputStream( outputFile ) ) {
            bytes.writeTo( out );
        }
        catch ( final IOException e ) {
            throw new UncheckedIOException( "Failed writing to file " + outputFile.normalize(), e );
        }
        
        return outputFile;
    }

}
