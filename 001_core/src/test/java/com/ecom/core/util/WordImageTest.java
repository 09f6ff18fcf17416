/*
 * Tests WordHelper, which fills ${key} placeholders in a .docx template and appends rows to its
 * table, and ImageUtil's resizing, cropping, size reading and format naming. template() builds a
 * small Word document in memory with POI, so the filling test needs no input file. The image tests
 * draw blank PNGs of chosen sizes in a temporary folder and read the results back through
 * ImageUtil.getImageSize.
 */
package com.ecom.core.util;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordImageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] template() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        // Paragraphs with one key, no key and two keys cover each replacement case; the one-row,
        // three-column table receives the data rows.
        doc.createParagraph().createRun().setText("Dear ${name},");
        doc.createParagraph().createRun().setText("plain");
        doc.createParagraph().createRun().setText("${name} on ${day}");
        XWPFTable table = doc.createTable(1, 3);
        table.getRow(0).getCell(0).setText("H");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.write(out);
        return out.toByteArray();
    }

    @Test
    public void wordTemplateFillsKeysAndAppendsRows() throws Exception {
        // The second row is shorter than the table, so its missing cells are expected to come out
        // empty.
        List<List<String>> rows = Arrays.asList(Arrays.asList("a1", "a2", "a3"), Arrays.asList("b1"));
        Map<String, String> para = new HashMap<String, String>();
        para.put("name", "Ann");
        para.put("day", "Monday");
        byte[] bs = WordHelper.buildWord2Bytes(new ByteArrayInputStream(template()), rows, para);
        XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(bs));
        assertEquals("Dear Ann,", doc.getParagraphs().get(0).getText());
        assertEquals("plain", doc.getParagraphs().get(1).getText());
        assertEquals("Ann on Monday", doc.getParagraphs().get(2).getText());
        XWPFTable table = doc.getTables().get(0);
        // One header row plus the two appended rows.
        assertEquals(3, table.getNumberOfRows());
        assertEquals("a3", table.getRow(1).getCell(2).getText());
        assertEquals("b1", table.getRow(2).getCell(0).getText());
        assertEquals("", table.getRow(2).getCell(1).getText());
    }

    @Test
    public void wordMainRunsOnItsOwnPaths() throws Exception {
        // WordHelper.main reads and writes fixed paths under /Users, so the test creates its input
        // there and removes what it made, including /Users itself when it did not exist before.
        File users = new File("/Users");
        boolean existed = users.exists();
        File in = new File("/Users/demo/workspace/test2/src/test/resources/A1x.docx");
        File out = new File("/Users/demo/Public/export/A2x.docx");
        FileUtils.writeByteArrayToFile(in, template());
        try {
            WordHelper.main(new String[0]);
            XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(FileUtils.readFileToByteArray(out)));
            // main fills the name key with its own fixed value.
            assertEquals("Dear 中文name,", doc.getParagraphs().get(0).getText());
        } finally {
            in.delete();
            out.delete();
            if (!existed) FileUtils.deleteDirectory(users);
        }
    }

    private File image(String name, int width, int height) throws Exception {
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static int[] size(File file) throws Exception {
        return ImageUtil.getImageSize(FileUtils.readFileToByteArray(file));
    }

    @Test
    public void resizesByWidth() throws Exception {
        File wide = image("wide.png", 400, 200);
        File out = new File(tmp.getRoot(), "sub/out.png");
        // resize2 scales to the given width and keeps the aspect ratio, so 400x200 at width 100
        // becomes 100x50; an image already narrower than the width, such as 80x30, keeps its size.
        ImageUtil.resize2(wide, out, 100, "png");
        assertArrayEquals(new int[]{100, 50}, size(out));
        ImageUtil.resize2(image("narrow.png", 80, 30), out, 100, "png");
        assertArrayEquals(new int[]{80, 30}, size(out));

        // resize3 gives a square of the given size when the image is no taller than it is wide, so
        // 400x40 and 400x200 both become 100x100; the 200x400 image becomes 100x200, width 100
        // with the height scaled by the ratio.
        ImageUtil.resize3(image("flat.png", 400, 40), out, 100, "jpg");
        assertArrayEquals(new int[]{100, 100}, size(out));
        ImageUtil.resize3(wide, out, 100, "png");
        assertArrayEquals(new int[]{100, 100}, size(out));
        ImageUtil.resize3(image("tall.png", 200, 400), out, 100, "png");
        assertArrayEquals(new int[]{100, 200}, size(out));
    }

    @Test
    public void cutsInPlaceAndNamesFormats() throws Exception {
        File file = image("cut.png", 300, 200);
        // cutting writes the 50 by 40 region, offset by 10 and 20, back into the same file and
        // returns that same File object.
        assertSame(file, ImageUtil.cutting(file, 10, 20, 50, 40));
        assertArrayEquals(new int[]{50, 40}, size(file));
        // nothing is left open on the file
        for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        // Bytes that are not an image give -1 for both dimensions instead of an exception.
        assertArrayEquals(new int[]{-1, -1}, ImageUtil.getImageSize("not an image".getBytes()));
        // Content types are matched ignoring case, and the progressive JPEG type maps to jpg;
        // unknown or null types give null.
        assertEquals("jpg", ImageUtil.getImageFormat("image/PJPEG"));
        assertEquals("png", ImageUtil.getImageFormat("image/png"));
        assertEquals("bmp", ImageUtil.getImageFormat("image/x-ms-bmp"));
        assertNull(ImageUtil.getImageFormat("text/plain"));
        assertNull(ImageUtil.getImageFormat(null));
    }
}
