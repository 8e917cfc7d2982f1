/*
 * Tests the XML tag panel XmlTag through the Utente helper: creating, opening and saving tag
 * files, editing tree nodes and attributes, and which menu items and buttons are enabled. A tree
 * node is selected by building its TreePath from the root, and each change is checked in both the
 * Swing tree and the DOM held in documentoXmlTag. File tests read the written files as ISO-8859-1
 * and parse them again with the JDK DOM parser. One test writes its own Tag/XMLStudio.xml and
 * starts XMLStudio.main, then finds the new window by comparing it with the windows that already
 * existed.
 */
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TagTest {

    /**
     * The sample has attributes and text containing the escaped characters &quot;, &amp; and &lt;,
     * a non-ASCII character, a comment and a nested element, so saving and reloading exercises
     * entities, encoding and comments.
     */
    static final String TAG = "<?xml version=\"1.0\"?>\n<libro anno=\"2001\" titolo=\"&quot;R&amp;S&quot; &lt; 2\">\n  <capitolo n=\"1\">Città uno</capitolo>\n  <!-- indice -->\n"
        + "  <capitolo n=\"2\"><nota>Nota &amp; &lt;fine></nota></capitolo>\n</libro>";

    // Crea nuovo file tag (nome non valido rifiutato; il nuovo documento non ha file, Salva file
    // tag non scrive su quello di prima), Apre file tag (un file non ben formato lascia l'albero),
    // Salva nome file tag e Salva file tag scrivono il file ordinato, con commenti ed entita'
    // che si rileggono
    @Test
    public void creaApreESalvaFileTag() throws Exception {
        Utente u = Utente.nuovo();
        XmlTag pannello = Utente.trova(XmlTag.class);
        u.esegui("Crea nuovo file tag (.xml)");
        // The No answers the prompt to save the current default file. "1a" is then rejected as a
        // root name because it starts with a digit.
        assertEquals("Si desidera salvare il file corrente XMLStudio.xml relativo ai tag xml?", u.rispondi(JOptionPane.NO_OPTION));
        u.rispondi("1a");
        assertEquals("E' stato inserito un nome di tag relativo al nodo radice non valido.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        // The second attempt uses the panel's button rather than the menu, and creates a root
        // named "raccolta".
        u.clicca(pannello.nuovotag);
        u.rispondi(JOptionPane.NO_OPTION);
        u.rispondi("raccolta");
        u.attendiFine();
        assertEquals("<raccolta>", radice(pannello).toString());
        // The default file's bytes are read before Salva so the later comparison proves the new,
        // unsaved document did not overwrite the file loaded before it.
        byte[] tagDiDefault = Files.readAllBytes(new File("Tag/XMLStudio.xml").toPath());
        u.clicca(pannello.salvatag);
        u.attendiFine();
        assertArrayEquals(tagDiDefault, Files.readAllBytes(new File("Tag/XMLStudio.xml").toPath()));

        // Opening runs on an XmlTag thread, so the test waits for it before reading the tree root.
        u.clicca(pannello.apritag);
        u.scegli(Utente.file("libro.xml", TAG));
        Utente.attendiThread(XmlTag.class);
        TreeNode libro = radice(pannello);
        assertEquals("<libro>", libro.toString());
        // Only element children count here. The comment in the source is expected not to appear as
        // a child of libro in the tree.
        assertEquals(List.of("<capitolo>", "<capitolo>"), MenuXmlTest.figli(libro));
        assertEquals("Città uno", libro.getChildAt(0).getChildAt(0).toString());
        assertEquals("<nota>", libro.getChildAt(1).getChildAt(0).toString());

        u.esegui("Apre file tag (.xml)");
        u.rispondi(JOptionPane.NO_OPTION);
        // The file is not well formed because capitolo is never closed. The error is shown in a
        // dialog, and the tree must still have the libro root loaded before.
        u.scegli(Utente.file("rotto.xml", "<libro><capitolo></libro>"));
        assertTrue(u.rispondi(JOptionPane.OK_OPTION).startsWith("Eccezione rilevata nella creazione dell'albero: "));
        Utente.attendiThread(XmlTag.class);
        assertEquals(libro, radice(pannello));

        File copia = new File("copia.xml");
        u.esegui("Salva nome file tag (.xml)");
        u.scegli(copia);
        u.attendiFine();
        // The expected output is re-indented with tabs, with each text node on its own line. The
        // comment is written at column 0 and followed by a tab. Entities in the attribute and text
        // stay escaped, and the header declares iso-8859-1.
        String atteso = "<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n<libro anno=\"2001\" titolo=\"&quot;R&amp;S&quot; &lt; 2\">\n"
            + "\t<capitolo n=\"1\">\n\t\tCittà uno\n\t</capitolo>\n<!-- indice -->\t\n\t<capitolo n=\"2\">\n\t\t<nota>\n\t\t\tNota &amp; &lt;fine>\n\t\t</nota>\n\t</capitolo>\n</libro>\n";
        assertEquals(atteso, Files.readString(copia.toPath(), StandardCharsets.ISO_8859_1));
        // Parsing the saved file again checks that the escaped values come back as the original
        // characters, and that "Città" survives the ISO-8859-1 encoding.
        Element letto = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(copia).getDocumentElement();
        assertEquals("2", ((Element) letto.getElementsByTagName("capitolo").item(1)).getAttribute("n"));
        assertEquals("Città uno", letto.getElementsByTagName("capitolo").item(0).getTextContent().trim());
        assertEquals("\"R&S\" < 2", letto.getAttribute("titolo"));
        assertEquals("Nota & <fine>", letto.getElementsByTagName("nota").item(0).getTextContent().trim());

        // The DOM is changed on the event thread. Saving again goes to copia.xml, the file named
        // last, and first asks to overwrite it.
        SwingUtilities.invokeAndWait(() -> ((Element) pannello.documentoXmlTag.getDocumentElement()).setAttribute("anno", "2002"));
        u.clicca(pannello.salvatag);
        assertEquals("Si desidera sovrascrivere il file copia.xml?", u.rispondi(JOptionPane.YES_OPTION));
        u.attendiFine();
        assertEquals(atteso.replace("2001", "2002"), Files.readString(copia.toPath(), StandardCharsets.ISO_8859_1));
    }

    // Con il file tag di default non caricato il pannello non ha un file da salvare:
    // Crea nuovo file tag chiede subito la radice e Uscita termina il programma
    @Test
    public void fileTagDiDefaultNonCaricato() throws Exception {
        // The default tag file is written as malformed XML before the program starts. Loading it
        // then fails, and no default file is left to save.
        Utente.prepara();
        Utente.file("Tag/XMLStudio.xml", "<tag>\n<capitolo>\n</tag>\n");
        // The window list taken before main lets nuovaFinestra pick out the window that main
        // opens.
        List<Window> vecchie = List.of(Window.getWindows());
        XMLStudio.main(new String[0]);
        // A fresh Utente answers the error dialog raised while main loads the broken default file.
        assertTrue(new Utente().rispondi(JOptionPane.OK_OPTION).startsWith("Eccezione rilevata nella creazione dell'albero: "));
        Utente u = Utente.nuovaFinestra(vecchie);
        u.esegui("Crea nuovo file tag (.xml)");
        // With no loaded file, the first prompt is the root name, not the save question.
        assertEquals("Inserire il nome del nodo radice del nuovo documento tag (.xml)", u.rispondi("raccolta"));
        u.attendiFine();

        // The blocking security manager is installed only around Uscita. The finally block removes
        // it even if the command throws, and the test then expects it to have recorded exit code
        // 0.
        MenuFileTest.UscitaBloccata uscita = new MenuFileTest.UscitaBloccata();
        System.setSecurityManager(uscita);
        try {
            u.esegui("Uscita");
            u.attendiFine();
        } finally { System.setSecurityManager(null); }
        assertEquals(Integer.valueOf(0), uscita.codice);
    }

    // Aggiungi nuovo nodo (nome non valido rifiutato), Modifica nodo che crea e apre il testo,
    // Elimina nodo; la radice non si elimina
    @Test
    public void aggiungiModificaEliminaNodo() throws Exception {
        Utente u = Utente.nuovo();
        XmlTag pannello = Utente.trova(XmlTag.class);
        apri(u, Utente.file("libro.xml", TAG));
        TreeNode libro = radice(pannello);
        // Holds the DOM element for the second capitolo so DOM changes can be checked next to the
        // tree.
        Element capitolo2 = (Element) pannello.documentoXmlTag.getElementsByTagName("capitolo").item(1);
        // The path runs root first, then the second capitolo, as TreePath expects.
        seleziona(pannello, libro, libro.getChildAt(1));

        u.esegui("Aggiungi nuovo nodo tag xml");
        // "1x" is rejected because it starts with a digit. The button then adds "sezione" as the
        // last child of capitolo2, and the new node is selected.
        u.rispondi("1x");
        assertEquals("E' stato inserito un nome di tag non valido.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        u.clicca(pannello.aggiunginodoxmltag);
        u.rispondi("sezione");
        u.attendiFine();
        assertEquals("<sezione>", pannello.restituisciNodoSelezionatoAlbero().toString());
        assertEquals("sezione", capitolo2.getLastChild().getNodeName());

        u.esegui("Modifica nodo tag xml");
        u.attendiFine();
        // Modifica nodo adds a text node under the selected sezione and starts editing it in the
        // tree.
        assertTrue(pannello.alberoXmlTag.isEditing());
        // Sets the editor's text field and stops editing on the event thread. This commits "Testo
        // nuovo" to the tree node and to sezione's text content.
        SwingUtilities.invokeAndWait(() -> {
            Utente.tutti(pannello.alberoXmlTag, JTextField.class).get(0).setText("Testo nuovo");
            pannello.alberoXmlTag.stopEditing();
        });
        assertEquals("Testo nuovo", capitolo2.getLastChild().getTextContent());
        assertEquals("Testo nuovo", pannello.restituisciNodoSelezionatoAlbero().toString());

        // sezione is the second child of capitolo2, after nota, which is why getChildAt(1) is
        // used.
        TreeNode sezione = libro.getChildAt(1).getChildAt(1);
        seleziona(pannello, libro, libro.getChildAt(1), sezione);
        u.clicca(pannello.cancellanodoxmltag);
        assertEquals("Si desidera cancellare il nodo sezione?", u.rispondi(JOptionPane.YES_OPTION));
        u.attendiFine();
        assertEquals(1, libro.getChildAt(1).getChildCount());
        assertEquals("nota", capitolo2.getLastChild().getNodeName());

        seleziona(pannello, libro);
        u.esegui("Elimina nodo tag xml");
        u.rispondi(JOptionPane.YES_OPTION);
        // Deleting the root is confirmed and then fails with an error dialog. The tree root and
        // the DOM document element stay libro.
        assertTrue(u.rispondi(JOptionPane.OK_OPTION).startsWith("Eccezione rilevata nella cancellazione del nodo tag xml: "));
        u.attendiFine();
        assertEquals(libro, radice(pannello));
        assertEquals("libro", pannello.documentoXmlTag.getDocumentElement().getNodeName());
    }

    // Attributi aggiunti, modificati ed eliminati sull'elemento; Deseleziona celle; voci e
    // pulsanti abilitati solo quando la selezione lo permette
    @Test
    public void attributiEAbilitazioni() throws Exception {
        Utente u = Utente.nuovo();
        XmlTag pannello = Utente.trova(XmlTag.class);
        apri(u, Utente.file("libro.xml", TAG));
        TreeNode libro = radice(pannello);
        Element capitolo1 = (Element) pannello.documentoXmlTag.getElementsByTagName("capitolo").item(0);
        // With nothing selected, every node and attribute action is disabled.
        abilitati(u, pannello, false, false, false, false);

        // A text node (the third path element) enables only modify and delete node. An element
        // enables adding nodes and attributes too, but not the attribute-row actions.
        seleziona(pannello, libro, libro.getChildAt(0), libro.getChildAt(0).getChildAt(0));
        abilitati(u, pannello, false, true, false, false);
        seleziona(pannello, libro, libro.getChildAt(0));
        abilitati(u, pannello, true, true, true, false);

        // The new attribute "lingua" opens value editing in the table. scriviCella then commits
        // "it" to the element.
        u.esegui("Aggiungi attributo nodo tag xml");
        u.rispondi("lingua");
        u.attendiFine();
        scriviCella(pannello, "it");
        assertEquals("it", capitolo1.getAttribute("lingua"));

        // Row 1 holds attribute n, the element's first attribute, after lingua was added.
        // Selecting a row enables modify and delete attribute.
        SwingUtilities.invokeAndWait(() -> pannello.tavolaAttributiXmlTag.setRowSelectionInterval(1, 1));
        abilitati(u, pannello, true, true, true, true);
        u.clicca(pannello.modificaattributonodoxmltag);
        u.attendiFine();
        scriviCella(pannello, "7");
        assertEquals("7", capitolo1.getAttribute("n"));

        u.esegui("Elimina attributo nodo tag xml");
        assertEquals("Si desidera eliminare l'attributo n ?", u.rispondi(JOptionPane.YES_OPTION));
        u.attendiFine();
        assertFalse(capitolo1.hasAttribute("n"));
        // Only lingua remains after n is deleted.
        assertEquals(1, pannello.tavolaAttributiXmlTag.getRowCount());

        SwingUtilities.invokeAndWait(() -> pannello.tavolaAttributiXmlTag.setRowSelectionInterval(0, 0));
        u.esegui("Deseleziona celle attributi e valori");
        u.attendiFine();
        assertEquals(0, pannello.tavolaAttributiXmlTag.getSelectedRowCount());
        // Deselecting the rows disables only the row actions again.
        abilitati(u, pannello, true, true, true, false);
    }

    /**
     * Loads a tag file through the panel's open button. It answers No to the save prompt, waits
     * for the loading thread, and checks the status message that names the file.
     */
    static void apri(Utente u, File f) throws Exception {
        XmlTag pannello = Utente.trova(XmlTag.class);
        u.clicca(pannello.apritag);
        u.rispondi(JOptionPane.NO_OPTION);
        u.scegli(f);
        Utente.attendiThread(XmlTag.class);
        assertEquals("File " + f.getName() + " caricato.", u.studio.stato.getText());
    }

    /**
     * Reads the tree model root through Utente.attendi.
     */
    static TreeNode radice(XmlTag pannello) throws Exception {
        return Utente.attendi(() -> (TreeNode) pannello.alberoXmlTag.getModel().getRoot());
    }

    /**
     * The elements must form a path from the root down to the target node, each a child of the one
     * before.
     */
    static void seleziona(XmlTag pannello, Object... percorso) throws Exception {
        SwingUtilities.invokeAndWait(() -> pannello.alberoXmlTag.setSelectionPath(new TreePath(percorso)));
    }

    // Scrive il valore nella cella in modifica della tavola e chiude la modifica
    static void scriviCella(XmlTag pannello, String valore) throws Exception {
        // Must run while a cell is being edited; the assertion fails otherwise. Setting the text
        // and then calling stopCellEditing commits the value to the model.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(pannello.tavolaAttributiXmlTag.isEditing());
            ((JTextField) pannello.tavolaAttributiXmlTag.getEditorComponent()).setText(valore);
            pannello.tavolaAttributiXmlTag.getCellEditor().stopCellEditing();
        });
    }

    // Stato di voci di menu e pulsanti: aggiungi nodo, modifica ed elimina nodo, aggiungi
    // attributo, modifica ed elimina attributo
    static void abilitati(Utente u, XmlTag p, boolean nodo, boolean nodoScelto, boolean attributo, boolean riga) throws Exception {
        // The add-node and add-attribute checks need both the menu item and the panel button
        // enabled, because the two are joined with &&. The other items are checked one by one
        // against the flag. The check runs inside Utente.attendi, and returning true ends it.
        XMLStudio s = u.studio;
        Utente.attendi(() -> {
            assertEquals(nodo, s.jmi_aggiunginodotag.isEnabled() && p.aggiunginodoxmltag.isEnabled());
            for (javax.swing.AbstractButton b : new javax.swing.AbstractButton[] {s.jmi_modificanodotag, s.jmi_eliminanodotag, p.editanodoxmltag, p.cancellanodoxmltag})
                assertEquals(nodoScelto, b.isEnabled());
            assertEquals(attributo, s.jmi_aggiungiattributonodotag.isEnabled() && p.aggiungiattributonodoxmltag.isEnabled());
            for (javax.swing.AbstractButton b : new javax.swing.AbstractButton[] {s.jmi_modificaattributonodotag, s.jmi_eliminaattributonodotag, p.modificaattributonodoxmltag, p.cancellaattributonodoxmltag})
                assertEquals(riga, b.isEnabled());
            return true;
        });
    }
}
