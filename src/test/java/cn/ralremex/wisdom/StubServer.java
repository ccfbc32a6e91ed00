package cn.ralremex.wisdom;

import cn.ralremex.wisdom.common.HttpUtils;
import cn.ralremex.wisdom.http.Urls;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app server's stand-in (stubs/WisdomServer.java) once per test run on the port
 * surefire names, and reads the SMS codes it prints. AsyncTasks run inline and are counted, so a
 * test sees its request done after idling the main looper, and can tell that nothing was sent.
 */
public final class StubServer {

	/**
	 * Surefire passes wisdom.test.port; a run without it uses 38302.
	 */
	static final int PORT = Integer.getInteger("wisdom.test.port", 38302);
	static final File LOG = new File("target/stub-server.log");
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Static, so the count covers every screen until the next attach().
	 */
	private static int tasks;

	private StubServer() {
	}

	/** Server up (started unless the port already accepts), requests inline, task count reset. */
	public static synchronized void attach() throws Exception {
		tasks = 0;
		// Every AsyncTask runs at once on the calling thread and is counted, so tasks() shows
		// whether a screen sent anything.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			tasks++;
			r.run();
		});
		// A server already listening on the port is reused; only the executor and the count are
		// reset.
		if (accepts()) {
			return;
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/WisdomServer.java", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(LOG).start();
		// The server process is ended when the JVM exits, so the port is free for the next run.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// Up to 60 s for the source launcher to compile and bind. The loop gives up at once if the
		// process has died, and its output is in LOG.
		long deadline = System.currentTimeMillis() + 60000;
		while (!accepts()) {
			if (!p.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("stand-in did not start, see " + LOG);
			}
			Thread.sleep(100);
		}
	}

	/** Requests the screens have sent since attach(). */
	public static int tasks() {
		return tasks;
	}

	private static boolean accepts() {
		try (Socket s = new Socket()) {
			// The 500 ms timeout keeps each poll short.
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A mobile number no test has used in this run. */
	public static String phone() {
		// "139" plus eight zero-padded random digits, so 42 gives "13900000042", always 11 digits.
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** The last SMS code the stand-in sent to the phone. */
	public static String sms(String phone) throws Exception {
		List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
		// Searched from the end, so the newest code wins when a phone was sent several.
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith("SMS " + phone + " ")) {
				// Lines look like "SMS <phone> <code>", and the 5 counts "SMS " plus the space
				// after the phone. "SMS 13900000042 123456" gives "123456".
				return lines.get(i).substring(5 + phone.length());
			}
		}
		throw new AssertionError("no SMS to " + phone);
	}

	static String call(String path, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// kv holds key, value, key, value. An odd length throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return HttpUtils.httpGet(Urls.server + path, map);
	}

	/** A new account (fresh phone) with the password, signed up on the stand-in. */
	public static String account(String password) throws Exception {
		String phone = phone();
		call("/app/register/code", "phone", phone);
		call("/app/register/check", "phone", phone, "code", sms(phone));
		String reply = call("/app/register/password", "account", phone, "password", password);
		// A reply counts as a success when "200" appears in quotes anywhere in it.
		if (!reply.contains("\"200\"")) {
			throw new AssertionError(reply);
		}
		return phone;
	}

	/** Binds a box and vehicle to the account on the stand-in. */
	public static void bindBox(String phone, String serial, String vin, String plate, String brand,
			String brandImg) throws Exception {
		call("/app/box/code", "account", phone, "serial", serial);
		String reply = call("/app/car/save", "account", phone, "serial", serial, "vin", vin,
				"plate", plate, "brand", brand, "brandImg", brandImg, "uType", "bluetooth",
				"code", sms(phone));
		if (!reply.contains("\"200\"")) {
			throw new AssertionError(reply);
		}
	}
}
