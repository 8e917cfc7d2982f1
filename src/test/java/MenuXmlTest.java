/*
 * Tests the Xml menu and the tag panel through Utente on small documents. It covers creating a
 * document from text, the well-formedness and validity checks, the parse tree with its attribute
 * table, adding, selecting and removing tags, escaping special characters, a CSS file with a
 * colour rule per tag, and a DTD generated from the open document. principale, figli and scegliTag
 * find components of the main window, list a node's labels and pick a tag in the panel.
 * creaDtdEDocumentoValido sets up both validity tests.
 */
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuXmlTest {

    /**
     * Mixes text and elements, puts attributes on capitolo and both paragrafo elements, nests b
     * inside a paragrafo and ends with the empty separatore.
     */
    static final String DOCUMENTO =
        "<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n<documento>\n"
        + "<capitolo numero=\"1\">Testo <b>misto</b> con <i>corsivo</i>.\n"
        + "<paragrafo id=\"p1\" lingua=\"it\">Primo</paragrafo>\n"
        + "<paragrafo id=\"p2\">Secondo <b>forte</b></paragrafo>\n"
        + "</capitolo>\n<separatore/>\n</documento>";
    static final String PROLOGO = "<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n";

    // Crea documento xml su un .txt aperto mette prologo e radice e salva col nome dato
    @Test
    public void creaDocumentoXmlDaTxt() throws Exception {
        Utente u = Utente.nuovo();
        u.esegui("Apri..");
        u.scegli(Utente.file("note.txt", "uno\ndue\n"));
        // No declines turning the .txt into a document, so it stays plain text for the menu action
        // below.
        u.rispondi(JOptionPane.NO_OPTION);
        Utente.attendiThread(ApriFileThread.class);

        u.esegui("Crea documento xml");
        File xml = new File("note.xml");
        u.scegli(xml);
        u.attendiFine();
        String atteso = PROLOGO + "<documento>\nuno\ndue\n</documento>";
        assertEquals(atteso, u.studio.areaTesto.getText());
        assertEquals(atteso, Files.readString(xml.toPath()));
    }

    // Ben formato, poi non ben formato con una & isolata o un tag non chiuso
    @Test
    public void verificaBenFormato() throws Exception {
        Utente u = Utente.nuovo();
        u.apri(Utente.file("doc.xml", DOCUMENTO));
        u.esegui("Verifica documento xml ben formato");
        // Yes lets the check overwrite the file with the current text before parsing it.
        assertEquals("Si desidera sovrascrivere il file doc.xml?", u.rispondi(JOptionPane.YES_OPTION));
        assertEquals("Il documento doc.xml e' ben formato: e' possibile creare l'albero di parsing.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();

        // Each pair holds the text to replace and its broken form: a lone & after Primo, and the
        // end tag of the first paragrafo removed so that element is never closed.
        for (String[] errore : new String[][] {{"Primo", "Primo & altro"}, {"</paragrafo>\n<paragrafo id=\"p2\">", "\n<paragrafo id=\"p2\">"}}) {
            u.scrivi(DOCUMENTO.replace(errore[0], errore[1]), 0);
            u.esegui("Verifica documento xml ben formato");
            u.rispondi(JOptionPane.YES_OPTION);
            String messaggio = u.rispondi(JOptionPane.OK_OPTION);
            assertTrue(messaggio, messaggio.startsWith("Il documento doc.xml non e' xml ben formato: "));
            u.attendiFine();
            assertEquals("Il documento doc.xml non e' ben formato.", u.studio.stato.getText());
        }
    }

    // L'albero mostra elementi e testo (senza testi vuoti); un elemento scelto riempie la tavola degli attributi
    @Test
    public void aggiornaAlberoEAttributi() throws Exception {
        Utente u = Utente.nuovo();
        u.apri(Utente.file("doc.xml", DOCUMENTO));
        // Accented letters replace Primo, to check that they reach the tree unchanged.
        u.scrivi(DOCUMENTO.replace("Primo", "perché città"), 0); // lettere accentate nel testo
        u.esegui("Aggiorna albero xml");
        u.rispondi(JOptionPane.YES_OPTION);
        u.attendiFine();
        JTree albero = principale(u, JTree.class);
        TreeNode radice = (TreeNode) albero.getModel().getRoot();
        assertEquals("<documento>", radice.toString());
        // There are two children, capitolo and separatore, because whitespace-only text between
        // elements gives no node.
        assertEquals(2, radice.getChildCount());
        TreeNode capitolo = radice.getChildAt(0);
        // figli trims the labels; index 5 is the first paragrafo, whose only child is its text.
        assertEquals(List.of("Testo", "<b>", "con", "<i>", ".", "<paragrafo>", "<paragrafo>"), figli(capitolo));
        assertEquals("perché città", capitolo.getChildAt(5).getChildAt(0).toString());

        // Selecting that paragrafo fills the table with its two attributes in document order:
        // id=p1, then lingua=it.
        SwingUtilities.invokeAndWait(() -> albero.setSelectionPath(new TreePath(new Object[] {radice, capitolo, capitolo.getChildAt(5)})));
        JTable tavola = principale(u, JTable.class);
        assertEquals(2, tavola.getRowCount());
        assertEquals("id", tavola.getValueAt(0, 0));
        assertEquals("p1", tavola.getValueAt(0, 1));
        assertEquals("it", tavola.getValueAt(1, 1));
    }

    // Il tag scelto nel pannello, con gli attributi scelti, racchiude il testo selezionato
    // (menu); senza selezione la coppia di tag va vuota al cursore (pulsante e menu popup)
    @Test
    public void aggiungiTagXml() throws Exception {
        Utente u = Utente.nuovo();
        XmlTag pannello = Utente.trova(XmlTag.class);
        scegliTag(pannello, "<capitolo>");
        // Rows 0 and 1 select both attributes listed for capitolo, numero and titolo, which then
        // appear in the start tag with their values.
        SwingUtilities.invokeAndWait(() -> pannello.tavolaAttributiXmlTag.setRowSelectionInterval(0, 1));
        u.scrivi("uno due tre", 0);
        // Selects due, characters 4 to 7 of "uno due tre".
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.select(4, 7));
        u.esegui("Aggiungi tag xml");
        u.attendiFine();
        assertEquals("uno <capitolo numero=\"1\" titolo=\"Introduzione\">due</capitolo> tre", u.studio.areaTesto.getText());

        scegliTag(pannello, "<corsivo>");
        u.scrivi("ab", 1);
        // With nothing selected, the button inserts an empty pair at the cursor, between a and b.
        SwingUtilities.invokeAndWait(() -> u.studio.aggiungitagxml.doClick());
        assertEquals("a<corsivo></corsivo>b", u.studio.areaTesto.getText());
        u.esegui("tag testo popup");
        u.attendiFine();
        // The popup item inserts a second pair right after the first.
        assertEquals("a<corsivo></corsivo><corsivo></corsivo>b", u.studio.areaTesto.getText());
    }

    // Il cursore nel nome del tag di inizio o di fine seleziona l'elemento esterno intero,
    // anche con un omonimo annidato o un tag il cui nome comincia con lo stesso; tra gli attributi
    // da' l'errore
    @Test
    public void selezionaParagrafoTag() throws Exception {
        String testo = "<documento>\n<p a=\"1\">uno <p>due</p> tre</p>\n</documento>";
        // fine is the index just past the outer </p>; inizio+1 is on the p of the outer start tag
        // and fine-2 on the p of its end tag.
        int inizio = testo.indexOf("<p a"), fine = testo.lastIndexOf("</p>") + 4;
        Utente u = Utente.nuovo();
        for (int cursore : new int[] {inizio + 1, fine - 2}) {
            u.scrivi(testo, cursore);
            u.esegui("Seleziona paragrafo tag xml");
            u.attendiFine();
            // Both positions select the whole outer element, past the nested <p> and its </p>.
            assertEquals(testo.substring(inizio, fine), u.studio.areaTesto.getSelectedText());
        }
        String nota = "<nota>vedi <notabene>sotto</notabene> qui</nota> <nota>due</nota>";
        int fineNota = nota.indexOf("</nota>") + 7;
        // fineNota-3 is on the t of the first </nota> and 2 is on the o of <nota>; the match must
        // pass over <notabene> and stop before the second nota.
        for (int cursore : new int[] {fineNota - 3, 2}) {
            u.scrivi(nota, cursore);
            u.esegui("Seleziona paragrafo tag xml");
            u.attendiFine();
            assertEquals(nota.substring(0, fineNota), u.studio.areaTesto.getSelectedText());
        }
        // senza il tag corrispondente (tag vuoto, non chiuso, non aperto) o senza un tag sotto il
        // cursore non seleziona nulla e finisce
        for (String[] caso : new String[][] {{"<a>x</a> <br/> fine", "11"}, {"<a>x</a> fine", "13"}, {"ciao mondo", "1"}, {"x</a>", "3"}}) {
            u.scrivi(caso[0], Integer.parseInt(caso[1]));
            u.esegui("Seleziona paragrafo tag xml");
            u.attendiFine();
            assertEquals(null, u.studio.areaTesto.getSelectedText());
        }
        // inizio+4 falls on the = of a="1", among the attributes, which brings up the error
        // instead of a selection.
        u.scrivi(testo, inizio + 4);
        u.esegui("seleziona tag testo popup");
        assertEquals("Errore di selezione: posizionare il cursore sul tag di inizio o di fine e non sugli attributi.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        assertEquals(null, u.studio.areaTesto.getSelectedText());
    }

    // Toglie i tag estremi della selezione; una selezione che non comincia con < da' il messaggio
    @Test
    public void eliminaTagXml() throws Exception {
        Utente u = Utente.nuovo();
        u.scrivi("prima <p a=\"1\">x</p> dopo", 0);
        // Characters 6 to 20 are exactly <p a="1">x</p>, so both of its tags are removed and x
        // stays.
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.select(6, 20));
        u.esegui("Elimina tag xml");
        u.attendiFine();
        assertEquals("prima x dopo", u.studio.areaTesto.getText());

        // This selection starts with p rather than <, so the message appears and the text is left
        // unchanged.
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.select(0, 7));
        u.esegui("elimina tag testo popup");
        assertEquals("E' necessario selezionare un paragrafo che includa esattamente i tag come estremi.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        assertEquals("prima x dopo", u.studio.areaTesto.getText());
    }

    // I cinque caratteri sono sostituiti solo dentro <documento>, prologo e radice restano;
    // Ripristina caratteri speciali li rimette
    @Test
    public void sostituisciCaratteriSpeciali() throws Exception {
        String corpo = "<documento>\nTom & Jerry: 1 < 2, 3 > 2, l'uno \"due\"\n</documento>";
        Utente u = Utente.nuovo();
        u.apri(Utente.file("doc.xml", PROLOGO + corpo));
        // Each step names the character and how to answer: & first, then < and > automatically, '
        // and " by hand; < and > come again at the end, and the expected text shows that those
        // second passes leave the replaced text as it is.
        String[][] passi = {{"&", "Automatica"}, {"<", "Automatica"}, {">", "Automatica"}, {"'", "Manuale"}, {"\"", "Manuale"}, {"<", "Automatica"}, {">", "Automatica"}};
        for (String[] passo : passi) {
            u.esegui("Sostituisci " + passo[0]);
            u.rispondi(passo[1]);
            if (passo[1].equals("Manuale"))
                while (!u.fineAzione()) u.rispondi(JOptionPane.YES_OPTION);
            u.attendiFine();
        }
        // The prolog, quotes included, and the <documento> tags stay unescaped.
        assertEquals(PROLOGO + "<documento>\nTom &amp; Jerry: 1 &lt; 2, 3 &gt; 2, l&apos;uno &quot;due&quot;\n</documento>", u.studio.areaTesto.getText());

        u.esegui("Ripristina caratteri speciali");
        u.attendiFine();
        assertEquals(PROLOGO + corpo, u.studio.areaTesto.getText());
    }

    // Css con la regola di documento e una per il tag scelto col suo colore; il foglio di stile
    // entra nel testo prima di <documento>; il colore del testo dell'editor non cambia
    @Test
    public void creaCssAssociato() throws Exception {
        Utente u = Utente.nuovo();
        u.apri(Utente.file("doc.xml", DOCUMENTO));
        scegliTag(Utente.trova(XmlTag.class), "<nota>");
        u.esegui("Crea css associato al file xml");
        File css = new File("doc.css");
        u.scegli(css);
        JColorChooser scelta = Utente.attendi(() -> Utente.trova(JColorChooser.class));
        // The colour 255, 8, 0 becomes #ff0800 in the CSS: ff, 08 and 00 in hexadecimal.
        SwingUtilities.invokeAndWait(() -> { scelta.setColor(new Color(255, 8, 0)); Utente.premi(SwingUtilities.getWindowAncestor(scelta), "OK"); });
        // OK acknowledges the reminder to select a tag; the No after it declines storing another
        // colour, the question shown in cssSenzaTagNeDocumento.
        assertEquals("Selezionare un tag per la sua colorazione nel CSS.", u.rispondi(JOptionPane.OK_OPTION));
        u.rispondi(JOptionPane.NO_OPTION);
        u.attendiFine();

        List<String> righe = Files.readAllLines(css.toPath());
        assertEquals("documento { color : #000000; font-family : Arial Black; }", righe.get(0));
        assertTrue(righe.get(1), righe.get(1).startsWith("nota { color : #ff0800; "));
        // There are only two lines: the documento rule and the nota rule.
        assertEquals(2, righe.size());
        // The stylesheet instruction is inserted directly before <documento>.
        assertTrue(u.studio.areaTesto.getText().contains("<?xml-stylesheet type=\"text/css\" href=\"doc.css\"?>\n<documento>"));

        u.esegui("A capo automatico");
        u.attendiFine();
        // A later save of the settings must still hold this text colour value, so the colour
        // chosen for the CSS did not reach the editor.
        assertTrue(Files.readString(new File("Risorse/XMLStudio.default").toPath()).contains("colorefont=-16777216"));
    }

    // Con il testo di un tag scelto il css non ha la regola del tag e l'azione finisce; un testo
    // senza <documento> resta com'e'
    @Test
    public void cssSenzaTagNeDocumento() throws Exception {
        Utente u = Utente.nuovo();
        u.scrivi("abcdefghijklmnop", 0);
        XmlTag pannello = Utente.trova(XmlTag.class);
        scegliTag(pannello, "<nota>");
        // Extends the current selection to the first child of nota, its text component rather than
        // the node itself.
        SwingUtilities.invokeAndWait(() -> pannello.alberoXmlTag.setSelectionPath(pannello.alberoXmlTag.getSelectionPath().pathByAddingChild(pannello.restituisciNodoSelezionatoAlbero().getChildAt(0))));
        u.esegui("Crea css associato al file xml");
        File css = new File("t.css");
        u.scegli(css);
        JColorChooser scelta = Utente.attendi(() -> Utente.trova(JColorChooser.class));
        SwingUtilities.invokeAndWait(() -> Utente.premi(SwingUtilities.getWindowAncestor(scelta), "OK"));
        // Acknowledges the select-a-tag reminder; the next message is the error for a text
        // component.
        u.rispondi(JOptionPane.OK_OPTION);
        assertEquals("E' necessario selezionare il nodo e non la componente testuale.", u.rispondi(JOptionPane.OK_OPTION));
        assertEquals("Si desidera memorizzare un altro colore per tag sul file t.css?", u.rispondi(JOptionPane.NO_OPTION));
        u.attendiFine();
        // No tag rule is written, only the documento rule.
        assertEquals(List.of("documento { color : #000000; font-family : Arial Black; }"), Files.readAllLines(css.toPath()));
        assertEquals("abcdefghijklmnop", u.studio.areaTesto.getText());
        // Without <documento> in the text the CSS is still saved, but no header is added.
        assertEquals("File t.css salvato; intestazione non aggiunta: manca <documento>.", u.studio.stato.getText());
    }

    // Il componente della finestra principale, fuori dal pannello dei tag
    static <T extends Component> T principale(Utente u, Class<T> classe) throws Exception {
        // Returns the first matching component outside the XmlTag panel, because that panel has
        // its own tree and table; the lambda yields null while there is none yet.
        return Utente.attendi(() -> {
            for (T c : Utente.tutti(u.studio.getContentPane(), classe))
                if (SwingUtilities.getAncestorOfClass(XmlTag.class, c) == null) return c;
            return null;
        });
    }

    static List<String> figli(TreeNode nodo) {
        List<String> l = new java.util.ArrayList<>();
        // Labels are trimmed so that text nodes compare without their surrounding whitespace.
        for (int i = 0; i < nodo.getChildCount(); i++) l.add(nodo.getChildAt(i).toString().trim());
        return l;
    }

    // Seleziona nel pannello dei tag il figlio della radice con l'etichetta data
    static void scegliTag(XmlTag pannello, String etichetta) throws Exception {
        // Runs on the Event Dispatch Thread; if no child has that label, the selection is left as
        // it was.
        SwingUtilities.invokeAndWait(() -> {
            TreeNode radice = (TreeNode) pannello.alberoXmlTag.getModel().getRoot();
            for (int i = 0; i < radice.getChildCount(); i++)
                if (radice.getChildAt(i).toString().equals(etichetta))
                    pannello.alberoXmlTag.setSelectionPath(new TreePath(new Object[] {radice, radice.getChildAt(i)}));
        });
    }

    // La dtd creata dal documento, messa nel DOCTYPE, lo rende valido
    @Test
    public void dtdCreataRendeValidoIlDocumento() throws Exception {
        Utente u = creaDtdEDocumentoValido();
        // A DOCTYPE naming the generated DTD is placed just before the root.
        assertTrue(u.studio.areaTesto.getText().contains("<!DOCTYPE documento SYSTEM \"./doc.dtd\">\n<documento>"));

        u.esegui("Verifica documento xml valido");
        u.rispondi(JOptionPane.YES_OPTION);
        assertEquals("Il documento doc.xml e' valido: e' possibile creare l'albero di parsing.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
    }

    // Un elemento che la dtd non dichiara rende il documento non valido
    @Test
    public void elementoNonDichiaratoNonEValido() throws Exception {
        Utente u = creaDtdEDocumentoValido();
        // Inserts an undeclared empty element just before separatore.
        SwingUtilities.invokeAndWait(() -> u.studio.areaTesto.insert("<estraneo/>", u.studio.areaTesto.getText().indexOf("<separatore/>")));

        u.esegui("Verifica documento xml valido");
        u.rispondi(JOptionPane.YES_OPTION);
        String errori = "", messaggio;
        // Each error comes as its own dialog; they are read and collected until the summary saying
        // the document is not valid.
        while (!(messaggio = u.rispondi(JOptionPane.OK_OPTION)).equals("Il documento doc.xml non e' valido.")) {
            assertTrue(messaggio, messaggio.startsWith("Il documento non e' valido: "));
            errori += messaggio;
        }
        // The parser's own message for an undeclared element must be among them.
        assertTrue(errori, errori.contains("Element type \"estraneo\" must be declared"));
        u.attendiFine();
    }

    static Utente creaDtdEDocumentoValido() throws Exception {
        Utente u = Utente.nuovo();
        // The document is written to doc.xml in the working directory, so the DTD is expected next
        // to it as doc.dtd.
        File doc = new File("doc.xml");
        Files.writeString(doc.toPath(), DOCUMENTO);
        u.apri(doc);

        u.esegui("Crea dtd e documento xml valido");
        // Yes answers the first question; then three OK dialogs follow: well formed, DTD created,
        // and document now valid.
        u.rispondi(JOptionPane.YES_OPTION);
        assertEquals("Il documento doc.xml e' ben formato: e' possibile creare l'albero di parsing.", u.rispondi(JOptionPane.OK_OPTION));
        assertTrue(u.rispondi(JOptionPane.OK_OPTION).endsWith("doc.dtd e' stato creato."));
        assertEquals("Il documento doc.xml e' ora valido.", u.rispondi(JOptionPane.OK_OPTION));
        u.attendiFine();
        assertTrue(new File("doc.dtd").isFile());
        return u;
    }
}
