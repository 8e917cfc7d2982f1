import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Usa XMLStudio come un utente: lo avvia con main nella cartella di lavoro dei test (target/prova,
 * con una copia fresca di Risorse, Tag e Help), esegue le voci di menu sul thread degli eventi e
 * risponde ai dialoghi che si aprono.
 */
class Utente {
    static final long ATTESA = 15000;

    XMLStudio studio;
    private CountDownLatch fine;

    // Chiude le finestre dei test precedenti e rimette nella cartella di lavoro i dati originali
    static void prepara() throws Exception {
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
        Path qui = new File(".").getCanonicalFile().toPath();
        Path radice = new File(System.getProperty("basedir")).toPath();
        assertEquals("solo nella copia target/prova", "prova", qui.getFileName().toString());
        try (Stream<Path> s = Files.walk(qui)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toArray(Path[]::new))
                if (!p.equals(qui)) Files.delete(p);
        }
        for (String cartella : new String[] {"Risorse", "Tag", "Help"}) {
            try (Stream<Path> s = Files.walk(radice.resolve(cartella))) {
                for (Path p : s.toArray(Path[]::new)) Files.copy(p, qui.resolve(radice.relativize(p)));
            }
        }
    }

    // Avvia il programma come l'utente e attende la finestra principale
    static Utente avvia() throws Exception {
        List<Window> vecchie = List.of(Window.getWindows());
        XMLStudio.main(new String[0]);
        return nuovaFinestra(vecchie);
    }

    // La finestra principale aperta dopo quelle date (all'avvio o dopo un riavvio dell'editor)
    static Utente nuovaFinestra(List<Window> vecchie) throws Exception {
        Utente u = new Utente();
        u.studio = attendi(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof XMLStudio && w.isShowing() && !vecchie.contains(w)) return (XMLStudio) w;
            return null;
        });
        attendiThread(XmlTag.class); // il file tag predefinito e' caricato
        return u;
    }

    static Utente nuovo() throws Exception {
        prepara();
        return avvia();
    }

    // Voce di menu (o comando del menu popup): l'azione gira sul thread degli eventi
    void esegui(String comando) {
        esegui(() -> studio.actionPerformed(new ActionEvent(studio, ActionEvent.ACTION_PERFORMED, comando)));
    }

    // Pulsante di una barra: come una voce di menu, gira sul thread degli eventi
    void clicca(AbstractButton pulsante) {
        esegui(pulsante::doClick);
    }

    private void esegui(Runnable azione) {
        CountDownLatch l = fine = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try { azione.run(); }
            finally { l.countDown(); }
        });
    }

    void attendiFine() throws Exception {
        assertTrue("azione non terminata", fine.await(ATTESA, TimeUnit.MILLISECONDS));
    }

    // Vero quando l'azione e' finita, falso quando attende una risposta in un JOptionPane
    boolean fineAzione() throws Exception {
        return attendi(() -> fine.getCount() == 0 ? Boolean.TRUE : trova(JOptionPane.class) != null ? Boolean.FALSE : null);
    }

    // Risponde al prossimo JOptionPane: un intero (YES_OPTION, OK_OPTION...) o il testo di un'opzione
    // o di un campo di input. Restituisce il messaggio mostrato.
    String rispondi(Object risposta) throws Exception {
        JOptionPane p = attendi(() -> trova(JOptionPane.class));
        String messaggio = testo(p.getMessage());
        SwingUtilities.invokeAndWait(() -> {
            if (p.getWantsInput()) { p.setInputValue(risposta); p.setValue(JOptionPane.OK_OPTION); }
            else p.setValue(risposta);
        });
        return messaggio;
    }

    // Compila i campi del prossimo CreaDialog e preme il pulsante indicato
    void compila(String pulsante, String... testi) throws Exception {
        CreaDialog d = attendi(() -> trova(CreaDialog.class));
        JTextComponent[] campi = { d.jtesto1, d.jtesto2, d.jtesto3, d.jtesto4 };
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < testi.length; i++) campi[i].setText(testi[i]);
            premi(d, pulsante);
        });
    }

    // Sceglie un file nel prossimo JFileChooser
    void scegli(File f) throws Exception {
        JFileChooser c = attendi(() -> trova(JFileChooser.class));
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(f.getAbsoluteFile()); c.approveSelection(); });
    }

    // Apri.. sul file dato, fino alla fine del thread che lo carica
    void apri(File f) throws Exception {
        esegui("Apri..");
        scegli(f);
        attendiThread(ApriFileThread.class);
        assertEquals("File " + f.getName() + " caricato.", studio.stato.getText());
    }

    // Mette il testo nell'area come se fosse digitato e vi porta il cursore
    void scrivi(String testo, int cursore) throws Exception {
        SwingUtilities.invokeAndWait(() -> { studio.areaTesto.setText(testo); studio.areaTesto.setCaretPosition(cursore); });
    }

    static File file(String nome, String testo) throws Exception {
        File f = new File(nome).getAbsoluteFile();
        Files.writeString(f.toPath(), testo);
        return f;
    }

    // Attende la fine dei thread del programma di questa classe, anche anonimi al suo interno
    static void attendiThread(Class<?> classe) throws Exception {
        attendi(() -> Thread.getAllStackTraces().keySet().stream()
            .anyMatch(t -> t.getClass() == classe || t.getClass().getEnclosingClass() == classe) ? null : classe);
    }

    static void premi(Container c, String etichetta) {
        for (AbstractButton b : tutti(c, AbstractButton.class))
            if (etichetta.equals(b.getText())) { b.doClick(); return; }
        fail("pulsante " + etichetta + " non trovato");
    }

    // Testo di un messaggio: stringa o componenti di testo
    static String testo(Object messaggio) {
        if (messaggio instanceof JTextComponent) return ((JTextComponent) messaggio).getText();
        if (!(messaggio instanceof Container)) return String.valueOf(messaggio);
        StringBuilder b = new StringBuilder();
        for (JTextComponent t : tutti((Container) messaggio, JTextComponent.class)) b.append(t.getText());
        return b.toString();
    }

    // Il primo componente visibile della classe data, in tutte le finestre aperte
    static <T> T trova(Class<T> classe) {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) continue;
            if (classe.isInstance(w)) return classe.cast(w);
            for (T c : tutti(w, classe)) if (((Component) c).isShowing()) return c;
        }
        return null;
    }

    static <T> List<T> tutti(Container c, Class<T> classe) {
        List<T> lista = new ArrayList<>();
        for (Component figlio : c.getComponents()) {
            if (classe.isInstance(figlio)) lista.add(classe.cast(figlio));
            if (figlio instanceof Container) lista.addAll(tutti((Container) figlio, classe));
        }
        return lista;
    }

    // Ripete la domanda sul thread degli eventi finche' non da' un risultato
    static <T> T attendi(Supplier<T> domanda) throws Exception {
        long limite = System.currentTimeMillis() + ATTESA;
        while (System.currentTimeMillis() < limite) {
            Object[] r = new Object[1];
            SwingUtilities.invokeAndWait(() -> r[0] = domanda.get());
            if (r[0] != null) return (T) r[0];
            Thread.sleep(50);
        }
        List<String> aperte = new ArrayList<>();
        for (Window w : Window.getWindows()) if (w.isShowing()) aperte.add(w.getClass().getName());
        throw new AssertionError("attesa scaduta, finestre aperte: " + aperte);
    }
}
