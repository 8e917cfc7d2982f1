/*
 * Shows a warning message with word-wrapped text through a `JOptionPane` dialog that carries the
 * given title. The outer dialog serves as the owner, and both dialogs are disposed once the modal
 * message closes.
 */
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class JOptionPaneEsteso extends JDialog {
  public JOptionPaneEsteso(JFrame padre, String titolo, String testoAltro) {
     super(padre, "Impostazione del carattere", true);
     // There is roughly one row per 80 characters; for example, 200 characters give 200/80 = 2,
     // plus one, for 3 rows.
     int linee = testoAltro.length()/80;
     //area di testo
     JTextArea areaTesto = new JTextArea(testoAltro);
     areaTesto.setLineWrap(true);
     areaTesto.setWrapStyleWord(true);
     areaTesto.setRows(linee+1);
     areaTesto.setBackground(getContentPane().getBackground());

     // Estensione per JOptionPane
     JOptionPane pannello = new JOptionPane(areaTesto, JOptionPane.WARNING_MESSAGE,JOptionPane.DEFAULT_OPTION);

     //dimensione preferita
     pannello.setPreferredSize(new Dimension(400, 140));

     JDialog dialogo = pannello.createDialog(getContentPane(), titolo);

     pack();
     // The inner dialog is modal, so this call blocks until the user dismisses the message.
     dialogo.setVisible(true);
     // chiuso il messaggio, si liberano le due finestre
     dialogo.dispose();
     dispose();
  }
}
