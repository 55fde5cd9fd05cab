/*
 * Asks each image header parser in list order and returns the first answer other than the
 * "unknown" result: orientation from a stream, or image type from a stream or a byte buffer. The
 * input is rewound after every parser, whether it answered, gave up or threw, so each parser reads
 * from the start. A null input yields the unknown result without consulting any parser.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.pool.BufferPool;

import app.stream.MarkableInputStream;

/**
 * Runs a list of image header parsers over a stream or buffer and returns
 * the first known result.
 */
public final class a_2 {
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, BufferPool arrayPool) throws IOException {
        int result;
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped so that mark and reset can be used on them.
        if (!inputStream.markSupported()) {
            inputStream = new MarkableInputStream(inputStream, arrayPool);
        }
        // Reset keeps working only if a parser reads at most 5242880 bytes past this mark.
        inputStream.mark(5242880);
        int size = list.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                result = -1;
                break;
            }
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                result = imageHeaderParser.getOrientation(inputStream, arrayPool);
                // -1 means this parser could not tell. Any other value ends the search; e.g. if
                // the second parser returns 6, that value is returned and the third is never
                // asked.
                if (result != -1) {
                    break;
                }
                i++;
            } finally {
                // Runs on the break path too, so the stream is rewound even for the parser whose
                // result is returned.
                inputStream.reset();
            }
        }
        return result;
    }

    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, InputStream inputStream, BufferPool arrayPool) throws IOException {
        ImageHeaderParser.ImageType result;
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new MarkableInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                result = ImageHeaderParser.ImageType.UNKNOWN;
                break;
            }
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                result = imageHeaderParser.getType(inputStream);
                if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                    break;
                }
                i++;
            } finally {
                inputStream.reset();
            }
        }
        return result;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {

        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Rewinds to position 0 rather than to the buffer's position on entry, and runs
                // before a found type is returned.
                buffer.position(0);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }


}
