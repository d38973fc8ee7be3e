package com.evdenex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start command (README): opens the app from its launcher under Robolectric against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		File png = new File("target/home.png");
		Host.picture(Host.start(System.out), png);
		System.out.println("home screen picture: " + png.getAbsolutePath());
	}
}
