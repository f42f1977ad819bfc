/*
 * Lists and serves zip entries from a seekable source through a sequential ZipInputStream
 * subclass. The constructor makes one pass over all entries, leaving out directories, filling
 * cipher with normalized names and keyGenerator with either a byte size or a cache reference per
 * entry. In pushback mode it records each entry's header offset so openStream can seek straight to
 * it; otherwise it keeps entries of up to 1MB in memory within a 16MB total and, for the rest,
 * scans forward or rewinds. openStream returns the shared zipStream itself, and a request made
 * while a caller still reads it moves on to a duplicate of the source.
 */
package zip.stream;

import app.render.AeadCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.stream.PlatformInfo;
import app.stream.SeekableStream;

/**
 * ZipArchive provider that reads the entries sequentially through a
 * {@link ZipInputStream}.
 *
 */
public final class StreamZipArchive extends ZipArchive {


    public SeekableStream source;

    public InputStream stream;
    public ZipEntryStream zipStream;
    /**
     * Source offsets taken just before each entry header was read, indexed like cipher; filled
     * only in pushback mode.
     */
    public long[] uncompressedSizes;

    /**
     * Contents of cached entries by slot: an entry whose keyGenerator value is -k-1 lives in slot
     * k, so -1 is slot 0. Stays null in pushback mode, where no value is negative.
     */
    public byte[][] cachedData;

    /**
     * Tracks the current non-directory entry and whether a caller still reads it, so openStream
     * can decide to keep reading, skip forward or reposition.
     */
    public final class ZipEntryStream extends ZipInputStream {

        /**
         * Counts only non-directory entries, so it equals the index into cipher; -1 before the
         * first entry.
         */
        public int entryIndex;
        /**
         * Set by openStream when the entry is handed to a caller and cleared by closeEntry.
         */
        public boolean entryOpen;
        public boolean entryClosed;
        public final boolean hasPushback;

        public ZipEntryStream() {
            super(stream);

            entryIndex = -1;
            entryOpen = false;
            entryClosed = false;

            // ZipInputStream wraps its input in a PushbackInputStream and unreads surplus inflater
            // bytes into it; swapping in PushbackBuffer keeps that while exposing how many bytes
            // are pushed back.
            if (PlatformInfo.notAndroid && (in instanceof PushbackInputStream)) {
                in = new PushbackBuffer(stream);
                hasPushback = true;
            } else {
                hasPushback = false;
            }
        }

        /**
         * Source position less the pushed-back bytes is the offset the zip stream reads next, e.g.
         * position 4096 with 100 bytes pushed back gives 3996.
         */
        public final long getUnreadBytes() {
            return source.getPosition() - ((PushbackBuffer) in).remaining();
        }

        /**
         * Pushed-back bytes belong to the old position, so they are discarded first or they would
         * be read ahead of the data at the new offset.
         */
        public final void seekTo(long offset) {
            ((PushbackBuffer) in).drain();
            source.seek(offset);
        }

        /**
         * Closing ends only the current entry, so a caller closing the stream openStream returned
         * leaves the underlying stream usable for later entries.
         */
        @Override
        public final void close() {
            closeEntry();
        }

        @Override
        public final void closeEntry() {
            try {
                super.closeEntry();
                entryClosed = true;
                entryOpen = false;
            } catch (final Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * Returns true when the stream may be moved on: the entry is already closed, was never
         * handed out, or has been read to the end, which ZipInputStream.available reports as 0.
         * Returns false while a handed-out entry still has data.
         */
        public final boolean skipToEntryEnd() throws IOException {
            if (entryClosed)
                return true;
            else if (entryOpen) {
                if (available() < 1) {
                    closeEntry();
                    return true;
                }
                return false;
            } else {
                closeEntry();
                return true;
            }
        }

        @Override
        public final ZipEntry getNextEntry() {
            try {
                ZipEntry ze = super.getNextEntry();
                if (ze == null)
                    return null;

                // Directories are not counted, matching the constructor, which leaves them out of
                // cipher.
                if (!ze.isDirectory())
                    entryIndex++;
                entryClosed = false;
                return ze;
            } catch (final Throwable t) {
                throw rethrow(t);
            }
        }

        public final class PushbackBuffer extends PushbackInputStream {

            public PushbackBuffer(InputStream in) {
                super(in, 512);
            }

            public final long remaining() {
                // Pushed-back bytes fill buf from the end down to pos, so buf.length - pos bytes
                // wait to be re-read; drain sets pos to buf.length to empty it.
                return buf.length - pos;
            }

            public final void drain() {
                pos = buf.length;
            }

        }

    }

    /**
     * Populates cipher, keyGenerator, cachedData fields and assigns
     * stream = source.openStream().
     */
    public StreamZipArchive(SeekableStream source) {
        super(1);
        try {
            this.source = source;
            stream = source.openStream();

            final int CACHE_FILE_SIZE = 1048576; // 1MB
            final int CACHE_TOTAL_SIZE = 16777216; // 16MB

            int limit = 50;
            String[] vNames = new String[limit];
            long[] vSizes = new long[limit];
            long[] vOffsets = new long[limit];

            int limitData = 20;
            byte[][] vData = new byte[limitData][];
            // idata lists cache slots ordered by data length, shortest first; idataSlot maps each
            // slot to the entry index that owns it.
            int[] idata = new int[limitData];
            int[] idataSlot = new int[limitData];

            //Obtain the file entries
            int a = -1;
            zipStream = new ZipEntryStream();

            int cachedSize = 0;
            // Index of the last used cache slot, so cachedSmallIdx + 1 slots are in use.
            int cachedSmallIdx = -1;

            long startOffset = -1;
            byte[] buffer = new byte[CACHE_FILE_SIZE];
            while (true) {
                // Taken before getNextEntry so the offset points at the entry's local header,
                // where seekTo must land for getNextEntry to read it again.
                if (zipStream.hasPushback)
                    startOffset = zipStream.getUnreadBytes();

                ZipEntry entry = zipStream.getNextEntry();
                if (entry == null) break;
                if (entry.isDirectory()) {
                    zipStream.closeEntry();
                    continue;
                }

                a++;
                // For example, with 50 entries found a reaches 50 and the arrays grow to 100;
                // offsets grow only in pushback mode, the only mode that uses them.
                if (a == vNames.length) {
                    //Grow the name and size arrays
                    limit = a << 1;
                    String[] vNamesNew = new String[limit];
                    long[] vSizesNew = new long[limit];
                    System.arraycopy(vNames, 0, vNamesNew, 0, a);
                    System.arraycopy(vSizes, 0, vSizesNew, 0, a);

                    if (zipStream.hasPushback) {
                        //Grow the offsets array
                        long[] vOffsetsNew = new long[limit];
                        System.arraycopy(vOffsets, 0, vOffsetsNew, 0, a);

                        vNames = vNamesNew;
                        vSizes = vSizesNew;
                        vOffsets = vOffsetsNew;
                    } else {
                        vNames = vNamesNew;
                        vSizes = vSizesNew;
                    }
                }

                //Get the names, before that, convert the entry names to forward slashes and remove any leading slash
                String name = entry.getName().replace('\\', '/');
                if (name.charAt(0) == '/') name = name.substring(1);
                vNames[a] = name;

                //Get the uncompressed size or the offsets
                long entrySize = 0L;
                if (zipStream.hasPushback) {
                    vOffsets[a] = startOffset;

                    // In pushback mode nothing is cached: the size is counted by reading one byte
                    // and skipping up to 1MB per step.
                    while (zipStream.read() > -1) {
                        entrySize += 1 + zipStream.skip(CACHE_FILE_SIZE);
                    }
                    vSizes[a] = entrySize;

                } else {
                    int present = 0;
                    // Fills buffer with up to 1MB; the loop stops when the buffer is full or read
                    // returns -1 at the end of the entry.
                    while (entrySize < CACHE_FILE_SIZE && (present = zipStream.read(buffer, (int) entrySize, CACHE_FILE_SIZE - (int) entrySize)) > 0) {
                        entrySize += present;
                    }
                    // present is -1 only when the entry ended before the buffer filled; otherwise
                    // the rest is counted without storing it. An entry of exactly 1MB ends with
                    // present above 0 and a following read of -1, so it stays at 1MB and can still
                    // be cached.
                    if (present > -1) {
                        while (zipStream.read() > -1) {
                            entrySize += 1;
                            entrySize += zipStream.skip(CACHE_FILE_SIZE);
                        }
                    }

                    // Entries over 1MB keep their plain size and are read from the zip stream when
                    // requested.
                    if (entrySize > CACHE_FILE_SIZE) {
                        vSizes[a] = entrySize;
                    } else if (entrySize > 0) {
                        long newCachedSize = cachedSize + entrySize;

                        // The check uses >=, so a total of exactly 16MB already counts as over
                        // budget.
                        if (newCachedSize >= CACHE_TOTAL_SIZE) {
                            //Over the cache budget: replace the largest cached file if this one is smaller,
                            //otherwise do not cache it.
                            int largestIdx = idata[cachedSmallIdx];
                            // The slot idata lists last is the eviction candidate, replaced only
                            // when the new entry is strictly shorter.
                            if (entrySize < vData[largestIdx].length) {
                                // The evicted entry gets its byte length back as a plain size, so
                                // later requests read it from the zip stream.
                                vSizes[idataSlot[largestIdx]] = vData[largestIdx].length;
                                cachedSize = (int) (cachedSize - vData[largestIdx].length + entrySize);

                                byte[] vDataNew = new byte[(int) entrySize];
                                System.arraycopy(buffer, 0, vDataNew, 0, (int) entrySize);
                                vData[largestIdx] = vDataNew;
                                idataSlot[largestIdx] = a;

                                vSizes[a] = -largestIdx - 1;

                                //Adjust sorting order
                                int b = cachedSmallIdx - 1;
                                for (; b > -1 && vData[idata[b]].length > vDataNew.length; b--) {
                                }
                                b++;
                                System.arraycopy(idata, b, idata, b + 1, cachedSmallIdx - b);
                                idata[b] = cachedSmallIdx;
                            } else {
                                //The new one is larger, so do not cache it
                                vSizes[a] = entrySize;
                            }

                        } else {
                            //Cache the file
                            cachedSmallIdx++;
                            // Slot arrays double like the name arrays, e.g. from 20 to 40 when a
                            // 21st entry is cached.
                            if (cachedSmallIdx == vData.length) {
                                //Grow the cache arrays
                                limitData = cachedSmallIdx << 1;
                                byte[][] vDataNew = new byte[limitData][];
                                System.arraycopy(vData, 0, vDataNew, 0, cachedSmallIdx);
                                vData = vDataNew;

                                int[] idataNew = new int[limitData];
                                System.arraycopy(idataSlot, 0, idataNew, 0, cachedSmallIdx);
                                idataSlot = idataNew;

                                int[] idataList = new int[limitData];
                                System.arraycopy(idata, 0, idataList, 0, cachedSmallIdx);
                                idata = idataList;
                            }

                            cachedSize = (int) newCachedSize;
                            byte[] vDataNew = new byte[(int) entrySize];
                            System.arraycopy(buffer, 0, vDataNew, 0, (int) entrySize);
                            vData[cachedSmallIdx] = vDataNew;
                            idataSlot[cachedSmallIdx] = a;

                            // Encodes the slot as a negative value, e.g. slot 4 as -5, so sizes
                            // and cache references share keyGenerator.
                            vSizes[a] = -cachedSmallIdx - 1;

                            //Adjust sorting order
                            int b = cachedSmallIdx - 1;
                            // Insertion step: moves back past slots whose data is longer, shifts
                            // them up one place and puts the new slot before them. For example,
                            // idata [0,1] with lengths 10 and 30 plus a new slot 2 of length 20
                            // becomes [0,2,1].
                            for (; b > -1 && vData[idata[b]].length > vDataNew.length; b--) {
                            }
                            b++;
                            System.arraycopy(idata, b, idata, b + 1, cachedSmallIdx - b);
                            idata[b] = cachedSmallIdx;
                        }

                    } else {
                        //Blank file
                        vSizes[a] = entrySize;
                    }
                }

                // Closing each entry lets the next getNextEntry start at the following header.
                zipStream.closeEntry();
            }
            // Arrays are trimmed to a + 1 entries unless exactly full; with no file entries a is
            // -1 and they become empty.
            if (a + 1 == vNames.length) {
                cipher = vNames;
                keyGenerator = vSizes;
                if (zipStream.hasPushback)
                    uncompressedSizes = vOffsets;
            } else {
                cipher = new String[a + 1];
                System.arraycopy(vNames, 0, cipher, 0, a + 1);

                keyGenerator = new long[a + 1];
                System.arraycopy(vSizes, 0, keyGenerator, 0, a + 1);

                if (zipStream.hasPushback) {
                    uncompressedSizes = new long[a + 1];
                    System.arraycopy(vOffsets, 0, uncompressedSizes, 0, uncompressedSizes.length);
                }
            }

            if (!zipStream.hasPushback) {
                //Without pushback the entries were read in one pass, so release the zip input stream.
                zipStream = null;

                // Keeps only the used slots, cachedSmallIdx + 1 of them.
                if (1 + cachedSmallIdx == vData.length) {
                    cachedData = vData;
                } else {
                    cachedData = new byte[1 + cachedSmallIdx][];
                    System.arraycopy(vData, 0, cachedData, 0, cachedData.length);
                }
            }
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final InputStream openStream(String entryName) {
        try {
            int ent = indexOfEntry(entryName);
            if (ent < 0) return null;

            //First, check if we have it in the cache
            if (((long[]) keyGenerator)[ent] < 0) {
                // A new ByteArrayInputStream per call, so a cached entry can be read by several
                // callers at once.
                return new ByteArrayInputStream(cachedData[(int) (-((long[]) keyGenerator)[ent] - 1)]);
            }

            // Entries without data are served empty without touching the zip stream.
            if (((long[]) keyGenerator)[ent] == 0)
                return new ByteArrayInputStream(new byte[0]);

            if (zipStream == null) {
                //The zip input stream was released: start again from the beginning
                source.seek(0);
                zipStream = new ZipEntryStream();
            } else if (zipStream.hasPushback) {
                //With pushback, seek directly to the recorded offset of the entry

                if (!zipStream.skipToEntryEnd()) {
                    //The current entry cannot be skipped: continue on a duplicate of the source
                    source = source.duplicate();
                    stream = source.openStream();
                    zipStream = new ZipEntryStream();
                }

                // Seeks to the header offset recorded by the constructor; getNextEntry then reads
                // that header and advances entryIndex.
                zipStream.seekTo(uncompressedSizes[ent]);
                if (zipStream.getNextEntry() == null)
                    throw new IOException("Failed to get entry [" + entryName + "]");
                // Marking it open makes a later openStream leave this stream alone while unread
                // data remains.
                zipStream.entryOpen = true;
                return zipStream;
            } else if (zipStream.entryIndex >= ent || !zipStream.skipToEntryEnd()) {
                // The entry lies behind the current one, or the current entry cannot be skipped:
                // start again from the beginning.
                if (!zipStream.skipToEntryEnd()) {
                    //The current entry cannot be skipped: continue on a duplicate of the source
                    source = source.duplicate();
                    stream = source.openStream();
                }
                source.seek(0);
                zipStream = new ZipEntryStream();
            }

            // Scans forward, closing each entry passed. When the target lies ahead and the current
            // entry is done, no rewind happens, e.g. after entry 2 a request for entry 5 passes
            // over 3 and 4. If the end is reached, zipStream is cleared so the next call starts
            // from the beginning.
            for (ZipEntry entry = null; (entry = zipStream.getNextEntry()) != null; zipStream.closeEntry()) {
                if (entry.isDirectory()) {
                    continue;
                } else if (zipStream.entryIndex == ent) {
                    zipStream.entryOpen = true;
                    return zipStream;
                }
            }

            //Entry of that name not found
            zipStream = null;
            return null;
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final long getLongAt(int index) {
        // Negative values are cache references, so the size is the cached array's length.
        long size = ((long[]) keyGenerator)[index];
        if (size < 0)
            return cachedData[(int) (-size - 1)].length;
        return size;
    }

    /**
     * Releases all resources associated with the resource.
     *
     */
    @Override
    public final void reset() {
    }

    // Rethrows the throwable unchanged, without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape undeclared; the return type only lets
        // callers write throw rethrow(t).
        throw (T) thrown;
    }

}
