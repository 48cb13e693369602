/*
 * Starts one embedded Tomcat serving the test webapp for the whole class, then fetches JSP pages
 * over loopback HTTP and checks which prefetch and prerender link pairs they render. The static
 * server is shared by all tests, so it must be started before them and stopped after them.
 */
package com.cj.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the tag in an embedded Tomcat, which finds it through META-INF/html5.tld.
 */
public class PrefetchTagTest {

	private static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception {
		tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		// Port 0 lets the operating system choose a free port, which get later reads back through
		// getLocalPort.
		tomcat.setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
		tomcat.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static String get(String path, int status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + path).openConnection();
		assertEquals(status, c.getResponseCode());
		// Non-200 responses expose their body only on the error stream, because getInputStream
		// throws for error statuses.
		try (Scanner s = new Scanner(status == 200 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
			// The "\\A" delimiter makes the whole stream one token, and an empty body returns "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private static String links(String url) {
		return "<link rel=\"prefetch\" href=\"" + url + "\">\n<link rel=\"prerender\" href=\"" + url + "\">";
	}

	@Test
	public void writesLinksForUrlAttributeAndBody() throws Exception {
		String page = get("/prefetch.jsp", 200);
		assertTrue(page, page.contains(links("index.html")));
		assertTrue(page, page.contains(links("catalog.html")));
		// Splitting gives three pieces when "catalog.html" occurs twice, which means a single link
		// pair.
		assertEquals(page, 3, page.split("catalog.html").length);
		assertTrue(page, page.contains(links("second.html")));
		assertFalse(page, page.contains("part1.html"));
	}

	@Test
	public void condTrueWritesLinksAndFalseNothingEvenWithoutUrl() throws Exception {
		// The query decodes to "a"<b>&1, and each special character must appear HTML-escaped in
		// href.
		assertTrue(get("/prefetch.jsp?on=true&q=%22a%22%3Cb%3E%261", 200).contains(links("part1.html?q=&quot;a&quot;&lt;b&gt;&amp;1")));
		assertFalse(get("/nourl.jsp", 200).contains("<link"));
	}

	@Test
	public void missingUrlFails() throws Exception {
		assertTrue(get("/nourl.jsp?on=true", 500).contains("Prefetch tag: could not get URL"));
	}
}
