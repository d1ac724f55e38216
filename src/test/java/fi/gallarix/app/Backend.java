/*
 * JUnit rule that starts a BackendServer before each test and stops it afterwards. Tests read its
 * recorded devices and revocations through the server field.
 */
package fi.gallarix.app;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/** Runs the backend stand-in for one test. */
final class Backend extends ExternalResource {
    BackendServer server;

    @Override
    protected void before() throws Exception {
        server = BackendServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
