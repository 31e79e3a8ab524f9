/*
 * Checks ImageGetterUtils' pick and capture flows. Each starts ImageGetterActivity, which launches
 * the gallery or the camera for a result and reports to a GetImageListener. run plays the whole
 * round trip: it starts the flow from a caller, takes the getter it started, and serves a
 * media-store cursor for the result URI with the given path. It then delivers the result and
 * expects the getter to finish. The listener appends each outcome to got; reports show request
 * code 9998 for a pick and 9999 for a capture.
 */
package com.solvirix.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvirix.frame.Setting;
import com.solvirix.frame.activity.ImageGetterActivity;
import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageGetterUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Listener reports in order, each ending with ';'.
	 */
	private final StringBuilder got = new StringBuilder();
	private final ImageGetterUtils.GetImageListener listener = new ImageGetterUtils.GetImageListener() {
		public void onGetImageSuccess(int requestCode, Uri uri, String path) {
			got.append("ok " + requestCode + " " + uri + " " + path + ";");
		}

		public void onGetImageFail(int requestCode) {
			got.append("fail " + requestCode + ";");
		}
	};
	/**
	 * Result URI of the latest run: the picked one, or for a capture the output URI the getter
	 * asked the camera to write to.
	 */
	private Uri uri;

	@Before
	public void setUp() {
		// the media store answers from the cursors set below (its SQLite fake needs a native library)
		ShadowContentResolver.registerProviderInternal("media", null);
	}

	/** Starts the getter as a caller does; the gallery answers picked (null: nothing), the media store knows path. */
	private ImageGetterActivity run(boolean capture, Uri picked, String path) {
		// setupActivity brings the caller to resumed so that it can start the getter.
		Activity caller = Robolectric.setupActivity(Activity.class);
		assertTrue(capture ? ImageGetterUtils.startCapture(caller, listener) : ImageGetterUtils.startPick(caller, listener));
		ImageGetterActivity getter = TestSupport.follow(caller);
		// This is the getter's own request to the gallery or camera, and for a capture its intent
		// carries the output URI.
		Intent asked = shadowOf(getter).getNextStartedActivityForResult().intent;
		// A pick's URI is whatever the gallery answers, which may be null.
		uri = capture ? (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : picked;
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
		row.setResults(new Object[][] { { path } });
		// A query on uri now returns this one-row DATA cursor, so path is what the getter
		// resolves; a null path gives a media row with no file path.
		shadowOf(getter.getContentResolver()).setCursor(uri, row);
		// A capture gets no data intent back, so the getter has to rely on the output URI it
		// chose.
		shadowOf(getter).receiveResult(asked, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
		assertTrue(getter.isFinishing());
		return getter;
	}

	@Test
	public void pickReportsThePictureOrFails() {
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Three picks: one with a path succeeds, one whose media row has no path fails, and one
		// with no picked URI fails.
		run(false, picked, "/sdcard/DCIM/a.jpg");
		run(false, picked, null);
		run(false, null, null);
		assertEquals("ok 9998 " + picked + " /sdcard/DCIM/a.jpg;fail 9998;fail 9998;", got.toString());
	}

	@Test
	public void captureKeepsAFilledPhotoAndDropsAnEmptyOne() throws Exception {
		File photo = tmp.newFile();
		// A two-byte file counts as a taken photo.
		Files.write(photo.toPath(), new byte[] { 1, 2 });
		run(true, null, photo.getPath());
		assertEquals("ok 9999 " + uri + " " + photo + ";", got.toString());
		got.setLength(0);
		// An empty target file makes the getter report failure and delete its output URI.
		ImageGetterActivity getter = run(true, null, tmp.newFile().getPath());
		assertEquals("fail 9999;", got.toString());
		assertEquals(Collections.singletonList(uri), shadowOf(getter.getContentResolver()).getDeletedUris());
	}

	@Test
	public void aGetterRecreatedDuringTheCaptureKeepsItsPhoto() throws Exception {
		File photo = tmp.newFile();
		Files.write(photo.toPath(), new byte[] { 1, 2 });
		Activity caller = Robolectric.setupActivity(Activity.class);
		assertTrue(ImageGetterUtils.startCapture(caller, listener));
		// The getter is built from the caller's started intent, so its controller can recreate it
		// later.
		ActivityController<ImageGetterActivity> c = Robolectric.buildActivity(ImageGetterActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
		uri = (Uri) shadowOf(c.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The activity instance changes between launching the camera and getting the result, so
		// the new instance still has to know the output URI.
		ImageGetterActivity getter = c.recreate().get(); // e.g. the screen turned
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
		row.setResults(new Object[][] { { photo.getPath() } });
		shadowOf(getter.getContentResolver()).setCursor(uri, row);
		// Delivers the capture result with the capture request code straight to the recreated
		// instance.
		shadowOf(getter).callOnActivityResult(Setting.TAKE_PHOTO_TYPE_CAPTURE, Activity.RESULT_OK, null);
		assertEquals("ok 9999 " + uri + " " + photo + ";", got.toString());
	}
}
