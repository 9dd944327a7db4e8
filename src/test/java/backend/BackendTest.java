/*
 * Launches the backend as a separate JVM process on a free port and polls it with an ads listing
 * request until it answers. It then checks that the JSON reply has status 1 and ad 14, and fetches
 * a photo from the upload path. The child process is destroyed in finally, whether the assertions
 * pass or not.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The backend stand-in started alone with the README's command answers the app's calls. */
public class BackendTest {
    @Test
    public void startsAloneAndServesAdsAndPhotos() throws Exception {
        int port;
        // Binding port 0 makes the OS choose a free port; the socket closes again before the child
        // process binds that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Reuses the same java binary that runs the tests, and runs the backend straight from its
        // source path, relative to the working directory.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Output is discarded so the child never blocks on a full pipe that nobody reads.
        Process process = new ProcessBuilder(java, "stubs/backend/Backend.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            String base = "http://localhost:" + port + "/";
            String ads = null;
            // Up to 300 attempts 100 ms apart, about 30 seconds, because a refused connection
            // while the child starts throws IOException.
            for (int i = 0; i < 300 && ads == null; i++) {
                try {
                    ads = new String(get(base + "api/show_ads.php?category_id=1&sub_category_id=0&child_category_id=0"
                            + "&last_ad_id=0&limit=11&ad_limits=2&distance=70&latitude=26.9124&longitude=75.7873"
                            + "&min_price=0&max_price=90000000"), StandardCharsets.UTF_8);
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
            assertTrue(ads, ads.startsWith("{") && ads.contains("\"status\":\"1\"") && ads.contains("\"ad_id\":\"14\""));
            assertTrue(ads.contains("advertisement_data"));
            byte[] photo = get(base + "upload_new/p1.png");
            // The second byte of a PNG file's signature is 'P', so this confirms image bytes came
            // back rather than an error page.
            assertEquals('P', photo[1]);
        } finally {
            process.destroy();
        }
    }

    /**
     * Fails the test on any status other than 200 before reading the whole body.
     */
    private static byte[] get(String url) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
