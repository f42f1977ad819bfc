/*
 * Records a file from a path as its file name and base name, or as a bare entry whose byte data
 * yields a checksum.
 */
package pdf;

import app.io.FilePaths;
import app.util.ByteUtil;

public final class FileEntry {
	public String fileName;
	public String baseName;
	public Object data;
	public int capacity;

	public FileEntry(String path) {
		if (path == null) {
			throw new UnsupportedOperationException("later");
		} else {
			this.fileName = FilePaths.getFileName(path);
			this.data = "";
			this.baseName = FilePaths.getBaseName(path);
		}
	}

	public FileEntry() {
		this.capacity = 100000;
	}

	public final int checksum() {
		// Reads an int at offset 0 only for nameless entries holding bytes; otherwise returns 0.
		if (this.fileName == null) {
			byte[] bytes;
			if ((bytes = (byte[]) this.data) != null) {
				return ByteUtil.readInt(0, bytes);
			}
		}

		return 0;
	}
}
