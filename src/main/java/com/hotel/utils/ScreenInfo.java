package com.hotel.utils;

/**
 * The screen size in pixels; getInstance is null until initialize has run.
 */
public class ScreenInfo {

	private static ScreenInfo instance;

	private int width;
	private int height;

	private ScreenInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static void initialize(int width, int height) {
		instance = new ScreenInfo(width, height);
	}

	public static ScreenInfo getInstance() {
		return instance;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
