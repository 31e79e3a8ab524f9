/*
 * Checks FlashLight's static torch control on Robolectric's camera. turnOn holds a camera in the
 * static mCamera field with flash mode torch. turnOff sets the mode to off, clears the on state
 * and releases the camera. The second half breaks the camera's parameters before turnOff, to check
 * that the camera is still released when a parameter call fails.
 */
package com.solvirix.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {
	@Test
	public void torchGoesOnAndOffAndFreesTheCamera() {
		// FlashLight's state is static, so the test first turns it off to start from a known
		// state.
		FlashLight.turnOff();
		FlashLight.turnOn();
		assertTrue(FlashLight.isOn());
		// Read by reflection to check the flash mode set on the camera that FlashLight holds.
		Camera camera = ReflectionHelpers.getStaticField(FlashLight.class, "mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		FlashLight.turnOff();
		assertFalse(FlashLight.isOn());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());
		// A camera whose parameters fail is still released.
		FlashLight.turnOn();
		camera = ReflectionHelpers.getStaticField(FlashLight.class, "mCamera");
		// Nulling the internal map of the Parameters object makes parameter calls on it fail
		// during the next turnOff.
		ReflectionHelpers.setField(camera.getParameters(), "mMap", null);
		FlashLight.turnOff();
		assertFalse(FlashLight.isOn());
		assertTrue(shadowOf(camera).isReleased());
	}
}
