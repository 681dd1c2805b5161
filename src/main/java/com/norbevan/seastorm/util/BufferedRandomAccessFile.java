package com.norbevan.seastorm.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile read through a buffer, for reading text lines at byte offsets.
 * getFilePointer() is the logical position (the next unread byte), not the position of the
 * underlying file, so after readNextLine() it is the offset at which the next line starts.
 */
public class BufferedRandomAccessFile {

    private final RandomAccessFile file;
    private final byte[] buffer;
    /** file offset of buffer[0] */
    private long bufferStart = 0;
    /** number of valid bytes in the buffer */
    private int bufferLength = 0;
    /** index of the next unread byte in the buffer */
    private int bufferPosition = 0;

    public BufferedRandomAccessFile(String path, String mode, int bufferSize) throws IOException {
        file = new RandomAccessFile(path, mode);
        buffer = new byte[bufferSize];
    }

    /**
     * Moves to the given offset; a position inside the buffered bytes is reached without reading.
     */
    public void seek(long position) throws IOException {
        // The upper bound is inclusive. A position just past the buffered bytes keeps the buffer,
        // and the next read calls fill(), which loads from exactly that offset.
        if (position >= bufferStart && position <= bufferStart + bufferLength) {
            bufferPosition = (int) (position - bufferStart);
        } else {
            // The file seek is deferred to fill(), which starts reading at bufferStart.
            bufferStart = position;
            bufferLength = 0;
            bufferPosition = 0;
        }
    }

    public long getFilePointer() {
        return bufferStart + bufferPosition;
    }

    public long length() throws IOException {
        return file.length();
    }

    /**
     * Reads the next line, ended by "\n" or "\r\n", and returns it without its terminator (bytes
     * are read as ISO-8859-1). The last line needs no terminator. Returns null at the end of the
     * file.
     */
    public String readNextLine() throws IOException {
        StringBuilder line = new StringBuilder();
        boolean readAny = false;
        while (true) {
            if (bufferPosition >= bufferLength && !fill()) {
                break;
            }
            readAny = true;
            // Masking gives 0..255, so each byte becomes the ISO-8859-1 char of the same value.
            int b = buffer[bufferPosition++] & 0xff;
            if (b == '\n') {
                int last = line.length() - 1;
                // Only a "\r" directly before "\n" is removed, even when the two arrive in
                // different fills. A lone "\r" stays in the line.
                if (last >= 0 && line.charAt(last) == '\r') {
                    line.setLength(last);
                }
                return line.toString();
            }
            line.append((char) b);
        }
        // readAny tells an empty last line from the end of the file. After a final "\n", the next
        // call returns null, not "".
        return readAny ? line.toString() : null;
    }

    public void close() throws IOException {
        file.close();
    }

    /**
     * Loads the bytes that follow the buffered ones; false at the end of the file.
     */
    private boolean fill() throws IOException {
        // Moves past every buffered byte, so fill() must only run once they are all used.
        bufferStart += bufferLength;
        bufferLength = 0;
        bufferPosition = 0;
        file.seek(bufferStart);
        int count = file.read(buffer, 0, buffer.length);
        if (count <= 0) {
            return false;
        }
        bufferLength = count;
        return true;
    }
}
