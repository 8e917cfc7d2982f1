/*
 * Drives the Help menu through Utente: the text guide dialog, the about box, and hb opened from
 * the menu and in context mode by a real mouse click. Each test ends by closing what it opened,
 * either by pressing OK on the Event Dispatch Thread or by hiding hb.
 */
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GuidaTest {

    // La Guida testuale mostra, in sola lettura, il testo di Help/XMLStudio.txt
    @Test
    public void guidaTestualeMostraIlFileDiGuida() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Guida testuale");
        // Waits until a Guida window exists; its constructor only returns once the modal dialog is
        // closed.
        Guida g = Utente.attendi(() -> Utente.trova(Guida.class));
        JTextArea testo = Utente.tutti(g.getContentPane(), JTextArea.class).get(0);
        assertTrue(testo.getText().startsWith("XMLStudio - Guida testuale"));
        assertTrue(testo.getText().contains("Crea dtd da documento xml"));
        assertFalse(testo.isEditable());
        // Pressing OK on the Event Dispatch Thread hides and disposes the dialog, so the action
        // can finish.
        SwingUtilities.invokeAndWait(() -> Utente.premi(g, "OK"));
        u.attendiFine();
    }

    // Informazioni sul programma mostra la finestra delle informazioni
    @Test
    public void informazioniSulProgramma() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Informazioni sul programma");
        AboutBox a = Utente.attendi(() -> Utente.trova(AboutBox.class));
        assertEquals("Informazioni sul programma", a.getTitle());
        assertTrue(Utente.testo(a.getContentPane()).startsWith("XMLStudio - Versione 1.0"));
        SwingUtilities.invokeAndWait(() -> Utente.premi(a, "OK"));
        u.attendiFine();
    }

    // Guida del programma apre JavaHelp su "top"; Guida contestuale, poi un clic sull'area di
    // testo, mostra la pagina di oggettoJTextArea
    @Test
    public void guidaJavaHelpEContestuale() throws Exception {
        Utente u = Utente.nuovo();
        u.clicca(voce(u, "Guida del programma"));
        u.attendiFine();
        // The lambda yields null until hb is displayed, and true from then on.
        assertTrue(Utente.attendi(() -> u.studio.hb.isDisplayed() ? true : null));
        assertEquals("top", u.studio.hb.getCurrentID().id);
        SwingUtilities.invokeAndWait(() -> u.studio.hb.setDisplayed(false));

        u.clicca(voce(u, "Guida contestuale"));
        // The robot needs the text area's screen position; a point 20 pixels right of and below
        // its corner lies inside the area.
        Point p = Utente.attendi(() -> u.studio.areaTesto.isShowing() ? u.studio.areaTesto.getLocationOnScreen() : null);
        Robot robot = new Robot();
        robot.mouseMove(p.x + 20, p.y + 20);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        u.attendiFine();
        assertTrue(Utente.attendi(() -> u.studio.hb.isDisplayed() ? true : null));
        assertEquals("oggettoJTextArea", u.studio.hb.getCurrentID().id);
        SwingUtilities.invokeAndWait(() -> u.studio.hb.setDisplayed(false));
    }

    /**
     * Finds an item by its text in the last menu of the bar and fails the test with that text if
     * there is none.
     */
    static JMenuItem voce(Utente u, String testo) {
        JMenu aiuto = u.studio.getJMenuBar().getMenu(u.studio.getJMenuBar().getMenuCount() - 1);
        for (int i = 0; i < aiuto.getItemCount(); i++)
            if (testo.equals(aiuto.getItem(i).getText())) return aiuto.getItem(i);
        throw new AssertionError(testo);
    }
}
