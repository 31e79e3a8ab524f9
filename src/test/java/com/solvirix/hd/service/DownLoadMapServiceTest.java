/*
 * Tests DownLoadMapService as driven from the scenic-area list of MainTabActivity. A tap on an
 * area's download button asks for a service start, which runStart performs by hand, and the area's
 * status text shows the outcome. The tests cover resuming from a partial file, refusing a second
 * area while one download runs, starting over when the local file is longer than the server's, an
 * area with an empty map URL, a failed connection that can be retried, and a second tap that
 * pauses. dto exposes the ScenicDTO held in the area fragment's arguments so a test can change the
 * map URL before tapping.
 */
package com.solvirix.hd.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.activity.main.MainTabActivity;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.util.ExternalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DownLoadMapServiceTest {
	private FragmentActivity home;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Setup waits until the third area's view exists, so indexes 0 to 2 can be used.
		assertTrue(TestSupport.waitFor(() -> area(home, 2) != null));
	}

	/** The view of the home screen's i-th scenic area (its SceneryDetailFragment), null until shown. */
	public static View area(FragmentActivity home, int i) {
		ViewGroup list = home.findViewById(R.id.main_layout);
		// Areas sit at the odd children 2i+1 of main_layout, each a container whose first child is
		// the fragment's view. For example, i = 2 needs more than 5 children and reads child 5.
		return list.getChildCount() > 2 * i + 1 ? ((ViewGroup) list.getChildAt(2 * i + 1)).getChildAt(0) : null;
	}

	public static String status(View area) {
		return ((TextView) area.findViewById(R.id.scenic_finishTv)).getText().toString();
	}

	/** Runs the service start the last tap asked for (Robolectric starts no service by itself). */
	public static ServiceController<DownLoadMapService> runStart(ServiceController<DownLoadMapService> running) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Started-service intents without the down_map_DTO extra are taken off the queue and
		// skipped.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.hasExtra("down_map_DTO"));
		// A second command goes to the already running controller with startId 2, so it reaches
		// the same service instance that holds the download in progress.
		return running == null ? Robolectric.buildService(DownLoadMapService.class, intent).create().startCommand(0, 1)
				: running.withIntent(intent).startCommand(0, 2);
	}

	/** The ScenicDTO the area's fragment hands to the service. */
	private ScenicDTO dto(View area) {
		// The fragment is looked up by the id of the area view's parent container, and the tests
		// rely on changes to this DTO reaching the next tap.
		return (ScenicDTO) home.getSupportFragmentManager().findFragmentById(((View) area.getParent()).getId())
				.getArguments().getSerializable("BUNDLE_KEY_SCENIC_DTO");
	}

	@Test
	public void resumesFromThePartialFileAndRunsOneAtATime() throws Exception {
		byte[] zip = Files.readAllBytes(Paths.get("stubs/backend/files/map_1.zip"));
		File part = new File(ExternalStorage.getSDCacheDir(home, "downloadTmp"), "西陵峡大峡谷景区.zip");
		// The partial file holds the first 100 bytes of the map and is named after the area, in
		// the downloadTmp cache directory.
		Files.write(part.toPath(), Arrays.copyOf(zip, 100));
		View area = area(home, 0);
		area.findViewById(R.id.scenic_download).performClick();
		ServiceController<DownLoadMapService> service = runStart(null);
		// 另一个景区在下载进行时只得到提示
		area(home, 1).findViewById(R.id.scenic_download).performClick();
		runStart(service);
		assertTrue(ShadowToast.showedToast("已经有地图正在下载,请稍后点击重试!"));

		assertTrue(TestSupport.waitFor(() -> "已下载".equals(status(area))));
		// The finished file equals the whole zip, so the download continued after the 100 bytes
		// already present.
		assertArrayEquals(zip, Files.readAllBytes(part.toPath()));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "my_download_START".equals(i.getAction())).findFirst().get();
		// The START broadcast reports the share already on disk as an integer percent, 100 × 100 /
		// length. For example, a 5000-byte zip gives 2.
		assertEquals(100 * 100 / zip.length, start.getIntExtra("progress", -1));
		// The area refused during the download keeps its status of not downloaded.
		assertEquals("点击下载", status(area(home, 1)));

		// 本地文件比服务器的还长: 整个重新下载, 不接在后面
		byte[] zip2 = Files.readAllBytes(Paths.get("stubs/backend/files/map_2.zip"));
		File part2 = new File(part.getParentFile(), "三峡人家风景区.zip");
		// A local file 100 bytes longer than the server's copy must end up as exactly the server's
		// bytes.
		Files.write(part2.toPath(), Arrays.copyOf(zip2, zip2.length + 100));
		area(home, 1).findViewById(R.id.scenic_download).performClick();
		runStart(null);
		assertTrue(TestSupport.waitFor(() -> "已下载".equals(status(area(home, 1)))));
		assertArrayEquals(zip2, Files.readAllBytes(part2.toPath()));
	}

	@Test
	public void anAreaWithoutAMapDoesNotBlockTheNextDownload() {
		// An empty map URL for area 0; area 1, started on the same service afterwards, must still
		// complete.
		dto(area(home, 0)).setMapUrl("");
		area(home, 0).findViewById(R.id.scenic_download).performClick();
		ServiceController<DownLoadMapService> service = runStart(null);
		area(home, 1).findViewById(R.id.scenic_download).performClick();
		runStart(service);
		assertTrue(TestSupport.waitFor(() -> "已下载".equals(status(area(home, 1)))));
	}

	@Test
	public void aFailedDownloadSaysSoAndCanBeStartedAgain() throws Exception {
		View area = area(home, 0);
		ScenicDTO dto = dto(area);
		String url = dto.getMapUrl();
		// The ephemeral port is bound and then closed, so the URL points at a port with nothing
		// listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			dto.setMapUrl("http://127.0.0.1:" + closed.getLocalPort() + "/files/map_1.zip");
		}
		area.findViewById(R.id.scenic_download).performClick();
		runStart(null);
		assertTrue(TestSupport.waitFor(() -> "地图文件下载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("点击下载", status(area));

		// With the real URL restored, the same area downloads on a new start.
		dto.setMapUrl(url);
		area.findViewById(R.id.scenic_download).performClick();
		runStart(null);
		assertTrue(TestSupport.waitFor(() -> "已下载".equals(status(area))));
	}

	@Test
	public void aSecondTapPausesTheDownload() throws Exception {
		byte[] zip = Files.readAllBytes(Paths.get("stubs/backend/files/map_1.zip"));
		CountDownLatch go = new CountDownLatch(1);
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			// 地图服务器在第二次点击之后才应答
			new Thread(() -> {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						// Each connection waits for the latch before reading the request, so the
						// download is still waiting when the second tap arrives.
						go.await();
						s.getInputStream().read(new byte[4096]);
						// A bare 200 answer whose Content-Length is the zip size, followed by the
						// zip bytes.
						s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + zip.length + "\r\n\r\n").getBytes());
						s.getOutputStream().write(zip);
					} catch (Exception e) {
					}
				}
			}).start();
			View area = area(home, 0);
			dto(area).setMapUrl("http://127.0.0.1:" + server.getLocalPort() + "/map.zip");
			area.findViewById(R.id.scenic_download).performClick();
			ServiceController<DownLoadMapService> service = runStart(null);
			area.findViewById(R.id.scenic_download).performClick();
			runStart(service);
			// The answer is released only after the pause command was delivered; closing the
			// server at the end of the block ends the accept loop.
			go.countDown();
			assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("暂停下载")));
		}
	}
}
