/*
 * Drives the text editor as a user would, through the Utente helper, and checks its editing,
 * search, replace and go-to-line commands. Each test builds its own Utente and issues commands by
 * their menu label. Dialogs are filled in with compila or answered with rispondi. Each command is
 * followed by attendiFine before the text area, its selection or the status label are read. Direct
 * edits to the Swing components go through invokeAndWait, so they run on the event thread in order
 * with the commands. The fixed sample text TESTO gives the offsets the assertions expect.
 */
import java.awt.event.WindowEvent;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ModificaRicercaTest {

    static final String TESTO = "Alfa beta\nALFA <tag> alfa\n<tag/> beta fine\n";

    /**
     * Formats the selection as "start-end", for example "0-4". It is read through Utente.attendi,
     * so the value comes from a supplier run by that helper rather than straight from the test
     * thread.
     */
    String selezione(Utente u) throws Exception {
        return Utente.attendi(() -> u.studio.areaTesto.getSelectionStart() + "-" + u.studio.areaTesto.getSelectionEnd());
    }

    // Annulla toglie l'ultima modifica, Ripristina la rimette; un Apri.. annullato non ferma
    // la registrazione delle modifiche
    @Test
    public void annullaRipristina() throws Exception {
        Utente u = Utente.nuovo();
        // The two appends must count as separate edits: the single Annulla below is expected to
        // remove only " due".
        SwingUtilities.invokeAndWait(() -> { u.studio.areaTesto.append("uno"); u.studio.areaTesto.append(" due"); });
        u.esegui("Annulla");
        u.attendiFine();
        assertEquals("uno", u.studio.areaTesto.getText());
        u.esegui("Ripristina");
        u.attendiFine();
        assertEquals("uno due", u.studio.areaTesto.getText());

        // Opening the file chooser and then cancelling it must not stop undo. The test waits for
        // the ApriFileThread to end before editing again.
        u.esegui("Apri..");
        JFileChooser scelta = Utente.attendi(() -> Utente.trova(JFileChooser.class));
        SwingUtilities.invokeAndWait(scelta::cancelSelection);
        Utente.attendiThread(ApriFileThread.class);
        // The "1" appended after the cancelled open must be the edit that Annulla removes, leaving
        // "uno due".
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.append("1"));
        u.esegui("Annulla");
        u.attendiFine();
        assertEquals("uno due", u.studio.areaTesto.getText());
    }

    // Copia e Incolla, Taglia, Seleziona tutto
    @Test
    public void tagliaCopiaIncollaSelezionaTutto() throws Exception {
        Utente u = Utente.nuovo();
        u.scrivi("alfa beta\ngamma", 0);
        // Selects "beta" (5-9). The caret at 15 is then the end of the 15-character text, so
        // pasting gives "gammabeta".
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.select(5, 9));
        u.esegui("Copia");
        u.attendiFine();
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.setCaretPosition(15));
        u.esegui("Incolla");
        u.attendiFine();
        assertEquals("alfa beta\ngammabeta", u.studio.areaTesto.getText());
        // Selecting 0-5 cuts "alfa " with its space, leaving "beta\ngammabeta" of 14 characters,
        // so Seleziona tutto gives "0-14".
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.select(0, 5));
        u.esegui("Taglia");
        u.attendiFine();
        assertEquals("beta\ngammabeta", u.studio.areaTesto.getText());
        u.esegui("Seleziona tutto");
        u.attendiFine();
        assertEquals("0-14", selezione(u));
    }

    // La barra di stato segue il cursore
    @Test
    public void rigaEColonnaNellaBarraDiStato() throws Exception {
        Utente u = Utente.nuovo();
        u.scrivi(TESTO, 12);
        // Finds the position label by its "Riga:" prefix among all labels in the content pane. It
        // returns null until such a label exists, so the helper can wait.
        JLabel posizione = Utente.attendi(() -> {
            for (JLabel l : Utente.tutti(u.studio.getContentPane(), JLabel.class))
                if (l.getText().startsWith("Riga:")) return l;
            return null;
        });
        assertEquals("Riga: 2 Colonna: 3", posizione.getText().trim());
    }

    // Trova ignora le maiuscole, Trova successivo va avanti fino a "non trovato"; Trova tag;
    // un Trova chiuso dalla finestra non cerca di nuovo la parola precedente
    @Test
    public void trovaTrovaTagETrovaSuccessivo() throws Exception {
        Utente u = Utente.nuovo();
        u.scrivi(TESTO, 0);
        u.esegui("Trova");
        u.compila("Ok", "ALFA");
        u.attendiFine();
        assertEquals("0-4", selezione(u));
        for (String atteso : new String[] {"10-14", "21-25"}) {
            u.esegui("Trova successivo");
            u.attendiFine();
            assertEquals(atteso, selezione(u));
        }
        // A fourth search past "alfa" at 21-25 reports the end of the file in the status bar. The
        // expected message shows the word in lower case even though "ALFA" was typed.
        u.esegui("Trova successivo");
        u.attendiFine();
        assertEquals("Vocabolo alfa non trovato: superata la fine del file.", u.studio.stato.getText());

        // Trova tag selects "<" plus the name: 15-19 is "<tag" inside "<tag>", and the next match
        // 26-30 is "<tag" inside "<tag/>".
        u.esegui("Trova tag");
        u.compila("Ok", "tag");
        u.attendiFine();
        assertEquals("15-19", selezione(u));
        u.esegui("Trova successivo");
        u.attendiFine();
        assertEquals("26-30", selezione(u));

        // With the caret at 5, closing the Trova dialog from its window must leave the selection
        // empty at 5-5. Any new match of "tag" would have moved it.
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.setCaretPosition(5));
        u.esegui("Trova");
        CreaDialog d = Utente.attendi(() -> Utente.trova(CreaDialog.class));
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        u.attendiFine();
        assertEquals("5-5", selezione(u));
    }

    // Sostituisci Manuale chiede per ogni occorrenza, Automatica le sostituisce tutte;
    // Annulla non sostituisce le parole della ricerca precedente; una sostituzione che contiene la
    // parola cercata non viene cercata di nuovo
    @Test
    public void sostituisciManualeEAutomatica() throws Exception {
        Utente u = Utente.nuovo();
        u.scrivi(TESTO, 0);
        u.esegui("Sostituisci");
        // Manual mode asks once per match. Yes, No, Yes replace "Alfa" at 0 and "alfa" at 21 and
        // keep "ALFA" at 10, which shows matches are found whatever their case.
        u.compila("Ok", "alfa", "omega");
        u.rispondi("Manuale");
        assertEquals("Si desidera sostituire alfa con omega?", u.rispondi(JOptionPane.YES_OPTION));
        u.rispondi(JOptionPane.NO_OPTION);
        u.rispondi(JOptionPane.YES_OPTION);
        u.attendiFine();
        assertEquals("omega beta\nALFA <tag> omega\n<tag/> beta fine\n", u.studio.areaTesto.getText());

        u.esegui("Sostituisci");
        // Cancelling the dialog must not rerun the previous replacement. The next call uses new
        // words, and the expected text has no further "alfa" change.
        u.compila("Annulla");
        u.attendiFine();
        u.esegui("Sostituisci");
        // Both "beta" are replaced. The expected text has "gamma" in lower case even though
        // "Gamma" was typed.
        u.compila("Ok", "BETA", "Gamma");
        u.rispondi("Automatica");
        u.attendiFine();
        assertEquals("omega gamma\nALFA <tag> omega\n<tag/> gamma fine\n", u.studio.areaTesto.getText());

        // Replacing "Rossi" (6-11) with "de rossi" adds three characters. After the first Yes the
        // action is still running, and the next match is the second Rossi shifted from 19-24 to
        // 22-27, not the "rossi" just inserted at 9-14.
        u.scrivi("Mario Rossi e Anna Rossi", 0);
        u.esegui("Sostituisci");
        u.compila("Ok", "rossi", "de rossi");
        u.rispondi("Manuale");
        u.rispondi(JOptionPane.YES_OPTION);
        assertFalse(u.fineAzione());
        assertEquals("22-27", selezione(u));
        // Cancel ends manual mode before the second match is changed. The text is then rewritten
        // so the automatic run starts from the original sentence.
        u.rispondi(JOptionPane.CANCEL_OPTION);
        u.attendiFine();
        u.scrivi("Mario Rossi e Anna Rossi", 0);
        u.esegui("Sostituisci");
        u.compila("Ok", "rossi", "de rossi");
        u.rispondi("Automatica");
        u.attendiFine();
        assertEquals("Mario de rossi e Anna de rossi", u.studio.areaTesto.getText());
    }

    // Vai a linea, anche sull'ultima riga senza a capo, con numeri non validi; Memorizza
    // numero linea e Vai a numero linea
    @Test
    public void vaiALineaEMemorizzaLinea() throws Exception {
        Utente u = Utente.nuovo();
        // Before any line number is stored, Vai a numero linea only shows a message that the OK
        // answer closes.
        u.esegui("Vai a numero linea");
        assertEquals("E' prima necessario memorizzare un numero di linea al quale spostarsi.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();

        u.scrivi(TESTO, 0);
        u.esegui("Vai a linea");
        u.compila("Vai", "2");
        u.attendiFine();
        assertEquals("10-25", selezione(u));
        // The last line has no trailing newline, yet it must still be selected in full as
        // "ultima".
        u.scrivi("uno\ndue\nultima", 0);
        u.esegui("Vai a linea");
        u.compila("Vai", "3");
        u.attendiFine();
        assertEquals("ultima", u.studio.areaTesto.getSelectedText());
        u.scrivi(TESTO, 0);
        // "5" is beyond the lines of TESTO and "due" is not a number. Both get the same status
        // message, built from the text as typed.
        for (String numero : new String[] {"5", "due"}) {
            u.esegui("Vai a linea");
            u.compila("Vai", numero);
            u.attendiFine();
            assertEquals(numero + " non e' un numero di linea valido.", u.studio.stato.getText());
        }

        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.setCaretPosition(28));
        u.esegui("Memorizza numero linea");
        u.attendiFine();
        assertEquals("Memorizzato numero linea 3.", u.studio.stato.getText());
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.setCaretPosition(0));
        u.esegui("Vai a numero linea");
        u.attendiFine();
        assertEquals("26-42", selezione(u));
    }
}
