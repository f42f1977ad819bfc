package geeks.appz.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import app.guestlist.ui.AppUtils;
import contacts.Contact;
import daltetor.SaveCallback;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.MoreAppsHolder;

/** The spreadsheet the export writes through the engine, read back with Apache POI. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private Activity activity;
    private String saved;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts from an empty guest list.
        MoreAppsHolder.restoreContacts(null);
    }

    private Sheet export() throws Exception {
        AppUtils.exportExcel(activity, new SaveCallback() {
            @Override public void onDismiss() { }
            @Override public void onSaved(String path) { saved = path; }
            @Override public void hideProgress() { }
        });
        // The export finishes synchronously here, so onSaved has already run.
        assertEquals(new File(activity.getFilesDir(), "xlsx/guests_list.xlsx").getAbsolutePath(), saved);
        // A whole compound file: the header's unused FAT slots are free, each FAT sector is read
        // whole, and the file is the header plus the sectors its FAT uses.
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(saved).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // A compound file is made of whole 512-byte sectors.
        assertEquals(0, file.capacity() % 512);
        // Offset 44 holds the FAT sector count; the 109 header FAT slots start at offset 76.
        int fatSectors = file.getInt(44);
        int used = 0;
        for (int slot = 0; slot < 109; slot++) {
            int sector = file.getInt(76 + 4 * slot);
            // Slots past the count must be free (-1), and slots within it must not be.
            assertEquals(slot < fatSectors, sector != -1);
            for (int i = 0; slot < fatSectors && i < 128; i++) {
                // Sector n starts at byte 512 * (n + 1), after the header; each sector holds 128
                // entries, and -1 marks a free one.
                used += file.getInt(512 * (sector + 1) + 4 * i) == -1 ? 0 : 1;
            }
        }
        // Example: 10 used sectors make a file of 512 * 11 = 5632 bytes.
        assertEquals(512 * (1 + used), file.capacity());
        Workbook book = WorkbookFactory.create(new File(saved));
        return book.getSheetAt(0);
    }

    @Test
    public void phonesStayTextAndAnEmptyGuestLeavesItsRowBlank() throws Exception {
        MoreAppsHolder.addContact(new Contact("050123", "Ann"));
        // The empty contact is guest 1 but writes no row at all.
        MoreAppsHolder.addContact(new Contact("", ""));
        // A non-Latin name and a phone with spaces must come back unchanged.
        MoreAppsHolder.addContact(new Contact("+972 50", "דנה"));

        Sheet sheet = export();

        assertEquals("Ann", sheet.getRow(0).getCell(0).getStringCellValue());
        // 050123 stays text, so its leading zero is kept.
        assertEquals("050123", sheet.getRow(0).getCell(1).getStringCellValue());
        assertNull(sheet.getRow(1));
        assertEquals("דנה", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("+972 50", sheet.getRow(2).getCell(1).getStringCellValue());
    }

    @Test
    public void aLongListIsWrittenWhole() throws Exception {
        // 3000 guests fill rows 0 to 2999; rows 0, 999, 1998 and 2997 are checked.
        for (int i = 0; i < 3000; i++) {
            MoreAppsHolder.addContact(new Contact("05" + i, "Guest " + i));
        }

        Sheet sheet = export();

        assertEquals(2999, sheet.getLastRowNum());
        for (int i = 0; i < 3000; i += 999) {
            Row row = sheet.getRow(i);
            assertEquals("Guest " + i, row.getCell(0).getStringCellValue());
            assertEquals("05" + i, row.getCell(1).getStringCellValue());
        }
    }
}
