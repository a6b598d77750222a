/*
 * These tests cover the prompts route search shows when a request fails: an error status from the
 * server, a server that is down, no network, and a success with no body. searchPrompt runs the
 * search for "1" and polls until a non-loading dialog appears, checking along the way that no
 * result list was built. BASEURL is changed only after ServerApp.home, so the app starts with
 * StubServer's address and only the search goes to the altered one.
 */
package com.dranovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prompts of the server-backed jobs when the server answers an error, is down, or there is no network (J03 as the example). */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorJobTest {

	private static String searchPrompt(Main main) {
		ServerApp.click(main, R.id.homeMenu_num);
		((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).setText("1");
		ServerApp.click(main, R.id.search_bus_by_num_searchbutton);
		// the app posts its prompt 250 ms after the failed request
		ServerApp.waitFor(() -> {
			// Each poll advances the looper by 50 ms, so the prompt posted 250 ms after the
			// failure appears within a few polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return ServerApp.prompt() != null;
		});
		assertNull(main.findViewById(R.id.search_bus_by_num_list));
		return ServerApp.prompt();
	}

	@Test
	public void anErrorStatusFromTheServerGivesTheConnectionPrompt() {
		Main main = ServerApp.home();
		// Changing "/api5/" to "/api4/" sends the search to a path the test expects StubServer to
		// answer with an error status.
		Main.BASEURL = Main.BASEURL.replace("/api5/", "/api4/");
		assertEquals(Language.ERROR_CONNECTION[1], searchPrompt(main));
	}

	@Test
	public void aSuccessWithNoBodyEndsTheSearchWithNoRoutes() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// 204 with a length of -1 gives a success with no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			Main main = ServerApp.home();
			Main.BASEURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api5/";
			ServerApp.click(main, R.id.homeMenu_num);
			((EditText) main.findViewById(R.id.search_bus_by_num_keyword)).setText("1");
			ServerApp.click(main, R.id.search_bus_by_num_searchbutton);
			// the answer reaches the app as an empty one: the loading dialog closes, no list
			ServerApp.waitFor(() -> !main.progressDialog.isShowing());
			assertNull(main.findViewById(R.id.search_bus_by_num_list));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aServerThatIsDownGivesTheConnectionPrompt() {
		Main main = ServerApp.home();
		// The test expects the request to this local port to fail to connect.
		Main.BASEURL = "http://127.0.0.1:9/api5/";
		assertEquals(Language.ERROR_CONNECTION[1], searchPrompt(main));
	}

	@Test
	public void noNetworkGivesTheNoConnectionPrompt() {
		Main main = ServerApp.home();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the shadow ConnectivityManager reports is marked disconnected, so the app
		// sees no connection before it sends any request.
		for (NetworkInfo ni : cm.getAllNetworkInfo()) shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertEquals(Language.ERROR_NO_CONNECTION[1], searchPrompt(main));
	}
}
