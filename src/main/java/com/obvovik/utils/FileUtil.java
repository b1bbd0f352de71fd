/*
 * Copies and reads file and stream content, either as text line by line or as bytes in 1 KB
 * chunks. All streams are closed through try-with-resources, and any exception is swallowed, so a
 * failure leaves a partial or empty result with no signal to the caller.
 */
package com.obvovik.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * Copies text line by line, ending each line with the platform line separator; the source is left in place and every
	 * error is swallowed.
	 */
	public static void move(File src, File target) {
		// FileReader and FileWriter use the platform default charset, and FileWriter truncates any
		// existing target.
		try (BufferedReader reader = new BufferedReader(new FileReader(src));
				BufferedWriter writer = new BufferedWriter(new FileWriter(target)); ) {
			String line;
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				writer.newLine();
			}
			writer.flush();
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Line terminators are dropped and nothing is put in their place, so "a\nb" comes back as
	 * "ab".
	 */
	public static String readAllLines(File src) {
		StringBuilder output = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(src));) {
			String line;
			while ((line = reader.readLine()) != null) {
				output.append(line);
			}
		} catch (Exception ignored) {
		}
		return output.toString();
	}

	public static String readAllLines(InputStream is) {
		StringBuilder output = new StringBuilder();
		// Closing the reader also closes the caller's stream is, and the bytes are decoded with
		// the platform default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is));) {
			String line;
			while ((line = reader.readLine()) != null) {
				output.append(line);
			}
		} catch (Exception ignored) {
		}
		return output.toString();
	}

	public static void move(InputStream in, File target) {
		// Bytes are copied unchanged. The caller's stream is closed when the copy ends, and an
		// existing target file is overwritten.
		try (BufferedInputStream reader = new BufferedInputStream(in);
				BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(target)); ) {

			int len;
			byte buff[] = new byte[1024];

			while ((len = reader.read(buff)) != -1) {
				// Only len bytes are written, because the last read may fill only part of the
				// buffer.
				writer.write(buff, 0, len);
			}

			writer.flush();
		} catch (Exception ignored) {
		}
	}
}
