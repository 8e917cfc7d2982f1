/*
 * Builds a modal dialog that shows ./Help/XMLStudio.txt read-only in a scrolling text area, with
 * an OK button below. The constructor loads the file, lays out and centres the window, then shows
 * it; the dialog is modal, so that last call blocks until the dialog is hidden. Both OK and the
 * close box hide and dispose it.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Guida testuale: finestra modale che mostra in sola lettura il file ./Help/XMLStudio.txt.
 */
class Guida extends JDialog implements ActionListener {
 public Guida(JFrame padre) {
    super(padre, "Guida testuale", true); // modal

    // testo della guida:
    JTextArea testo = new JTextArea(25, 70);
    testo.setEditable(false);
    try {
       FileReader r = new FileReader("./Help/XMLStudio.txt");
       // Reads the whole file into the area; on any failure only a message goes to standard error
       // and the dialog still opens.
       testo.read(r, null);
       r.close();
    } catch (Exception ef) {System.err.println("Lettura del file XMLStudio.txt fallita.");}
    // Moves the caret to the start so the scroll pane shows the top of the text.
    testo.setCaretPosition(0);

    // pulsante OK:
    JButton okPulsante = new JButton("OK");
    okPulsante.addActionListener(this);
    JPanel okPanello = new JPanel();
    okPanello.add(okPulsante);

    // creazione del pannello:
    getContentPane().add(new JScrollPane(testo), "Center");
    getContentPane().add(okPanello, "South");

    addWindowListener(new WindowAdapter() {
       public void windowClosing(WindowEvent evt) {setVisible(false); dispose();} // chiusura finestra
    });

    //dimensionamento finestra
    pack();

    //posizionamento finestra in modo centrato
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog on the screen: a 1920-pixel screen and an 800-pixel dialog give x =
    // (1920-800)/2 = 560.
    this.setLocation((dim.width-this.getWidth())/2, (dim.height-this.getHeight())/2);

    setVisible(true);
 }

 public void actionPerformed(ActionEvent evt) {
    // A JButton's action command defaults to its label, so this matches the OK button.
    if (evt.getActionCommand().equals("OK")) {
       setVisible(false);
       dispose();
    }
 }
}
