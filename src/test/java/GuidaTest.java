import javax.swing.JTextArea;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GuidaTest {

    // J34: la Guida testuale mostra, in sola lettura, il testo di Help/XMLStudio.txt
    @Test
    public void guidaTestualeMostraIlFileDiGuida() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Guida testuale");
        Guida g = Utente.attendi(() -> Utente.trova(Guida.class));
        JTextArea testo = Utente.tutti(g.getContentPane(), JTextArea.class).get(0);
        assertTrue(testo.getText().startsWith("XMLStudio - Guida testuale"));
        assertTrue(testo.getText().contains("Crea dtd da documento xml"));
        assertFalse(testo.isEditable());
        javax.swing.SwingUtilities.invokeAndWait(() -> Utente.premi(g, "OK"));
        u.attendiFine();
    }
}
