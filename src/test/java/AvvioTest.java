/*
 * Starts the editor from prepared files and checks what it loads at startup: frame title and
 * width, a non-null hb, the last recent file in the File menu, the default tag tree and a visible
 * text area.
 */
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.tree.TreeNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AvvioTest {

    // Finestra, guida JavaHelp, ultimi file nel menu File e tag predefiniti nel pannello
    @Test
    public void avvioCaricaImpostazioniUltimiFileETag() throws Exception {
        Utente.prepara();
        File recente = new File("recente.xml").getAbsoluteFile();
        Files.writeString(recente.toPath(), "<documento/>");
        // The history file holds one line, so that path must be the text of the last File menu
        // item.
        Files.writeString(new File("Risorse/XMLStudio.his").toPath(), recente.getPath() + "\n");

        Utente u = Utente.avvia();
        assertEquals("XMLStudio", u.studio.getTitle());
        assertEquals(800, u.studio.getWidth());
        assertNotNull(u.studio.hb);

        JMenu file = u.studio.getJMenuBar().getMenu(0);
        assertEquals(recente.getPath(), file.getItem(file.getItemCount() - 1).getText());

        XmlTag pannello = Utente.trova(XmlTag.class);
        TreeNode radice = (TreeNode) pannello.alberoXmlTag.getModel().getRoot();
        assertEquals("<tag>", radice.toString());
        // The default tag file gives the tag tree root five children, the first being <capitolo>.
        assertEquals(5, radice.getChildCount());
        assertEquals("<capitolo>", radice.getChildAt(0).toString());
        assertTrue(u.studio.areaTesto.isShowing());
    }
}
