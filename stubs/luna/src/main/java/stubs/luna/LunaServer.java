/*
 * Stand-in for the face-matching service LUNA that ru.obretec.bsb.luna.LunaService calls at luna.url.
 * POST <path>/descriptors takes an image (any format ImageIO reads) and keeps its descriptor: the
 * image scaled down to 16x16 grey levels; GET <path>/similarity?first=&second= scores two kept
 * descriptors from 0 to 1 as one minus the root mean square of their grey-level differences.
 */
package stubs.luna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class LunaServer {

    private static final int SIDE = 16;

    private final Map<String, double[]> descriptors = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Arguments: port, path (default /luna). */
    public static void main(String[] args) throws IOException {
        new LunaServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "/luna");
    }

    public LunaServer(int port, String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path + "/descriptors", this::descriptor);
        server.createContext(path + "/similarity", this::similarity);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void descriptor(HttpExchange exchange) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
        if (!"POST".equals(exchange.getRequestMethod()) || image == null) {
            answer(exchange, 400, "{\"error\":\"no image\"}");
            return;
        }
        BufferedImage grey = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = grey.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, SIDE, SIDE, null);
        graphics.dispose();
        double[] descriptor = new double[SIDE * SIDE];
        grey.getRaster().getPixels(0, 0, SIDE, SIDE, descriptor);
        String id = UUID.randomUUID().toString();
        descriptors.put(id, descriptor);
        answer(exchange, 200, "{\"id\":\"" + id + "\"}");
    }

    private void similarity(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw != null ? raw.split("&") : new String[0]) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        double[] first = descriptors.get(query.get("first"));
        double[] second = descriptors.get(query.get("second"));
        if (first == null || second == null) {
            answer(exchange, 404, "{\"error\":\"unknown descriptor\"}");
            return;
        }
        double sum = 0;
        for (int i = 0; i < first.length; i++) {
            double difference = (first[i] - second[i]) / 255;
            sum += difference * difference;
        }
        double similarity = 1 - Math.sqrt(sum / first.length);
        answer(exchange, 200, String.format(Locale.ROOT, "{\"similarity\":%.6f}", similarity));
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
