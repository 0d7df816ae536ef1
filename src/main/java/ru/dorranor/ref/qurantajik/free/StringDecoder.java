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

		int c;
		int fileLength = bytes.length;
		int block_len;
		int i;
		int i1;
		int i2;
		int initialfileIndex;
		int fileIndex;
		int tmp;


		int shufflekeysblock_len[] = new int[1024];

		//decode xor
		for (initialfileIndex = 1; initialfileIndex <= fileLength; initialfileIndex++) {
			fileIndex = initialfileIndex;
			// Key index wraps every 1024 bytes and starts at 1: byte 0 uses xorKey[1] and byte
			// 1023 uses xorKey[0]. The input array is overwritten in place.
			while (fileIndex >= 1024)
				fileIndex = fileIndex - 1024;


			c = bytes[initialfileIndex - 1];
			bytes[initialfileIndex - 1] = (byte) (c ^ xorKey[fileIndex]);
		}
		//unshuffle each block
		for (initialfileIndex = 0; initialfileIndex < fileLength; initialfileIndex += 1024) {
			block_len = fileLength - initialfileIndex;
			if (block_len > 1024) {
				block_len = 1024;
			}
			i1 = 0;
			for (i = 0; i <= 1023; i++) {
				// Keeps table entries below block_len in table order, so a short last block gets
				// its own smaller index list.
				if (shuffleTable[i] < block_len) {
					shufflekeysblock_len[i1] = shuffleTable[i];
					i1++;
				}
			}
			i2 = block_len;
			// Swaps run from the last position down to the first; changing the order gives
			// different bytes.
			while (--i2 >= 0) {
				tmp = bytes[i2 + initialfileIndex];
				bytes[i2 + initialfileIndex] = bytes[shufflekeysblock_len[i2] + initialfileIndex];
				bytes[shufflekeysblock_len[i2] + initialfileIndex] = (byte) tmp;
			}
		}
		//decode xor
		for (initialfileIndex = 1; initialfileIndex <= fileLength; initialfileIndex++) {
			fileIndex = initialfileIndex;
			while (fileIndex >= 1024)
				fileIndex = fileIndex - 1024;
			c = bytes[initialfileIndex - 1];
			bytes[initialfileIndex - 1] = (byte) (c ^ xorMask[fileIndex]);
		}
		//remove keys bytes
		int blocksize = 1024;
		int paddingConstant = 24;
		// Drops 24 bytes per started 1024-byte block, e.g. length 1030 gives 48. Input must be
		// non-empty and its last block at least 24 bytes long; otherwise the array size or an
		// index goes out of range.
		int extrabytes = (int) (paddingConstant * (1 + Math.floor((fileLength - 1) / blocksize)));

		int newFileIndex = 0;
		byte[] newFileBuffer = new byte[fileLength - extrabytes];
		int currentBlockSize;
		int curBlockStart;
		int currentBlockEnd;

		//remove keys bytes
		for (initialfileIndex = 0; initialfileIndex < fileLength; initialfileIndex++) {
			curBlockStart = (int) Math.floor((double) initialfileIndex / blocksize) * blocksize;
			currentBlockSize = fileLength - curBlockStart;
			if (currentBlockSize > blocksize) {
				currentBlockSize = blocksize;
			}
			currentBlockEnd = curBlockStart + currentBlockSize; {

				// Keeps only bytes before the last 24 of each block.
				if (initialfileIndex < currentBlockEnd - paddingConstant) {
					newFileBuffer[newFileIndex] = bytes[initialfileIndex];
					newFileIndex += 1;
				}
			}

		}
		String input;
		try {
			input =new String(newFileBuffer, "UTF-8");
		} catch (UnsupportedEncodingException ignored) {
			input = "error while decoding";
		}
		return input;
	}
}
