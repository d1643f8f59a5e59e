// Stand-in for the school's web service (the SOAP/WCF service the app calls): a SOAP 1.1 over HTTP
// server on 127.0.0.1. Not part of the app; it lets the app and its tests run on this machine.
package wcfstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers POSTed SOAP calls at /service2.svc: the Body's method element names the method, its child
 * elements are the parameters by name (xsi:nil="true" for null); the answer is
 * &lt;{method}Response xmlns="http://tempuri.org/"&gt;&lt;{method}Result&gt;JSON&lt;/...&gt;, an unknown method a
 * SOAP fault. GET serves the news pages (/news/{id}), uploaded pictures (/img/{name}) and a cover
 * picture for news without photos (/cover/{id}.png). The data starts from the seed file
 * stubs/wcf-service/seed.json (relative to the working directory).
 */
public class WcfServer {
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private final HttpServer server;
	private final ExecutorService executor;
	private final SchoolState state;

	private WcfServer(HttpServer server, SchoolState state) {
		this.server = server;
		this.state = state;
		this.executor = Executors.newCachedThreadPool();
	}

	/** Starts the service on 127.0.0.1 at port (0: a free port). */
	public static WcfServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		File seed = new File("stubs/wcf-service/seed.json");
		final WcfServer s = new WcfServer(http, new SchoolState(new String(readFile(seed), "UTF-8"), base));
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					s.handle(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		http.setExecutor(s.executor);
		http.start();
		return s;
	}

	/** The service URL (the value for system property wcf.url). */
	public String url() {
		return "http://127.0.0.1:" + port() + "/service2.svc";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public SchoolState state() {
		return state;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		WcfServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) {
			soap(exchange);
		} else if (path.startsWith("/news/")) {
			String page = state.newsPage(path.substring("/news/".length()));
			send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
					(page == null ? "<html><body>404</body></html>" : page).getBytes("UTF-8"));
		} else if (path.startsWith("/img/")) {
			byte[] image;
			synchronized (state) {
				image = state.images.get(path.substring("/img/".length()));
			}
			send(exchange, image == null ? 404 : 200, image == null ? "text/plain" : type(path),
					image == null ? new byte[0] : image);
		} else if (path.startsWith("/cover/")) {
			send(exchange, 200, "image/png", cover(path));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private void soap(HttpExchange exchange) throws IOException {
		String method;
		Map<String, String> params = new HashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element envelope = f.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element call = child(child(envelope, "Body"), null);
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) n;
					params.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(exchange, "soap:Client", "Unreadable SOAP request: " + e);
			return;
		}
		String result;
		try {
			result = state.call(method, params);
		} catch (RuntimeException e) {
			fault(exchange, "soap:Server", String.valueOf(e));
			return;
		}
		if (result == null) {
			fault(exchange, "soap:Client", "No such method: " + method);
			return;
		}
		send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NAMESPACE
				+ "\"><" + method + "Result>" + xml(result) + "</" + method + "Result></" + method + "Response>"));
	}

	private static void fault(HttpExchange exchange, String code, String text) throws IOException {
		send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code
				+ "</faultcode><faultstring>" + xml(text) + "</faultstring></soap:Fault>"));
	}

	private static byte[] envelope(String body) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	/** The first child element, or the first with the given local name. */
	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + (name == null ? "" : name));
	}

	/** A plain picture in a colour of the news id, for news without photos. */
	private static byte[] cover(String path) throws IOException {
		BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : "image/jpeg";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return SchoolState.readAll(in);
		} finally {
			in.close();
		}
	}
}
