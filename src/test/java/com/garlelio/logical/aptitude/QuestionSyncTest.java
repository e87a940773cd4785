/*
 * Runs the question sync against a local HTTP server fed with a JSON file. A Python script serves
 * the rows, and the update.url system property points the app at it. The test waits for the sync
 * task before checking the stored questions, the last-modified stamp and the notification, and a
 * second start must add nothing. A separate test checks JsonHttpClient against the JDK's built-in
 * server.
 */
package com.garlelio.logical.aptitude;

import static com.garlelio.logical.aptitude.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionSyncTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Captured at construction so stopServer can put the property back, or clear it if it was
     * unset, keeping later tests off this server.
     */
    private final String oldUrl = System.getProperty("update.url");
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        if (oldUrl == null) System.clearProperty("update.url");
        else System.setProperty("update.url", oldUrl);
    }

    @Test
    public void syncStoresNewQuestionsOnceAndNotifies() throws Exception {
        // Besides the Clock rows, two Calendar rows differ only by an older date or another
        // database name; the test expects Calendar to still hold 4 questions afterwards.
        JSONArray data = new JSONArray().put(question("2024-02-01 08:00:00", "Logical", "Clock", 1))
                .put(question("2023-12-31 23:59:59", "Logical", "Calendar", 5))
                .put(question("2024-02-01 08:00:00", "Numerical", "Calendar", 5));
        for (int id = 5; id <= 25; id++) data.put(question("2024-02-01 08:00:00", "Logical", "Clock", id));
        startServer(data.toString());

        MenuActivity menu = AppTestSupport.startMenu();
        awaitSync();
        String synced = lastModified(menu);
        // A sync that stored rows moves the last-modified stamp away from its starting value.
        assertNotEquals("2024-01-01 00:00:00", synced);
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(menu.getString(R.string.update_message),
                note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        AppTestSupport.tapTopic(menu, 8);
        QuestionsActivity clock = AppTestSupport.follow(menu, QuestionsActivity.class);
        assertEquals("1/25", text(clock, R.id.ques_no));
        assertEquals("Clock question 1", text(clock, R.id.Question));
        // GoTo is called as a click handler would be, with a null view, to open the go-to grid.
        clock.GoTo(null);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.goto_grid);
        grid.performItemClick(grid.getAdapter().getView(24, null, grid), 24, 24);
        assertEquals("Clock question 25", text(clock, R.id.Question));
        assertEquals("option c", text(clock, R.id.option_3));
        assertEquals(4, questionCount(menu, "Calendar"));

        // Second run: with the same rows served, the stamp is unchanged, no notification appears
        // and Clock still counts 25, so nothing is stored twice.
        nm.cancelAll();
        AppTestSupport.startMenu();
        awaitSync();
        assertEquals(synced, lastModified(menu));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(25, questionCount(menu, "Clock"));
    }

    @Test
    public void jsonClientGetSendsQueryAndEachFailedReplyGivesNull() throws Exception {
        // Port 0 lets the system choose a free port; the handler echoes the raw query as JSON on
        // /json, answers 404 on /gone, and sends HTML elsewhere.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] reply = (exchange.getRequestURI().getPath().equals("/json")
                    ? "{\"query\":\"" + query + "\"}" : "<html>" + query).getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            HashMap<String, String> params = new HashMap<>();
            params.put("Date", "2024-01-01 00:00:00");
            params.put("Database", "Logical");
            JsonHttpClient client = new JsonHttpClient();
            String query = client.request(base + "/json", "GET", params).getString("query");
            // Parameters are form-encoded: the space becomes + and each colon %3A.
            assertTrue(query, query.contains("Date=2024-01-01+00%3A00%3A00"));
            assertTrue(query, query.contains("Database=Logical"));
            // A 404, a body that is not JSON and an address that is not a URL each give null
            // rather than throwing.
            assertNull(client.request(base + "/gone", "GET", params));
            assertNull(client.request(base + "/text", "GET", params));
            assertNull(new JsonHttpClient().request("no url", "GET", params));
        } finally {
            http.stop(0);
        }
    }

    private static JSONObject question(String date, String database, String topic, int id) throws Exception {
        return new JSONObject().put("Date", date).put("Database", database).put("Topic", topic)
                .put("id", "" + id).put("Ques", topic + " question " + id).put("1", "option a")
                .put("2", "option b").put("3", "option c").put("4", "option d").put("Ans", "A")
                .put("Sol", "Solution " + id);
    }

    private void startServer(String json) throws Exception {
        // The rows go to a temporary file that the script serves.
        File data = tmp.newFile("questions.json");
        Files.writeString(data.toPath(), json);
        int port;
        // Binding port 0 and closing the socket yields a port number that is free at that moment.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Script output is discarded; errors merged into it go with it.
        server = new ProcessBuilder("python3", "stubs/update_server.py", "" + port, data.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        System.setProperty("update.url", "http://127.0.0.1:" + port + "/check_update.php");
        // Polls until the server accepts a connection, up to 101 tries 100 ms apart, about 10
        // seconds, then rethrows the last failure.
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The sync task runs on AsyncTask's serial executor: a task queued after it ends after it. */
    private static void awaitSync() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // Waits ten seconds at most; idling afterwards runs the task's result handling that is
        // posted to the main looper.
        done.get(10, TimeUnit.SECONDS);
        AppTestSupport.idle();
    }

    private static String lastModified(Context context) {
        // Opened by name on each call and closed at once, so the read sees what the sync wrote.
        QuestionDatabase db = new QuestionDatabase(context, "Logical_Reasoning.db").openDatabase();
        String date = db.getLastModified();
        db.close();
        return date;
    }

    private static int questionCount(Context context, String topic) {
        QuestionDatabase db = new QuestionDatabase(context, "Logical_Reasoning.db").openDatabase();
        int count = db.getQuestionCount(topic);
        db.close();
        return count;
    }
}
