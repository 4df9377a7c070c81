package com.rh.intime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rh.intime.entity.Employee;
import com.rh.intime.utils.AppKeys;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {
    // Answers arrive on loopj's worker thread.
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final CreateLogCallback callback =
            (status, title, message, employee, activity) -> answers.add(status + " " + title + " " + message);
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    private Employee employee(String id, String pin) {
        Employee employee = new Employee();
        employee.token = "token-1";
        employee.id = id;
        employee.pin = pin;
        employee.time = "2026-12-17 08:00:" + System.nanoTime();
        employee.imageData = new byte[]{10, 20, 30, 40};
        return employee;
    }

    @Test
    public void aPinLogSendsThePinAndNoId() throws Exception {
        Employee employee = employee("", "4321");
        new RequestHandler(callback).uploadFile(activity, activity, employee);
        StandIns.await(() -> !answers.isEmpty());

        JSONObject log = StandIns.lastLog();
        assertEquals("4321", log.getString("pin"));
        assertFalse(log.has("id"));
        assertTrue(answers.get(0).startsWith("200 "));
    }

    @Test
    public void answerRules() throws Exception {
        // Each case: the status and body that the server answers, then what the callback gets.
        String[][] cases = {
                {"422", "{\"message\":\"Token vencido\"}", "422 Error Token vencido"},
                {"500", "{\"error\":1}", "500 Error Ha ocurrido un error"},
                {"500", "[1]", "500 Error Ha ocurrido un error"},
                {"201", "{\"status_message\":\"En cola\"}", "201 Error En cola"},
                // No answer at all: the server shuts the connection.
                {"0", "", "0 Error Ha ocurrido un error"},
        };
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String[] answer = cases[Integer.parseInt(exchange.getRequestURI().getPath().substring(1))];
            if (answer[0].equals("0")) {
                exchange.close();
                return;
            }
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = AppKeys.RequestUrls.createLog;
        try {
            for (int i = 0; i < cases.length; i++) {
                answers.clear();
                AppKeys.RequestUrls.createLog = "http://localhost:" + server.getAddress().getPort() + "/" + i;
                new RequestHandler(callback).createLog(activity, activity, employee("12", ""));
                StandIns.await(() -> !answers.isEmpty());
                assertEquals(cases[i][1], cases[i][2], answers.get(0));
            }
        } finally {
            AppKeys.RequestUrls.createLog = url;
            server.stop(0);
        }
    }
}
