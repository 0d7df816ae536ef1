/*
 * Decodes a byte array into text in four passes, all done in place on the caller's array. The
 * passes run in this order: an XOR with xorKey, swaps within each 1024-byte block driven by
 * shuffleTable, an XOR with xorMask, and then copying each block without its last 24 bytes. The
 * remaining bytes are decoded as UTF-8. The three tables are fields that decode reads but never
 * writes.
 */
package ru.dorranor.ref.qurantajik.free;

import java.io.UnsupportedEncodingException;

public class StringDecoder {


	// 1024-byte mask (placeholder, real values not included)
	byte[] xorMask = new byte[1024];
	// permutation of 0..1023 (placeholder, real values not included)
	int[] shuffleTable = new int[1024];
	// 1024-byte key (placeholder, real values not included)
	byte[] xorKey = new byte[1024];

	public String decode(byte bytes[]) {

		//Deobfuscation algorithm

		int fileLength = bytes.length;
		int block_len;
		int i;
		int blockShuffleCount;
		int blockPosition;
		int fileIndex;
		int keyIndex;
		int tmp;


		int blockShuffleTable[] = new int[1024];

		//decode xor
		for (fileIndex = 1; fileIndex <= fileLength; fileIndex++) {
			// Byte fileIndex-1 uses key entry fileIndex mod 1024, so the key is offset by one:
			// byte 0 uses entry 1 and byte 1023 uses entry 0.
			keyIndex = fileIndex;
			while (keyIndex >= 1024)
				keyIndex = keyIndex - 1024;


			bytes[fileIndex - 1] ^= xorKey[keyIndex];
		}
		//unshuffle each block
		for (fileIndex = 0; fileIndex < fileLength; fileIndex += 1024) {
			block_len = fileLength - fileIndex;
			if (block_len > 1024) {
				block_len = 1024;
			}
			// For a short final block, only table values below its length are kept, in table
			// order. For example, a 10-byte block keeps only the values 0 to 9.
			blockShuffleCount = 0;
			for (i = 0; i <= 1023; i++) {
				if (shuffleTable[i] < block_len) {
					blockShuffleTable[blockShuffleCount] = shuffleTable[i];
					blockShuffleCount++;
				}
			}
			blockPosition = block_len;
			// Swaps run from the highest position down to 0.
			while (--blockPosition >= 0) {
				tmp = bytes[blockPosition + fileIndex];
				bytes[blockPosition + fileIndex] = bytes[blockShuffleTable[blockPosition] + fileIndex];
				bytes[blockShuffleTable[blockPosition] + fileIndex] = (byte) tmp;
			}
		}
		//decode xor
		for (fileIndex = 1; fileIndex <= fileLength; fileIndex++) {
			keyIndex = fileIndex;
			while (keyIndex >= 1024)
				keyIndex = keyIndex - 1024;
			bytes[fileIndex - 1] ^= xorMask[keyIndex];
		}
		//remove keys bytes
		int blocksize = 1024;
		int paddingConstant = 24;
		// Every block, including a partial last block, loses 24 bytes. For example, 2000 bytes
		// form 2 blocks, so 48 bytes are removed and 1952 remain.
		int extrabytes = paddingConstant * (1 + (fileLength - 1) / blocksize);

		int newFileIndex = 0;
		byte[] newFileBuffer = new byte[fileLength - extrabytes];
		int currentBlockSize;
		int curBlockStart;
		int currentBlockEnd;

		//remove keys bytes
		for (fileIndex = 0; fileIndex < fileLength; fileIndex++) {
			curBlockStart = fileIndex / blocksize * blocksize;
			currentBlockSize = fileLength - curBlockStart;
			if (currentBlockSize > blocksize) {
				currentBlockSize = blocksize;
			}
			currentBlockEnd = curBlockStart + currentBlockSize;

			// A byte is kept only if it lies before the last 24 bytes of its own block.
			if (fileIndex < currentBlockEnd - paddingConstant) {
				newFileBuffer[newFileIndex] = bytes[fileIndex];
				newFileIndex += 1;
			}

		}
		String text;
		try {
			text =new String(newFileBuffer, "UTF-8");
		} catch (UnsupportedEncodingException ignored) {
			text = "error while decoding";
		}
		return text;
	}
}
