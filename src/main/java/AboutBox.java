/*
 * Builds and shows a modal about dialog with an icon on the left, two read-only text blocks in the
 * centre and an OK button at the bottom. The constructor does all the work, including display.
 * Because the dialog is modal, `setVisible(true)` blocks, so the constructor returns only after
 * the dialog is closed. Both the OK button and the window close box hide and dispose it.
 * `actionPerformed` and `windowClosing` are the only callbacks that do anything.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

class AboutBox extends JDialog implements ActionListener, WindowListener {
 public AboutBox(JFrame padre) {
    super(padre, "Informazioni sul programma", true); // modal

    // icona del programma:
    JLabel agente = new JLabel(new ImageIcon("./Risorse/icona.gif"));
    // The lowered bevel is the outer border and the 5-pixel empty border is the inner one, so the
    // icon sits inside the 3D frame with a margin instead of touching it.
    BevelBorder eff3D = new BevelBorder(BevelBorder.LOWERED);
    EmptyBorder margine = new EmptyBorder(5, 5, 5, 5);
    agente.setBorder(new CompoundBorder(eff3D, margine));
    JPanel imgPanello = new JPanel();
    imgPanello.add(agente);

    // testo che descrive il programma:
    JTextArea descTXT1 = new JTextArea("XMLStudio - Versione 1.0\n"+
                                    "Editor integrato per documenti XML");
    descTXT1.setBorder(new EmptyBorder(5, 10, 5, 10));//margini
    descTXT1.setFont(new Font("Helvetica", Font.BOLD, 12));
    descTXT1.setEditable(false);
    // Giving the text area the dialog's background makes the read-only text look like a label
    // rather than an input field.
    descTXT1.setBackground(this.getBackground());
    JPanel descPanello1 = new JPanel();
    descPanello1.setLayout(new BoxLayout(descPanello1, BoxLayout.Y_AXIS));
    descPanello1.add(descTXT1);

    // altro testo che descrive il programma:
    JTextArea descTXT2 = new JTextArea("Programma per la Tesi di Laurea di Mario Rossi - mario.rossi@posta.example\n\n"+
                                    "Docente relatore: Prof.ssa Anna Bianchi - anna.bianchi@ateneo.example\n\n"+
                                    "(C) 2002 Mario Rossi - Il programma adotta la licenza GPL allegata");
    descTXT2.setBorder(new EmptyBorder(5, 10, 5, 10));//margini
    descTXT2.setFont(new Font("Arial", Font.PLAIN, 12));
    descTXT2.setEditable(false);
    descTXT2.setBackground(this.getBackground());
    descPanello1.add(descTXT2);

    // pulsante OK:
    JButton okPulsante = new JButton("OK");
    // The dialog itself handles the click; see the command check in `actionPerformed`.
    okPulsante.addActionListener(this);
    JPanel okPanello = new JPanel();
    okPanello.add(okPulsante);

    // creazione del pannello: 
    getContentPane().add(imgPanello, "West");
    getContentPane().add(descPanello1, "Center");
    getContentPane().add(okPanello, "South");

    //dimensionamento finestra
    pack();

    //posizionamento finestra in modo centrato
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Width and height are read after `pack()`, because before it they are zero. For example, a
    // 1024x768 screen and a 400x200 dialog give a location of (312, 284).
    int xFinestra = this.getWidth();
    int yFinestra = this.getHeight();
    this.setLocation((dim.width-xFinestra)/2, (dim.height-yFinestra)/2);

    setResizable(false);
    addWindowListener(this); // to close the dialog
    // On a modal dialog this call blocks until the dialog is hidden.
    setVisible(true);
 }

 public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();
    // With no explicit action command set, a `JButton` reports its label, so this test holds only
    // while the button text stays "OK".
    if (cmd.equals("OK")) {
       setVisible(false);
       dispose();
    }
 }

 // implementazione features della finestra di dialogo
 public void windowClosing(WindowEvent evt){setVisible(false); dispose();} // chiusura finestra
 /**
  * The other `WindowListener` methods are empty but required by the interface.
  */
 public void windowIconified(WindowEvent evt){} // riduzione finestra
 public void windowDeiconified(WindowEvent evt){} // ripristino finestra
 public void windowClosed(WindowEvent evt){} // finestra chiusa
 public void windowActivated(WindowEvent evt){} // attivazione finestra
 public void windowDeactivated(WindowEvent evt){} // disattivazione finestra
 public void windowOpened(WindowEvent evt){} // apertura finestra
}
