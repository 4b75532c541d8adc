/*
 * Stand-in for the board service (https://board-service.example/library/Service/Api/SmartBoard/, Const.URLS),
 * which can't be had here: an HTTPS server on 127.0.0.1:443 that answers the five paths the app calls from
 * board-data.txt beside this file. Its key is the key store that javax.net.ssl.trustStore names.
 */
package boardservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BoardService {

    private static final String PATH = "/library/Service/Api/SmartBoard/";
    private static HttpsServer server;

    private final List<String[]> rows = new ArrayList<>();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        BoardService service = new BoardService();
        for (String line : Files.readAllLines(Paths.get("stubs/boardservice/board-data.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                service.rows.add(line.split("\\|", -1));
            }
        }

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(PATH, service::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String vcode = params.get("VCODE");
        String school = params.get("SCHOOL_ID");

        String answer;
        if (name.equals("getVCODE.asp")) {
            answer = list("kurum");
        } else if (name.equals("getSCHOOL.asp")) {
            answer = list("okul", vcode);
        } else if (name.equals("getBOARD.asp")) {
            answer = list("tahta", vcode, school);
        } else if (name.equals("getPERMISSION.asp")) {
            answer = list("personel", vcode, school);
        } else if (name.equals("setBoardOpen.asp")) {
            String card = params.get("BARCODE");
            String board = params.get("BOARD");
            boolean permitted = find("personel", vcode, school, card) && find("tahta", vcode, school, board);
            answer = String.valueOf(permitted);
        } else {
            answer = null;
        }
        System.out.println("board-service: " + name + (query == null ? "" : "?" + query) + " -> " + (answer == null ? "404" : answer));

        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The rows of that kind under those parent ids, as "id|name<br>" on one line. */
    private String list(String kind, String... parents) {
        StringBuilder answer = new StringBuilder();
        for (String[] row : rows) {
            if (matches(row, kind, parents) && row.length == parents.length + 3) {
                answer.append(row[parents.length + 1]).append('|').append(row[parents.length + 2]).append("<br>");
            }
        }
        return answer.toString();
    }

    /** Whether a row of that kind has the given parent ids and id (the last of keys). */
    private boolean find(String kind, String... keys) {
        for (String[] row : rows) {
            if (matches(row, kind, keys) && !keys[keys.length - 1].isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String[] row, String kind, String... keys) {
        return row[0].equals(kind) && row.length > keys.length && Arrays.asList(row).subList(1, keys.length + 1).equals(Arrays.asList(keys));
    }
}
