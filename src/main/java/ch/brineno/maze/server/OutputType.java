/*
 * Maps case-insensitive aliases to output formats, each pairing an HTTP content type and file
 * extension with a function that turns a Maze into response bytes and a flag saying whether the
 * bytes should be delivered as a download. ofString lowercases the given name and returns the
 * first constant, in declaration order, whose alias list contains it. Text-based renderers produce
 * strings that are encoded as UTF-8, while PDF and the binary serializers yield bytes directly.
 * toString reports the last alias, so alias order matters.
 */
package ch.brineno.maze.server;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.renderer.html.HTMLRenderer;
import ch.brineno.maze.generator.renderer.json.JsonRenderer;
import ch.brineno.maze.generator.renderer.pdf.PDFRenderer;
import ch.brineno.maze.generator.renderer.text.TextRenderer;
import ch.brineno.maze.generator.serialization.v1.SerializerDeserializerV1;
import ch.brineno.maze.generator.serialization.v2.SerializerDeserializerV2;
import ch.brineno.maze.generator.serialization.v3.SerializerDeserializerV3;

import io.vavr.collection.List;
import io.vavr.collection.Stream;
import io.vavr.control.Option;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import lombok.Getter;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public enum OutputType {
    /**
     * The content type names UTF-8 explicitly because the render function encodes the text with
     * that charset.
     */
    TEXT_PLAIN(
            "text/plain; charset=UTF-8",
            "txt",
            maze -> TextRenderer.newInstance().render(maze).getBytes(StandardCharsets.UTF_8),
            false,
            "t", "text", "txt"),
    HTML(
            "text/html",
            "html",
            maze -> HTMLRenderer.newInstance().render(maze).getBytes(StandardCharsets.UTF_8),
            false,
            "h", "html"),
    JSON(
            "application/json",
            "json",
            maze -> JsonRenderer.newInstance().render(maze).getBytes(StandardCharsets.UTF_8),
            false,
            "j", "json"),
    /**
     * Renders exactly the same bytes as JSON; only the attachment flag differs, so the two
     * constants differ solely in how the response is offered.
     */
    JSONFILE(
            "application/json",
            "json",
            maze -> JsonRenderer.newInstance().render(maze).getBytes(StandardCharsets.UTF_8),
            true,
            "s", "jsonfile"),
    PDF(
            "application/pdf",
            "pdf",
            maze -> PDFRenderer.newInstance().render(maze).toByteArray(),
            false,
            "p", "pdf"),
    /**
     * Same bytes as PDF, but with the attachment flag set.
     */
    PDFFILE(
            "application/pdf",
            "pdf",
            maze -> PDFRenderer.newInstance().render(maze).toByteArray(),
            true,
            "f", "pdffile"),
    /**
     * Each serializer version gets its own file extension, and every binary format is marked as an
     * attachment.
     */
    BINARY(
            "application/octet-stream",
            "laby",
            SerializerDeserializerV1::serialize,
            true,
            "b", "binary"),
    BINARY_V2(
            "application/octet-stream",
            "maze",
            SerializerDeserializerV2::serialize,
            true,
            "v", "binaryv2"),
    BINARY_V3(
            "application/octet-stream",
            "maz3",
            SerializerDeserializerV3::serialize,
            true,
            "3", "binaryv3");

    @Getter
    private final @NonNull String contentType;
    @Getter
    private final @NonNull String fileExtension;
    /**
     * Applied on every render call; each lambda creates a fresh renderer instance, so no renderer
     * state is shared between requests.
     */
    private final @NonNull Function<@NonNull Maze, byte @NonNull []> render;
    @Getter
    private final boolean attachment;
    @Getter
    private final @NonNull List<String> names;

    /**
     * Aliases arrive as varargs in declaration order; ofString searches all of them, and toString
     * uses only the last one.
     */
    OutputType(
            final @NonNull String contentType,
            final @NonNull String fileExtension,
            final @NonNull Function<Maze, byte[]> render,
            final boolean attachment,
            final @NonNull String... names) {
        this.contentType = contentType;
        this.render = render;
        this.fileExtension = fileExtension;
        this.attachment = attachment;
        this.names = List.of(names);
    }

    /**
     * Parses the given name into a {@link OutputType}, ignoring case.
     *
     * @param name the name of an output type, may be null
     * @return a {@link Some(OutputType)} if the name matches an output type.
     */
    public static @NonNull Option<OutputType> ofString(final @Nullable String name) {
        // A null name becomes none before lowercasing. Matching only works because every alias is
        // written in lowercase, so an alias containing capitals could never be found. For example,
        // "JSON" becomes "json", which matches JSON and not JSONFILE.
        return Option.of(name)
                .map(String::toLowerCase)
                .flatMap(nameLC ->
                        Stream.of(values())
                                .find(type -> type.names.contains(nameLC)));
    }

    @Override
    public @NonNull String toString() {
        // Returns the final alias, for example "txt" for TEXT_PLAIN and "binaryv2" for BINARY_V2.
        return names.last();
    }

    /**
     * Delegates to the per-constant function; a failure inside a renderer propagates to the caller
     * unchanged.
     */
    public @NonNull byte[] render(final @NonNull Maze maze) {
        return render.apply(maze);
    }
}
