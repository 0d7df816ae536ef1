package ru.dorranor.ref.qurantajik.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StringDecoderTest {

	// With the tables as shipped (all zero) both XOR steps leave bytes as they are and the
	// unshuffle moves the first byte of each block to its end, so a block written as one
	// filler byte, its text and 23 filler bytes decodes to its text.
	static byte[] block(String text) {
		byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
		byte[] block = new byte[1 + textBytes.length + 23];
		System.arraycopy(textBytes, 0, block, 1, textBytes.length);
		return block;
	}

	@Test
	public void decodesFullBlockAndShorterLastBlock() {
		// Each "é" is two UTF-8 bytes, so this block is 1 + 1000 + 23 = 1024 bytes, the full
		// block.
		byte[] first = block("é".repeat(500));
		// A shorter final block, with two-byte Cyrillic letters.
		byte[] last = block("Привет, мир");
		byte[] bytes = new byte[first.length + last.length];
		System.arraycopy(first, 0, bytes, 0, first.length);
		System.arraycopy(last, 0, bytes, first.length, last.length);
		assertEquals("é".repeat(500) + "Привет, мир", new StringDecoder().decode(bytes));
	}
}
