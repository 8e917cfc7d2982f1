import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
   Permette di inserire nomi, path e proprieta' per le operazioni sui file XML e la struttura del documento DOM.
   Ogni volta che la classe viene richiamata, vengono creati un pannello, delle etichette, caselle di testo e pulsanti di selezione/cancellazione.
   I valori inseriti dall'utente sono restituiti dai metodi statici "get", uno per ogni casella di testo.
*/

class CreaDialog extends Dialog implements ActionListener, WindowListener {
 /**
  * Only the fields and buttons used by the chosen constructor are created; the others stay null.
  */
 JTextField jtesto1, jtesto2, jtesto3, jtesto4;
 JButton pulsanteUno, pulsanteDue, pulsanteTre, cancel;
 /**
  * These are static, so they outlive the dialog and are shared by all instances. Each confirmed
  * dialog overwrites them; cancel and the close box set all four to null, so callers see that
  * nothing was entered.
  */
 static String input, input2, input3, input4;

 //costruttore per una sola area di inserimento del testo
 public CreaDialog(Frame parent, String title, boolean modal, 
                      String d1, String pulsante1) {
    // Every constructor ends with setVisible(true). When modal, it returns only after dispose, so
    // callers read getString* right after construction.
    super(parent, title, modal);

    // caselle di testo
    jtesto1 = new JTextField(18);
    // Dispatch goes by source object, not label, so the same button text may be used in any
    // constructor.
    pulsanteUno = new JButton(pulsante1);
    pulsanteUno.addActionListener(this);
    JLabel l1 = new JLabel(d1);
    JPanel p1 = new JPanel();
    p1.add(l1);
    p1.add(jtesto1);  
    p1.add(pulsanteUno);

    add(p1);
    pack();

    //posizionamento finestra in modo centrato
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    int xFinestra = this.getWidth();
    int yFinestra = this.getHeight();
    // Centring example: a 300x100 dialog on a 1024x768 screen goes to (362, 334).
    this.setLocation((dim.width-xFinestra)/2, (dim.height-yFinestra)/2);

    addWindowListener(this); // to close the dialog
    setVisible(true);
 }//fine primo costruttore


 //costruttore per due aree di inserimento del testo
 public CreaDialog(Frame parent, String title,boolean modal,
                       String d1,String d2,String pulsante, String pulsante2) {
    super(parent, title, modal);
    JLabel l1 = new JLabel(d1), l2 = new JLabel(d2);
    jtesto1 = new JTextField(8);
    jtesto2 = new JTextField(8);
    pulsanteTre = new JButton(pulsante);
    cancel = new JButton(pulsante2);
    pulsanteTre.addActionListener(this);
    cancel.addActionListener(this);
    JPanel p1 = new JPanel();
    p1.add(l1);
    p1.add(jtesto1);

    JPanel p2 = new JPanel();
    p2.add(l2);
    p2.add(jtesto2);

    JPanel p3 = new JPanel();
    p3.add(pulsanteTre);
    p3.add(cancel);

    // Three rows: two label/field pairs, then the buttons, with 2-pixel gaps.
    setLayout(new GridLayout(3, 1, 2, 2));
    add(p1);
    add(p2);
    add(p3);
    pack();

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    int xFinestra = this.getWidth();
    int yFinestra = this.getHeight();
    this.setLocation((dim.width-xFinestra)/2, (dim.height-yFinestra)/2);

    addWindowListener(this); // to close the dialog
    setVisible(true);
 }//fine secondo costruttore


 //costruttore per quattro aree di inserimento del testo
 public CreaDialog(Frame parent, String title,boolean modal,
                       String d1,String d2,String d3,String d4,String pulsante, String cancella) {
    super(parent, title, modal);
    JLabel l1 = new JLabel(d1), l2 = new JLabel(d2), l3 = new JLabel(d3), l4 = new JLabel(d4);
    jtesto1 = new JTextField(8);
    jtesto2 = new JTextField(8);
    // The third and fourth fields are narrower, 4 columns instead of 8.
    jtesto3 = new JTextField(4);
    jtesto4 = new JTextField(4);
    pulsanteDue = new JButton(pulsante);
    cancel = new JButton(cancella);

    // attivazione dei listener dei pulsanti
    pulsanteDue.addActionListener(this);
    cancel.addActionListener(this);

    JPanel p1 = new JPanel();
    p1.add(l1);
    p1.add(jtesto1);

    JPanel p2 = new JPanel();
    p2.add(l2);
    p2.add(jtesto2);

    JPanel p3 = new JPanel();
    p3.add(l3);
    p3.add(jtesto3);

    JPanel p4 = new JPanel();
    p4.add(l4);
    p4.add(jtesto4);

    JPanel p5 = new JPanel();
    p5.add(pulsanteDue);
    p5.add(cancel);

    setLayout(new GridLayout(5, 1, 2, 2));

    add(p1);
    add(p2);
    add(p3);
    add(p4);
    add(p5);
    pack();

    //posizionamento finestra in modo centrato
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    int xFinestra = this.getWidth();
    int yFinestra = this.getHeight();
    this.setLocation((dim.width-xFinestra)/2, (dim.height-yFinestra)/2);

    addWindowListener(this); // to close the dialog
    setVisible(true);
 }//fine terzo costruttore


 // funzione specifica per l'attivazione dei pulsanti sulle tre finestre
 public void actionPerformed(ActionEvent evt) {
   // Each branch reads only the fields its own constructor created, so the null fields are never
   // touched.
   if (evt.getSource() == pulsanteUno) {
     // controllo che nella casella di testo sia stato digitato almeno un carattere
     input = jtesto1.getText().trim();
     // Empty or whitespace-only input becomes null, so callers need only test for null.
     if( input.length()==0 ) input=null;

     dispose();
   } else if (evt.getSource() == pulsanteTre) {
     // controllo che nella casella di testo sia stato digitato almeno un carattere
     input = jtesto1.getText().trim();
     input2 = jtesto2.getText().trim();
     if( input.length()==0 ) input=null;
     if( input2.length()==0 ) input2=null;

     dispose();
   } else if (evt.getSource() == pulsanteDue) {
     // controllo che nella casella di testo sia stato digitato almeno un carattere
     input = jtesto1.getText().trim();
     input2 = jtesto2.getText().trim();
     input3 = jtesto3.getText().trim();
     input4 = jtesto4.getText().trim();
     if( input.length()==0 ) input=null;
     if( input2.length()==0 ) input2=null;
     if( input3.length()==0 ) input3=null;
     if( input4.length()==0 ) input4=null;

     dispose();
   } else if (evt.getSource() == cancel) {
     input = input2 = input3 = input4 = null;
     dispose();
   }
 } //fine ascoltatori


 // valore di ritorno dei dati inseriti nella casella di testo uno
 public static String getString(){
   return(input);
 }

 //valore di ritorno dei dati inseriti nella casella di testo due
 public static String getString2(){
   return(input2);
 }

 //valore di ritorno dei dati inseriti nella casella di testo terzo
 public static String getString3(){
   return(input3);
 }

 //valore di ritorno dei dati inseriti nella casella di testo quarto
 public static String getString4(){
   return(input4);
 }
 //fine valori di  ritorno


 // implementazione features della finestra di dialogo
 public void windowClosing(WindowEvent evt){input = input2 = input3 = input4 = null; dispose();} // chiusura finestra
 public void windowIconified(WindowEvent evt){} // riduzione finestra
 public void windowDeiconified(WindowEvent evt){} // ripristino finestra
 public void windowClosed(WindowEvent evt){} // finestra chiusa
 public void windowActivated(WindowEvent evt){} // attivazione finestra
 public void windowDeactivated(WindowEvent evt){} // disattivazione finestra
 public void windowOpened(WindowEvent evt){} // apertura finestra

}// fine classe CreaDialog
