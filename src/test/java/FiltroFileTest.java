/*
 * Checks that the filter accepts a directory and names ending in .xml in either case, rejects
 * other names and returns its description unchanged.
 */
import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FiltroFileTest {

    // Cartelle e file con l'estensione, in maiuscolo o minuscolo; nient'altro
    @Test
    public void accettaCartelleEdEstensioneSenzaBadareAlleMaiuscole() {
        FiltroFile f = new FiltroFile("xml", "File xml *.XML");
        assertTrue(f.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertTrue(f.accept(new File("a.xml")));
        assertTrue(f.accept(new File("A.XML")));
        assertFalse(f.accept(new File("a.txt")));
        // There is no dot before xml, so the suffix .xml does not match.
        assertFalse(f.accept(new File("axml")));
        assertEquals("File xml *.XML", f.getDescription());
    }
}
