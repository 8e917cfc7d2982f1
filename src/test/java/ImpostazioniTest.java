/*
 * Exercises the settings menu and checks two things each time: the effect on the running editor
 * and the properties written to Risorse/XMLStudio.default, which salvate rereads from disk after
 * every action. The tests cover word wrap, font and colours, the working directory, the default
 * tag file and its error messages, window size with restart, a missing tag file at startup, look
 * and feel, and restoring the predefined settings.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ImpostazioniTest {

    static final File DEFAULT = new File("Risorse/XMLStudio.default");

    /**
     * Loads the defaults file fresh on each call, so a value only counts once it has been written
     * to disk.
     */
    static Properties salvate() throws Exception {
        Properties p = new Properties();
        try (FileReader r = new FileReader(DEFAULT)) { p.load(r); }
        return p;
    }

    // A capo automatico, Tipo carattere, Colore testo e Colore sfondo, sull'area di testo e nel file
    @Test
    public void aCapoCarattereEColori() throws Exception {
        Utente u = Utente.nuovo();
        // Each run of the item flips word wrap: the first turns it on and the second turns it off,
        // and each state must also be saved as "true" or "false".
        for (boolean atteso : new boolean[] {true, false}) {
            u.esegui("A capo automatico");
            u.attendiFine();
            assertEquals(atteso, u.studio.areaTesto.getLineWrap());
            assertEquals(String.valueOf(atteso), salvate().getProperty("wordwrap"));
        }
        // la voce del menu rifatto da Apri.. mostra l'impostazione in uso
        u.esegui("A capo automatico");
        u.attendiFine();
        // Opening a file rebuilds the menu, so the check box must take its state from the setting,
        // which is on again after the third toggle.
        u.apri(Utente.file("a.xml", "<a/>"));
        assertTrue(u.studio.jmi_wordwrap.getState());

        u.esegui("Tipo carattere");
        ImpostaFont scelta = Utente.attendi(() -> Utente.trova(ImpostaFont.class));
        SwingUtilities.invokeAndWait(() -> {
            List<JList> liste = Utente.tutti(scelta.getContentPane(), JList.class);
            // The three lists are taken in component order: family, style and size; Corsivo is
            // italic, saved as Font.ITALIC, which is 2.
            liste.get(0).setSelectedValue("Serif", false);
            liste.get(1).setSelectedValue("Corsivo", false);
            liste.get(2).setSelectedValue("14", false);
            Utente.premi(scelta, "Ok");
        });
        u.attendiFine();
        assertEquals(new Font("Serif", Font.ITALIC, 14), u.studio.areaTesto.getFont());
        Properties p = salvate();
        assertEquals(List.of("Serif", "2", "14"), List.of(p.getProperty("font"), p.getProperty("tipofont"), p.getProperty("dimensionefont")));

        Color rosso = new Color(200, 10, 10), giallo = new Color(250, 250, 200);
        // Both colour items go through the same steps; each saved value is the colour's getRGB
        // written as a decimal string.
        for (Object[] voce : new Object[][] {{"Colore testo", rosso, "colorefont"}, {"Colore sfondo", giallo, "coloresfondo"}}) {
            u.esegui((String) voce[0]);
            JColorChooser colori = Utente.attendi(() -> Utente.trova(JColorChooser.class));
            SwingUtilities.invokeAndWait(() -> { colori.setColor((Color) voce[1]); Utente.premi(SwingUtilities.getWindowAncestor(colori), "OK"); });
            u.attendiFine();
            assertEquals(String.valueOf(((Color) voce[1]).getRGB()), salvate().getProperty((String) voce[2]));
        }
        assertEquals(rosso, u.studio.areaTesto.getForeground());
        assertEquals(giallo, u.studio.areaTesto.getBackground());
    }

    // Directory di lavoro; File tag di default: un .xml esistente e' preso, un file non .xml
    // (anche con un nome di meno di quattro caratteri) o inesistente da' il suo messaggio e torna
    // a ./Tag/XMLStudio.xml
    @Test
    public void directoryEFileTagDiDefault() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Directory di lavoro");
        // No leads to the path prompt; Yes below resets the directory to ".".
        u.rispondi(JOptionPane.NO_OPTION);
        u.rispondi("/tmp/documenti");
        u.attendiFine();
        assertEquals("/tmp/documenti", salvate().getProperty("directory"));
        u.esegui("Directory di lavoro");
        u.rispondi(JOptionPane.YES_OPTION);
        u.attendiFine();
        assertEquals(".", salvate().getProperty("directory"));

        Utente.file("Tag/altro.xml", "<tag/>");
        u.esegui("File tag di default (.xml)");
        u.rispondi(JOptionPane.NO_OPTION);
        u.rispondi("./Tag/altro.xml");
        u.attendiFine();
        assertEquals("./Tag/altro.xml", salvate().getProperty("filexmltag"));

        Utente.file("Tag/ab", "<tag/>");
        // Each row holds an input and the end of its message: a name not ending in .xml, a name
        // too short to hold .xml, and a missing .xml file.
        String[][] errati = {{"./Risorse/XMLStudio.predefinito", "Il file di default per i tag deve essere xml."},
                             {"./Tag/ab", ". Il file di default per i tag deve essere xml."},
                             {"./Tag/manca.xml", "Attenzione, il file digitato e' inesistente."}};
        for (String[] errato : errati) {
            u.esegui("File tag di default (.xml)");
            u.rispondi(JOptionPane.NO_OPTION);
            u.rispondi(errato[0]);
            // Only the end is compared; for ./Tag/ab the expected ending also includes a full stop
            // before the usual text.
            assertTrue(u.rispondi(JOptionPane.OK_OPTION).endsWith(errato[1]));
            u.attendiFine();
            // After every rejected input the saved tag file falls back to ./Tag/XMLStudio.xml.
            assertEquals("./Tag/XMLStudio.xml", salvate().getProperty("filexmltag"));
        }
    }

    // Le quattro misure sono salvate e, dopo il riavvio, la finestra le usa; con un campo
    // vuoto non cambia nulla e i salvataggi seguenti restano completi
    @Test
    public void dimensioneFinestraERiavvio() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Dimensione finestra");
        // The empty height field must leave the size unchanged, so the save caused by the next
        // wrap toggle still holds 800 and 600.
        u.compila("Ok", "700", "", "300", "400");
        u.attendiFine();
        u.esegui("A capo automatico");
        u.attendiFine();
        Properties p = salvate();
        assertEquals(List.of("800", "600", "true"), List.of(p.getProperty("finestrax"), p.getProperty("finestray"), p.getProperty("wordwrap")));

        u.esegui("Dimensione finestra");
        u.compila("Ok", "700", "500", "300", "400");
        // Records the windows open before the restart, so nuovaFinestra can tell the new frame
        // from them.
        List<Window> vecchie = List.of(Window.getWindows());
        assertEquals("Si desidera riavviare l'editor per rendere effettive le nuove impostazioni?", u.rispondi(JOptionPane.YES_OPTION));
        u.attendiFine();
        p = salvate();
        assertEquals(List.of("700", "500", "300", "400"), List.of(p.getProperty("finestrax"), p.getProperty("finestray"), p.getProperty("divisorex"), p.getProperty("divisorey")));
        Utente nuovo = Utente.nuovaFinestra(vecchie);
        assertEquals(700, nuovo.studio.getWidth());
        assertEquals(500, nuovo.studio.getHeight());
        // The restart has disposed the old frame.
        assertFalse(u.studio.isDisplayable());
    }

    // Con il file tag di default mancante all'avvio le impostazioni si salvano lo stesso, con il
    // file tag predefinito
    @Test
    public void fileTagMancanteNonBloccaIlSalvataggio() throws Exception {
        Utente.prepara();
        // The default tag file is removed before startup, so the editor starts without it.
        Files.delete(new File("Tag/XMLStudio.xml").toPath());
        Utente u = Utente.avvia();
        u.esegui("A capo automatico");
        u.attendiFine();
        // The save still succeeds, and the tag file it stores is the predefined path.
        assertEquals("Aggiornamento del file XMLStudio.default avvenuto con successo.", u.studio.stato.getText());
        Properties p = salvate();
        assertEquals(List.of("true", "./Tag/XMLStudio.xml"), List.of(p.getProperty("wordwrap"), p.getProperty("filexmltag")));
    }

    // Motif e' applicato e salvato; Windows e Mac, assenti in questo JDK, stampano il messaggio
    // e lasciano l'aspetto in uso; il riavvio e' offerto
    @Test
    public void aspettoFinestra() throws Exception {
        Utente u = Utente.nuovo();
        // System.err is redirected for each look to capture the printed message; finally restores
        // it and the cross-platform look so later tests are not affected.
        PrintStream err = System.err;
        try {
            u.esegui("Motif");
            u.rispondi(JOptionPane.NO_OPTION);
            // Declining the restart still applies Motif at once and saves it.
            u.attendiFine();
            assertEquals("Motif", UIManager.getLookAndFeel().getID());
            assertEquals("Motif", salvate().getProperty("look"));

            for (String aspetto : new String[] {"Windows", "Mac"}) {
                ByteArrayOutputStream stampato = new ByteArrayOutputStream();
                System.setErr(new PrintStream(stampato, true));
                u.esegui(aspetto);
                assertEquals("Si desidera riavviare l'editor per rendere effettive le nuove impostazioni?", u.rispondi(JOptionPane.NO_OPTION));
                u.attendiFine();
                System.setErr(err);
                // Windows and Mac cannot be loaded here: the message is printed and Motif stays in
                // use, yet the chosen name is still saved.
                assertTrue(stampato.toString(), stampato.toString().startsWith("Non trovo la classe relativa al look e feel specificato: "));
                assertEquals("Motif", UIManager.getLookAndFeel().getID());
                assertEquals(aspetto, salvate().getProperty("look"));
            }
        } finally {
            System.setErr(err);
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
    }

    // Ripristina impostazioni predefinite copia XMLStudio.predefinito su XMLStudio.default
    @Test
    public void ripristinaPredefinite() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("A capo automatico");
        u.attendiFine();
        assertEquals("true", salvate().getProperty("wordwrap"));
        u.esegui("Ripristina impostazioni predefinite");
        u.rispondi(JOptionPane.NO_OPTION);
        u.attendiFine();
        // The whole file must match the predefined one byte for byte, not only the wrap property.
        assertArrayEquals(Files.readAllBytes(new File("Risorse/XMLStudio.predefinito").toPath()), Files.readAllBytes(DEFAULT.toPath()));
    }
}
