/*
 * Tests the File menu through Utente: opening .xml and .txt files, Nuovo, Chiudi, saving, the
 * recent files kept in Risorse/XMLStudio.his and in the File menu, text printing to a file, paged
 * graphic printing and exit. Graphic printing runs on a fake PrintJob, Stampante, whose Pagina
 * graphics record each drawn string per page. Exit is caught by a SecurityManager that records the
 * exit code instead of ending the JVM.
 */
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuFileTest {

    /**
     * Two lines, each ending in a newline, used as the body of most documents here.
     */
    static final String TESTO = "prima riga\nseconda riga\n";

    // Un .xml aperto riempie il testo; Nuovo offre di salvarlo, poi svuota testo e albero
    @Test
    public void apriXmlPoiNuovo() throws Exception {
        Utente u = Utente.nuovo();
        u.apri(Utente.file("doc.xml", "<documento>\n" + TESTO + "</documento>"));
        assertEquals("XMLStudio - doc.xml", u.studio.getTitle());
        assertEquals("<documento>\n" + TESTO + "</documento>", u.studio.areaTesto.getText());

        u.esegui("Nuovo");
        // No skips saving, so the file on disk stays as it was.
        assertEquals("Si desidera salvare il file corrente doc.xml?", u.rispondi(JOptionPane.NO_OPTION));
        u.attendiFine();
        assertEquals("", u.studio.areaTesto.getText());
        assertEquals("XMLStudio", u.studio.getTitle());
        assertEquals("Nuovo file.", u.studio.stato.getText());
        JTree albero = Utente.tutti(u.studio.getContentPane(), JTree.class).get(0);
        // The tree is the first JTree in the content pane; its root label shows that it is empty.
        assertEquals("Albero xml vuoto", albero.getModel().getRoot().toString());
    }

    // Un .txt aperto, con Si' alla domanda, diventa un documento xml salvato col nome dato
    @Test
    public void apriTxtCreaDocumentoXml() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Apri..");
        u.scegli(Utente.file("note.txt", TESTO));
        // Yes wraps the text in the prolog and a <documento> root, then asks for the name to save
        // it under.
        assertEquals("Si desidera creare il documento Xml?", u.rispondi(JOptionPane.YES_OPTION));
        File xml = new File("note.xml").getAbsoluteFile();
        u.scegli(xml);
        Utente.attendiThread(ApriFileThread.class);
        assertEquals("<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n<documento>\n"
            + TESTO + "</documento>", Files.readString(xml.toPath()));
        assertEquals("XMLStudio - note.xml", u.studio.getTitle());
    }

    // Chiudi offre il salvataggio, svuota e nasconde il testo
    @Test
    public void chiudi() throws Exception {
        Utente u = Utente.nuovo();
        u.apri(Utente.file("doc.xml", TESTO));
        u.esegui("Chiudi");
        u.rispondi(JOptionPane.NO_OPTION);
        u.attendiFine();
        assertEquals("", u.studio.areaTesto.getText());
        // Besides emptying the text area, Chiudi hides it.
        assertFalse(u.studio.areaTesto.isVisible());
        assertEquals("XMLStudio", u.studio.getTitle());
    }

    // Salva come... scrive il file e lo mette in testa agli ultimi file; Salva riscrive lo stesso file
    @Test
    public void salvaComePoiSalva() throws Exception {
        Utente u = Utente.nuovo();
        File f = salvaTestoCome(u, "salvato.txt");
        assertEquals(TESTO, Files.readString(f.toPath()));
        assertEquals("XMLStudio - salvato.txt", u.studio.getTitle());
        // The saved file must be the first line of the history file and the text of the last File
        // menu item.
        assertEquals(f.getPath(), Files.readAllLines(new File("Risorse/XMLStudio.his").toPath()).get(0));
        JMenu file = u.studio.getJMenuBar().getMenu(0);
        assertEquals(f.getPath(), file.getItem(file.getItemCount() - 1).getText());

        // Appended on the Event Dispatch Thread, where Swing components must be changed.
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.append("terza riga\n"));
        u.esegui("Salva");
        u.attendiFine();
        assertEquals(TESTO + "terza riga\n", Files.readString(f.toPath()));
        assertEquals("File salvato.txt salvato.", u.studio.stato.getText());
    }

    // Un file recente scelto dal menu File viene ricaricato e torna in testa all'elenco; uno
    // cancellato lascia il testo e l'undo come erano
    @Test
    public void fileRecenteDalMenu() throws Exception {
        Utente.prepara();
        File a = Utente.file("a.xml", "<a/>"), b = Utente.file("b.xml", "<b/>");
        // The history lists b before a, so the last File menu item must show a.
        Files.writeString(new File("Risorse/XMLStudio.his").toPath(), b.getPath() + "\n" + a.getPath() + "\n");
        Utente u = Utente.avvia();
        JMenu file = u.studio.getJMenuBar().getMenu(0);
        JMenuItem voce = file.getItem(file.getItemCount() - 1);
        assertEquals(a.getPath(), voce.getText());

        SwingUtilities.invokeAndWait(voce::doClick);
        Utente.attendiThread(ApriUltimoFileThread.class);
        assertEquals("<a/>", u.studio.areaTesto.getText());
        assertEquals("XMLStudio - a.xml", u.studio.getTitle());
        // Reopening a moves it to the head of the history, so the order becomes a, b.
        assertEquals(List.of(a.getPath(), b.getPath()), Files.readAllLines(new File("Risorse/XMLStudio.his").toPath()));

        // un file recente cancellato da' il messaggio e lascia registrare le modifiche
        Files.delete(b.toPath());
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.append("x"));
        JMenu rifatto = u.studio.getJMenuBar().getMenu(0);
        SwingUtilities.invokeAndWait(rifatto.getItem(rifatto.getItemCount() - 1)::doClick);
        u.rispondi(JOptionPane.NO_OPTION);
        Utente.attendiThread(ApriUltimoFileThread.class);
        assertEquals("Probabilmente e' stato cancellato un file relativo ad ultimi file aperti.", u.studio.stato.getText());
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.append("y"));
        u.esegui("Annulla");
        u.attendiFine();
        // Annulla undoes only y: the failed reopen left the text and the undo history alone, so x
        // stays.
        assertEquals("<a/>x", u.studio.areaTesto.getText());
    }

    // Le stampe testuali scrivono il testo su lpt1 o sul percorso dato; senza testo solo un messaggio
    @Test
    public void stampeTestuali() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Stampa (Windows)");
        assertEquals("Non vi e' testo da stampare.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        // With no text nothing is written, so no lpt1 file appears in the working directory.
        assertFalse(new File("lpt1").exists());

        u.scrivi(TESTO, 0);
        u.esegui("Stampa (Windows)");
        u.attendiFine();
        // Here lpt1 is an ordinary file in the working directory, read back to check the printed
        // text.
        assertEquals(TESTO, Files.readString(new File("lpt1").toPath()));
        u.esegui("Stampa (passando stringa)");
        u.compila("Ok", "stampante.txt");
        u.attendiFine();
        assertEquals(TESTO, Files.readString(new File("stampante.txt").toPath()));
    }

    // Ogni riga va stampata; una riga che supera l'altezza della pagina apre una pagina nuova
    @Test
    public void stampaGraficaVaAPaginaNuova() {
        // A 40-pixel page holds only a few lines, so five lines must spread over more than one
        // page.
        Stampante s = new Stampante(40);
        new StampaGrafica(s, s.getGraphics(), "uno\ndue\ntre\nquattro\ncinque", "doc.xml");
        int perPagina = s.pagine.get(0).size();
        // Line height is not fixed here, so only bounds are checked: each page holds at least one
        // line and fewer than five, no later page holds more than the first, and all lines appear
        // in order.
        assertTrue(perPagina >= 1 && perPagina < 5);
        List<String> tutte = new ArrayList<>();
        for (List<String> p : s.pagine) { assertTrue(p.size() <= perPagina); tutte.addAll(p); }
        assertEquals(List.of("uno", "due", "tre", "quattro", "cinque"), tutte);
        assertTrue(s.pagine.size() > 1);
    }

    // Uscita offre di salvare il testo (e il file tag), poi termina il programma
    @Test
    public void uscitaSalvaETermina() throws Exception {
        Utente u = Utente.nuovo();
        File f = salvaTestoCome(u, "uscita.txt");
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.append("fine\n"));

        // The security manager turns System.exit into an exception and keeps the code; finally
        // removes it so later tests run normally.
        UscitaBloccata uscita = new UscitaBloccata();
        System.setSecurityManager(uscita);
        try {
            u.esegui("Uscita");
            // Yes saves the text appended after the first save; No skips saving the tag file.
            assertEquals("Si desidera salvare il file corrente uscita.txt?", u.rispondi(JOptionPane.YES_OPTION));
            assertEquals("Si desidera salvare il file corrente XMLStudio.xml relativo ai tag xml?", u.rispondi(JOptionPane.NO_OPTION));
            u.attendiFine();
        } finally { System.setSecurityManager(null); }
        // Exit code 0 and the appended line on disk show that the save happened before the exit.
        assertEquals(Integer.valueOf(0), uscita.codice);
        assertEquals(TESTO + "fine\n", Files.readString(f.toPath()));
    }

    // Un testo nuovo, salvato con Salva come... nel file dato
    static File salvaTestoCome(Utente u, String nome) throws Exception {
        u.scrivi(TESTO, 0);
        u.esegui("Salva come...");
        // The absolute path is the one the history and the menu tests compare against.
        File f = new File(nome).getAbsoluteFile();
        u.scegli(f);
        u.attendiFine();
        return f;
    }

    // Ferma System.exit per il test, ricordandone il codice
    static class UscitaBloccata extends SecurityManager {
        volatile Integer codice;
        /**
         * Allowing every other permission keeps the test running and lets setSecurityManager(null)
         * remove this manager.
         */
        public void checkPermission(Permission p) { }
        /**
         * Throwing stops the exit, so the JVM and the test go on.
         */
        public void checkExit(int stato) { codice = stato; throw new SecurityException("uscita"); }
    }

    // Una stampante (dispositivo) finta: ogni pagina raccoglie le righe disegnate
    static class Stampante extends PrintJob {
        /**
         * Holds one list of drawn strings per page, in order; each call to getGraphics adds a new
         * page.
         */
        final List<List<String>> pagine = new ArrayList<>();
        final int altezza;
        Stampante(int altezza) { this.altezza = altezza; }

        public Graphics getGraphics() {
            List<String> pagina = new ArrayList<>();
            pagine.add(pagina);
            return new Pagina(this, pagina);
        }
        public java.awt.Dimension getPageDimension() { return new java.awt.Dimension(200, altezza); }
        public int getPageResolution() { return 72; }
        public boolean lastPageFirst() { return false; }
        public void end() { }
    }

    static class Pagina extends DebugGraphics implements java.awt.PrintGraphics {
        final PrintJob job;
        final List<String> righe;
        Pagina(PrintJob job, List<String> righe) {
            // DebugGraphics wraps a real Graphics from a 200x200 image, so calls other than
            // drawString still have a target.
            super(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
            this.job = job;
            this.righe = righe;
        }
        /**
         * Only the text is kept; the position is ignored.
         */
        public void drawString(String s, int x, int y) { righe.add(s); }
        public PrintJob getPrintJob() { return job; }
    }
}
