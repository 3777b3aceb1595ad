/*
 * Stand-in for the app's own HTTP server (test side only): the files it serves, made in code.
 * Placeholder images are PNGs with one solid shape; game and update packages are small zips
 * with a binary AndroidManifest.xml that names the package and its version.
 */
package com.aldero.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {
	private Files() {
	}

	/** A file of the project, looked up from the working directory, then from this class's location upwards. */
	static File projectFile(String relative) {
		File f = new File(relative);
		if (f.exists())
			return f;
		try {
			File dir = new File(Files.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; dir != null; dir = dir.getParentFile()) {
				f = new File(dir, relative);
				if (f.exists())
					return f;
			}
		} catch (URISyntaxException | RuntimeException e) {
			// no code source: the working directory was the only place to look
		}
		return null;
	}

	/** A 96x96 PNG: a light ground with one solid circle or square, its colour taken from the key. */
	static byte[] png(String key) {
		int h = key.hashCode();
		int w = 96;
		int r = 64 + (h & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + ((h >> 16) & 0x7f);
		boolean circle = (h & 0x1000000) != 0;
		byte[] raw = new byte[w * (1 + w * 3)];
		int p = 0;
		for (int y = 0; y < w; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				int dx = x - w / 2, dy = y - w / 2;
				boolean in = circle ? dx * dx + dy * dy < 36 * 36 : Math.abs(dx) < 32 && Math.abs(dy) < 32;
				raw[p++] = (byte) (in ? r : 0xee);
				raw[p++] = (byte) (in ? g : 0xee);
				raw[p++] = (byte) (in ? b : 0xee);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(out, "IHDR", ihdr.array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/**
	 * An APK-like zip: a binary manifest (package, versionCode, versionName, label) and a note. The entries
	 * carry a fixed time, so every request gets the same bytes (as a file would; a resumed download
	 * joins two requests).
	 */
	static byte[] apk(String pkg, int versionCode, String versionName, String label) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(entry("AndroidManifest.xml"));
				zip.write(manifest(pkg, versionCode, versionName, label));
				zip.closeEntry();
				zip.putNextEntry(entry("assets/stub.txt"));
				zip.write(("Package made by the stand-in server for " + pkg + "\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ZipEntry entry(String name) {
		ZipEntry e = new ZipEntry(name);
		e.setTime(1388534400000L);
		return e;
	}

	private static final int ATTR_LABEL = 0x01010001, ATTR_VERSION_CODE = 0x0101021b, ATTR_VERSION_NAME = 0x0101021c;

	/** Android's binary XML for <manifest package versionCode versionName><application label/></manifest>. */
	static byte[] manifest(String pkg, int versionCode, String versionName, String label) {
		// the attribute names that carry resource ids come first, as the resource map requires
		String[] strings = { "versionCode", "versionName", "label", "android", "http://schemas.android.com/apk/res/android",
				"package", "manifest", "application", pkg, versionName, label };
		int sVersionCode = 0, sVersionName = 1, sLabel = 2, sAndroid = 3, sUri = 4, sPackage = 5, sManifest = 6,
				sApplication = 7, sPkg = 8, sVersionValue = 9, sLabelValue = 10;
		ByteArrayOutputStream body = new ByteArrayOutputStream();

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int[] offsets = new int[strings.length];
		for (int k = 0; k < strings.length; k++) {
			offsets[k] = data.size();
			String s = strings[k];
			ByteBuffer b = le(4 + 2 * s.length()).putShort((short) s.length());
			for (char c : s.toCharArray())
				b.putChar(c);
			data.writeBytes(b.putShort((short) 0).array());
		}
		while (data.size() % 4 != 0)
			data.write(0);
		int start = 28 + 4 * strings.length;
		ByteBuffer pool = le(start).putShort((short) 0x0001).putShort((short) 28).putInt(start + data.size())
				.putInt(strings.length).putInt(0).putInt(0).putInt(start).putInt(0);
		for (int off : offsets)
			pool.putInt(off);
		body.writeBytes(pool.array());
		body.writeBytes(data.toByteArray());

		body.writeBytes(le(20).putShort((short) 0x0180).putShort((short) 8).putInt(20)
				.putInt(ATTR_VERSION_CODE).putInt(ATTR_VERSION_NAME).putInt(ATTR_LABEL).array());
		body.writeBytes(node(0x0100, 8).putInt(sAndroid).putInt(sUri).array());
		body.writeBytes(startElement(sManifest, 3)
				.putInt(sUri).putInt(sVersionCode).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(versionCode)
				.putInt(sUri).putInt(sVersionName).putInt(sVersionValue).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(sVersionValue)
				.putInt(-1).putInt(sPackage).putInt(sPkg).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(sPkg).array());
		body.writeBytes(startElement(sApplication, 1)
				.putInt(sUri).putInt(sLabel).putInt(sLabelValue).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(sLabelValue).array());
		body.writeBytes(node(0x0103, 8).putInt(-1).putInt(sApplication).array());
		body.writeBytes(node(0x0103, 8).putInt(-1).putInt(sManifest).array());
		body.writeBytes(node(0x0101, 8).putInt(sAndroid).putInt(sUri).array());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(le(8).putShort((short) 0x0003).putShort((short) 8).putInt(8 + body.size()).array());
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** An XML tree node header (line 1, no comment) with room for ext bytes after it. */
	private static ByteBuffer node(int type, int ext) {
		return le(16 + ext).putShort((short) type).putShort((short) 16).putInt(16 + ext).putInt(1).putInt(-1);
	}

	private static ByteBuffer startElement(int name, int attrs) {
		return node(0x0102, 20 + 20 * attrs).putInt(-1).putInt(name).putShort((short) 20).putShort((short) 20)
				.putShort((short) attrs).putShort((short) 0).putShort((short) 0).putShort((short) 0);
	}
}
