/*
 * Launches the maze server, logging an error if creating or starting it fails.
 */
package ch.brineno.maze.server;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@UtilityClass
public class Main {

    void main() {
        // A failure is only logged here, not rethrown.
        MazeServer.createAndStartServer()
                .onFailure(e -> log.error("Failed to create server. Stopping.", e));
    }
}
