/*
 * Holds five untyped slots whose meaning depends on the constructor. The no-arg form fills them
 * with ResourceTables for resource kinds 1 to 5, which addResource fills and writeAll emits as
 * named dictionaries of references. The four-argument form stores a loader and three files;
 * loadBytes reads the file in the fourth slot and caches its bytes in the fifth.
 */
package pdf;

import bytes.ByteChunk;
import bytes.ChunkUtils;
import bytes.ResourceLoader;
import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;
import streams.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public final class ResourceStack {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;

    /**
     * Kinds 1 to 5 select first to fifth, and any other number throws WorkbookException. The cast
     * fits only slots set by the no-arg constructor.
     */
    public final collections.ResourceTable getTable(int index) {
        Object table;
        if (index != 1) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            Hashtable<Integer, Attributes> e = EntryRegistry.cache;
                            throw new WorkbookException("Unknown resource type.", 6);
                        }
                        table = this.fifth;
                    } else {
                        table = fourth;
                    }
                } else {
                    table = third;
                }
            } else {
                table = second;
            }
        } else {
            table = this.first;
        }
        return (collections.ResourceTable) table;
    }

    public final void writeTable(int index, PdfObjectWriter visitor) {
        collections.ResourceTable table = getTable(index);
        // An empty table writes nothing, not even its key.
        if (table.count == 0) {
            return;
        }
        // The key is built from '/' and the name ResourceCache.entries holds for this kind. Each
        // entry then pairs '/' plus the object's resource name with its reference.
        visitor.writeString(android.support.v4.media.b_2.i("/").append(((StringPair) ResourceCache.entries.get(Integer.valueOf(index))).first).toString());
        visitor.beginDict();
        Iterator iterator = table.iterator();
        while (true) {
            collections.ResourceTable.Cursor cursor = (collections.ResourceTable.Cursor) iterator;
            if (!cursor.hasNext()) {
                break;
            }
            FontElement pdfObj = (FontElement) ((collections.Entry) cursor.next()).value;
            visitor.writeEntry(android.support.v4.media.b_2.i("/").append(pdfObj.resourceName()).toString(), pdfObj.reference());
        }
        visitor.endDict();
    }

    /**
     * Objects are keyed by resourceName; when the name is already present the new object is
     * ignored and the first one stays.
     */
    public final void addResource(FontElement obj, int index) {
        collections.ResourceTable table = getTable(index);
        boolean contained;
        if (table.indexOf(obj.resourceName()) >= 0) {
            contained = true;
        } else {
            contained = false;
        }
        if (!contained) {
            table.add(obj.resourceName(), obj);
        }
    }

    public ResourceStack() {
        this.first = new collections.ResourceTable();
        this.second = new collections.ResourceTable();
        this.third = new collections.ResourceTable();
        this.fourth = new collections.ResourceTable();
        fifth = new collections.ResourceTable();
    }

    /**
     * dictFile goes to fourth and cidFile to third, so loadBytes reads dictFile; fifth stays null
     * until loadBytes fills it.
     */
    public ResourceStack(ResourceLoader fontLoader, File fontFile, File dictFile, File cidFile) {
        this.first = fontLoader;
        this.second = fontFile;
        this.third = cidFile;
        this.fourth = dictFile;
    }

    /**
     * Emits the kinds in the order 1, 5, 2, 3, 4.
     */
    public final void writeAll(PdfObjectWriter visitor) {
        writeTable(1, visitor);
        writeTable(5, visitor);
        writeTable(2, visitor);
        writeTable(3, visitor);
        writeTable(4, visitor);
    }

    /**
     * Reads the whole file on first success and caches the bytes; each call returns a fresh copy,
     * so callers cannot alter the cache.
     */
    public final byte[] loadBytes() {
        byte[] bytes;
        byte[] cached = (byte[]) this.fifth;
        FileInputStream stream = null;
        if (cached == null) {
            File file = (File) this.fourth;
            l1: {
                l2: {
                    try {
                        stream = new FileInputStream(file);
                        ArrayList chunks = new ArrayList();
                        // Buffers grow 256, 512 and so on, up to 8192 bytes; each one is filled
                        // until it is full or the stream ends.
                        int size = 256;
                        // read in growing chunks until the stream is exhausted
                        while (true) {
                            byte[] buf = new byte[size];
                            int total = 0;
                            while (true) {
                                if (total < size) {
                                    int read = stream.read(buf, total, size - total);
                                    if (read != -1) {
                                        total += read;
                                        continue;
                                    }
                                }
                                ByteChunk chunk;
                                // An empty read means end of stream, and the chunks gathered so
                                // far are merged into one array. A 300-byte file gives a 256-byte
                                // chunk, a 44-byte chunk, then an empty read.
                                if (total == 0) {
                                    chunk = null;
                                } else {
                                    chunk = ChunkUtils.wrap(buf, 0, total);
                                }
                                if (chunk == null) {
                                    bytes = ChunkUtils.merge(chunks).toBytes();
                                    break l2;
                                }
                                chunks.add(chunk);
                                size = Math.min(size + size, 8192);
                                break;
                            }
                        }
                    } catch (IOException ex) {
                        // An IOException yields null and leaves the cache empty, so the next call
                        // tries the file again; other throwables close the stream and propagate.
                        IoUtils.close(stream);
                        bytes = null;
                        break l1;
                    } catch (Throwable ex) {
                        IoUtils.close(stream);
                        throw ex;
                    }
                }
                IoUtils.close(stream);
            }
            this.fifth = bytes;
        }
        byte[] copy = (byte[]) this.fifth;
        if (copy == null) {
            return null;
        }
        return Arrays.copyOf(copy, copy.length);
    }
}
