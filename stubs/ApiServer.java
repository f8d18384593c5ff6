// Stand-in for the app's API server, on the JDK's HTTP server: serves the four calls of
// ApiInterface from the data in api.properties beside this file.
// Run with: java stubs/ApiServer.java [port, 8080 by default] [data file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ApiServer {

    static final Properties data = new Properties();

    public static void main(String[] args) throws IOException {
        data.load(new FileReader(args.length > 1 ? args[1] : "stubs/api.properties", StandardCharsets.UTF_8));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v1/android/", ApiServer::handle);
        server.start();
        System.out.println("API stand-in server on http://localhost:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String body = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/v1/android/app_update_version":
                body = wrap(true, "", data.getProperty("update"));
                break;
            case "/api/v1/android/subscribe":
                String examId = query.replaceAll(".*package_id=([^&]*).*", "$1");
                String topics = data.getProperty("topics." + examId);
                body = topics == null ? wrap(false, "No topics for exam " + examId, "{}") : wrap(true, "", topics);
                break;
            case "/api/v1/android/languages":
                body = data.getProperty("languages");
                break;
            case "/api/v1/android/social":
                String fbAppId = data.getProperty("fb_app_id", "");
                body = wrap(true, "", fbAppId.isEmpty() ? "{}" : "{\"fb_app_id\": \"" + fbAppId + "\"}");
                break;
        }
        System.out.println(exchange.getRequestURI() + " -> " + body);
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String wrap(boolean status, String msg, String data) {
        return "{\"status\": " + status + ", \"msg\": \"" + msg + "\", \"result\": {\"data\": " + data + "}}";
    }
}
