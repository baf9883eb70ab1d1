package testsupport;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.StandInServer;

/** Tests that run against the stand-in server: one server a class, its request list emptied for each test. */
public abstract class WithServer {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearRequests() {
        // The server stays up for the whole class, so this makes served() see only the current
        // test's requests.
        server.requests.clear();
    }

    /** Whether the server served a request whose path and query hold part. */
    protected static boolean served(String part) {
        // Copying first keeps a request added by the server thread during the search from breaking
        // it. The copy is taken under the list's lock, but a stream over the list itself would not
        // be.
        return new ArrayList<>(server.requests).stream().anyMatch(r -> r.contains(part));
    }
}
