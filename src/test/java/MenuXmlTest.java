import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuXmlTest {

    static final String DOCUMENTO =
        "<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n<documento>\n"
        + "<capitolo numero=\"1\">Testo <b>misto</b> con <i>corsivo</i>.\n"
        + "<paragrafo id=\"p1\" lingua=\"it\">Primo</paragrafo>\n"
        + "<paragrafo id=\"p2\">Secondo <b>forte</b></paragrafo>\n"
        + "</capitolo>\n<separatore/>\n</documento>";

    // J23 e J17: la dtd creata dal documento, messa nel DOCTYPE, lo rende valido
    @Test
    public void dtdCreataRendeValidoIlDocumento() throws Exception {
        Utente u = creaDtdEDocumentoValido();
        assertTrue(u.studio.areaTesto.getText().contains("<!DOCTYPE documento SYSTEM \"./doc.dtd\">\n<documento>"));

        u.esegui("Verifica documento xml valido");
        u.rispondi(JOptionPane.YES_OPTION);
        assertEquals("Il documento doc.xml e' valido: e' possibile creare l'albero di parsing.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
    }

    // J17: un elemento che la dtd non dichiara rende il documento non valido
    @Test
    public void elementoNonDichiaratoNonEValido() throws Exception {
        Utente u = creaDtdEDocumentoValido();
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.insert("<estraneo/>", u.studio.areaTesto.getText().indexOf("<separatore/>")));

        u.esegui("Verifica documento xml valido");
        u.rispondi(JOptionPane.YES_OPTION);
        String errori = "", messaggio;
        while (!(messaggio = u.rispondi(JOptionPane.OK_OPTION)).equals("Il documento doc.xml non e' valido.")) {
            assertTrue(messaggio, messaggio.startsWith("Il documento non e' valido: "));
            errori += messaggio;
        }
        assertTrue(errori, errori.contains("Element type \"estraneo\" must be declared"));
        u.attendiFine();
    }

    static Utente creaDtdEDocumentoValido() throws Exception {
        Utente u = Utente.nuovo();
        File doc = new File("doc.xml");
        Files.writeString(doc.toPath(), DOCUMENTO);
        u.apri(doc);

        u.esegui("Crea dtd e documento xml valido");
        u.rispondi(JOptionPane.YES_OPTION);
        assertEquals("Il documento doc.xml e' ben formato: e' possibile creare l'albero di parsing.", u.rispondi(JOptionPane.OK_OPTION));
        assertTrue(u.rispondi(JOptionPane.OK_OPTION).endsWith("doc.dtd e' stato creato."));
        assertEquals("Il documento doc.xml e' ora valido.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        assertTrue(new File("doc.dtd").isFile());
        return u;
    }
}
