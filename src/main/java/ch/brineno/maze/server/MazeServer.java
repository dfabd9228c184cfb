package ch.brineno.maze.server;

import ch.brineno.maze.server.handler.CreateHandler;
import ch.brineno.maze.server.handler.RenderV1Handler;
import ch.brineno.maze.server.handler.RenderV2Handler;
import ch.brineno.maze.server.handler.RenderV3Handler;
import ch.brineno.maze.server.handler.RenderVxHandler;

import io.undertow.Undertow;
import io.undertow.server.RoutingHandler;
import io.vavr.control.Try;

import java.net.InetSocketAddress;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.jspecify.annotations.NonNull;

/**
 * A simple Webserver for generating and rendering {@link ch.brineno.maze.generator.model.Maze}s.
 */
@Slf4j
public class MazeServer {

    private final @NonNull Undertow undertow;

    /**
     * Only builds the server. Nothing is bound until start() is called.
     */
    private MazeServer(final @NonNull ServerConfig config) {
        val hostAddress = config.address().getHostAddress();
        val port = config.port();
        log.info("Starting Server at http://{}:{}/", hostAddress, port);

        // Only /create receives the maximum dimensions; an empty Option means no limit. Create is
        // a GET route, while all render routes take the maze in a POST body. {output} is an
        // output-type name as parsed by OutputType.
        val routingHandler = new RoutingHandler()
                .get("/create/{output}",
                        new CreateHandler(config.maxMazeHeight(), config.maxMazeWidth()))
                .post("/render/v1/{output}", new RenderV1Handler())
                .post("/render/v2/{output}", new RenderV2Handler())
                .post("/render/v3/{output}", new RenderV3Handler())
                .post("/render/dyn/{output}", new RenderVxHandler());

        undertow = Undertow.builder()
                .addHttpListener(port, hostAddress)
                .setHandler(routingHandler)
                .build();
    }

    /**
     * Creates a new {@link ch.brineno.maze.server.MazeServer}, configured by system properties.
     *
     * @return the new {@link ch.brineno.maze.server.MazeServer} instance, or a {@link ConfigurationException} if
     * creation/starting failed.
     */
    public static @NonNull Try<MazeServer> createAndStartServer() {
        // Parsing and validation errors from system properties become a Failure instead of
        // propagating as an exception.
        return Try.of(ServerConfig::init)
                .flatMapTry(MazeServer::createAndStartServer);
    }

    /**
     * Creates a new {@link ch.brineno.maze.server.MazeServer}, configured by the given configuration.
     *
     * @param config the config to start
     * @return the new {@link ch.brineno.maze.server.MazeServer} instance, or a {@link ConfigurationException} if
     * creation/starting failed.
     */
    public static @NonNull Try<MazeServer> createAndStartServer(final @NonNull ServerConfig config) {
        // start runs only if construction succeeded.
        return Try.of(() -> new MazeServer(config))
                .andThenTry(MazeServer::start);
    }

    private void start() {
        // The hook is registered before the listener starts, so a running listener always gets
        // stopped when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread(this::stop, "listener-stopper"));
        undertow.start();

        // The configured port may be 0, which lets the OS pick one. The bound address and port are
        // therefore read back from the listener. Only one listener is added, so the first is the
        // only one.
        val listenerInfo = undertow.getListenerInfo().getFirst();
        val address = (InetSocketAddress) listenerInfo.getAddress();
        val hostAddress = address.getAddress().getHostAddress();
        val port = address.getPort();
        log.info("Listening on http://{}:{}", hostAddress, port);
    }

    private void stop() {
        log.info("Stopping server ...");
        undertow.stop();
        log.info("Server stopped.");
    }
}
