/*
 * Starts one real server on a free loopback port with a height limit of 40 and a width limit of
 * 50, then drives it over HTTP. Requests go through get and post, which prepend the shared base
 * address. The tests cover creation in every output type and algorithm, rendering of posted binary
 * data back into the same bytes, 400 answers that name the mistake, and start-up failures from bad
 * system properties.
 */
package ch.brineno.maze.server;

import ch.brineno.maze.generator.model.Maze;
import ch.brineno.maze.generator.serialization.v2.SerializerDeserializerV2;
import ch.brineno.maze.generator.serialization.v3.SerializerDeserializerV3;

import io.vavr.control.Option;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MazeServerTest {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * Set once in startServer before any test runs; every request URL is built on it.
     */
    private static String base;

    @BeforeAll
    static void startServer() throws Exception {
        // A socket bound to port 0 gets a free port from the system; it is closed again so the
        // server can bind that port itself.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // The limits passed here are what the width and height errors in mistakes() expect; get()
        // waits on the start result, so a failed start stops setup here.
        MazeServer.createAndStartServer(new ServerConfig("127.0.0.1", port, Option.some(40), Option.some(50))).get();
        base = "http://127.0.0.1:" + port;
    }

    private static HttpResponse<byte[]> get(String path) throws Exception {
        return CLIENT.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
    }

    private static HttpResponse<byte[]> post(String path, byte[] body) throws Exception {
        return CLIENT.send(HttpRequest.newBuilder(URI.create(base + path))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    @ParameterizedTest
    @EnumSource(OutputType.class)
    void createAnswersInEveryOutputType(OutputType type) throws Exception {
        // The output type's own string form is the path segment, so every OutputType value must be
        // a valid route.
        HttpResponse<byte[]> response = get("/create/" + type + "?width=6&height=4");
        assertEquals(200, response.statusCode());
        assertEquals(type.getContentType(), response.headers().firstValue("Content-Type").orElseThrow());
        Option<String> disposition = Option.ofOptional(response.headers().firstValue("Content-Disposition"));
        // Only attachment types send Content-Disposition; for them the file name must hold the
        // requested size, a number and the type's extension.
        assertEquals(type.isAttachment(), disposition.isDefined());
        disposition.forEach(value -> assertTrue(
                value.matches("attachment; filename=\"maze-6x4-\\d+\\." + type.getFileExtension() + "\""), value));
        assertTrue(response.body().length > 0);
    }

    @ParameterizedTest
    @CsvSource({"wilson, WILSON", "random, RANDOM_DEPTH_FIRST", "'', RANDOM_DEPTH_FIRST"})
    void createRecordsTheAlgorithmThatCarvedTheMaze(String name, Algorithm expected) throws Exception {
        // An empty CSV value means no algorithm parameter at all, which must fall back to
        // RANDOM_DEPTH_FIRST, as the short name "random" does.
        String query = name.isEmpty() ? "" : "&algorithm=" + name;
        Maze maze = SerializerDeserializerV3.deserialize(get("/create/binaryv3?width=6&height=4" + query).body());
        // The name stored in the v3 data must parse back to the same Algorithm.
        assertEquals(Option.some(expected), Algorithm.ofString(maze.getAlgorithm()));
    }

    @ParameterizedTest
    @CsvSource({"binary, v1", "binaryv2, v2", "binaryv3, v3"})
    void renderAnswersWithTheMazeThatWasPosted(String type, String version) throws Exception {
        HttpResponse<byte[]> download = get("/create/" + type + "?width=5&height=7");
        // Posting the downloaded bytes to the matching version route and to the dyn route must
        // each return exactly the same bytes.
        for (String route : new String[] {version, "dyn"}) {
            assertArrayEquals(download.body(), post("/render/" + route + "/" + type, download.body()).body(), route);
        }
        // The number between '-' and '.' in the file name is the maze id used below.
        Matcher id = Pattern.compile("-(\\d+)\\.").matcher(download.headers().firstValue("Content-Disposition").get());
        assertTrue(id.find());
        // The id must reappear in the JSON rendering, so it travels inside the posted binary data.
        String json = new String(post("/render/" + version + "/json", download.body()).body());
        assertTrue(json.contains("\"id\" : \"" + id.group(1) + "\""), json);
    }

    static Stream<Arguments> mistakes() {
        // Small 3×3 mazes serve as valid data; copies are changed so each case breaks one thing.
        byte[] v2 = SerializerDeserializerV2.serialize(new Maze(3, 3, 1L));
        byte[] v3 = SerializerDeserializerV3.serialize(new Maze(3, 3, 1L));
        byte[] unknown = v3.clone();
        unknown[2] = 9;
        byte[] badMagic = v3.clone();
        // Zeroing byte 0 breaks the signature, so the data is refused as invalid rather than read.
        badMagic[0] = 0;
        return Stream.of(
                Arguments.of("/create/nope?width=5&height=5", null, "Unknown output type: nope"),
                Arguments.of("/create/txt?width=5&height=5&algorithm=prim", null, "Unknown algorithm: prim"),
                Arguments.of("/create/txt?height=5", null, "Missing parameter 'width'"),
                Arguments.of("/create/txt?width=5&height=x", null, "Parameter 'height' is not a whole number: x"),
                Arguments.of("/create/txt?width=1&height=5", null, "Parameter 'width' must be greater than 1: 1"),
                Arguments.of("/create/txt?width=51&height=5", null, "Parameter 'width' must not be greater than 50: 51"),
                Arguments.of("/create/txt?width=5&height=41", null, "Parameter 'height' must not be greater than 40: 41"),
                Arguments.of("/render/v1/txt", v2, "Unknown maze data version: 2"),
                Arguments.of("/render/v2/txt", Arrays.copyOf(v2, 40), "End of stream reached"),
                Arguments.of("/render/v3/txt", badMagic, "Invalid maze data."),
                Arguments.of("/render/dyn/txt", unknown, "Unknown maze data version: 9"),
                Arguments.of("/render/dyn/txt", new byte[] {0x1A}, "out of bounds"));
    }

    @ParameterizedTest
    @MethodSource("mistakes")
    void mistakesAnswer400WithWhatWasWrong(String path, byte[] body, String message) throws Exception {
        // A null body means the case is a GET to a create route; otherwise the bytes are posted to
        // a render route.
        HttpResponse<byte[]> response = body == null ? get(path) : post(path, body);
        assertEquals(400, response.statusCode());
        // Only a part of the message is matched, so surrounding text in the body does not matter.
        assertTrue(new String(response.body()).contains(message), new String(response.body()));
    }

    @ParameterizedTest
    @CsvSource({ServerConfig.SYSPROP_PORT + ", 70000", ServerConfig.SYSPROP_PORT + ", abc",
            ServerConfig.SYSPROP_MAX_MAZE_WIDTH + ", 1"})
    void aBadSettingFailsTheStart(String property, String value) {
        // With no arguments, createAndStartServer reads its settings from system properties, so
        // the bad value must be in place before the call.
        System.setProperty(property, value);
        try {
            // Port 70000 is above 65535, "abc" is not a number and a maximum width of 1 is too
            // small; each must fail the start with a ConfigurationException as the cause.
            assertInstanceOf(ConfigurationException.class, MazeServer.createAndStartServer().getCause());
        } finally {
            // Cleared even when the assertion fails, because system properties are JVM-wide and
            // would leak into later starts.
            System.clearProperty(property);
        }
    }
}
