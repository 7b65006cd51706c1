/*
 * Asks a list of image header parsers, in list order, for an image's orientation or image type,
 * reading from a file descriptor, a byte buffer or an input stream. Each public method wraps its
 * source in a callback (g_2 for orientation, h_2 for type) and passes it to d or h, which call the
 * parsers one by one until one gives an answer. Sources that are read more than once are restored
 * between parsers: the descriptor is rewound before and after each read, and a stream is marked
 * once and reset after each parser. A null buffer or stream returns -1 or UNKNOWN without calling
 * any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.ArrayPool;

public final class a_2 {

    /**
     * Orientation from a file descriptor. Each parser gets its own buffered stream, opened fresh
     * over the rewound descriptor, so one parser's reads never move the start point for the next.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return d(list, new g_2() {

            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                try {
                    // rewindAndGet runs before the stream is opened, so every parser reads from
                    // the start of the file, even after an earlier parser consumed part of it.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(inputStream, arrayPool);
                } finally {
                    if (inputStream != null) {
                        try {
                            // A failed close is ignored so that it cannot replace the parser's
                            // result or the exception the parser threw.
                            inputStream.close();
                        } catch (IOException ignored) {

                        }
                    }
                    // Rewinds again after the read, so the descriptor is left at its start for the
                    // next parser and for whoever uses it after this method returns.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }


    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        // A null buffer gives -1, the same value d returns when no parser recognises the data.
        if (byteBuffer == null) return -1;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                return parser.getOrientation(byteBuffer, arrayPool);
            }
        });
    }

    public static int b(List<ImageHeaderParser> list, final InputStream inputStream, ArrayPool pool) throws IOException {
        if (inputStream == null) return -1;

        final InputStream is;
        final ArrayPool arrayPool;
        // mark and reset below need a stream that supports marking. A stream without that support
        // is wrapped in a RecyclableBufferedInputStream whose buffer comes from the pool.
        if (inputStream.markSupported()) {
            is = inputStream;
            arrayPool = pool;
        } else {
            is = new RecyclableBufferedInputStream(inputStream, pool);
            arrayPool = pool;
        }

        // Each parser reads from the marked position and the stream is reset afterwards.
        is.mark(5 * 1024 * 1024);
        // Under the InputStream contract, a parser that reads more than the 5 MiB mark limit (5 *
        // 1024 * 1024 = 5,242,880 bytes) can make the later reset fail.
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(is, arrayPool);
                } finally {
                    // The reset is in finally, so even a parser that throws leaves the stream back
                    // at the mark for the next parser or the caller.
                    is.reset();
                }
            }
        });
    }

    /**
     * Type from a byte buffer. A null buffer gives UNKNOWN without asking any parser.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) return ImageHeaderParser.ImageType.UNKNOWN;
        return h(list, new h_2() {

            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Same mark and reset scheme as the orientation method b, but each parser is asked for the
     * image type.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, final InputStream inputStream, ArrayPool pool) throws IOException {
        if (inputStream == null) return ImageHeaderParser.ImageType.UNKNOWN;

        final InputStream is;
        final ArrayPool arrayPool;
        if (inputStream.markSupported()) {
            is = inputStream;
            arrayPool = pool;
        } else {
            is = new RecyclableBufferedInputStream(inputStream, pool);
            arrayPool = pool;
        }

        // Each parser reads from the marked position and the stream is reset afterwards.
        is.mark(5 * 1024 * 1024);
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(is);
                } finally {
                    is.reset();
                }
            }
        });
    }

    /**
     * Same reopen and rewind scheme as the orientation method a, but each parser is asked for the
     * image type.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(inputStream);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {

                        }
                    }

                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Returns the first result that is not -1 and does not call the remaining parsers. An empty
     * list returns -1. Example: if the parsers return -1 and then 6, the result is 6 and a third
     * parser is never called. An IOException from any parser stops the loop and propagates.
     */
    private static int d(List<ImageHeaderParser> list, g_2 intParseCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int parse = intParseCallback.a(imageHeaderParser);
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    /**
     * Returns the first type that is not UNKNOWN and skips the remaining parsers. An empty list,
     * or a list where every parser answers UNKNOWN, gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h_2 typeParseCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser containerImageHeaderParser = list.get(i);
            ImageHeaderParser.ImageType imageType = typeParseCallback.a(containerImageHeaderParser);
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Asks one parser for an orientation. -1 means that parser could not tell, and d then moves on
     * to the next parser.
     */
    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Asks one parser for an image type. UNKNOWN means that parser could not tell, and h then
     * moves on to the next parser.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
