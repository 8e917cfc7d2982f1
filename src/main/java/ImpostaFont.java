/*
 * Shows a modal font chooser with three lists: the font families found on the local graphics
 * environment, three style names and even sizes from 8 to 30. A preview label sits above the
 * lists. The constructor builds and shows the dialog and, being modal, returns only after Ok,
 * Annulla or the close box disposes it. The caller then reads `returnFont()`, which is null unless
 * Ok was pressed. `fontScelto` is the only state carried from the button handler to the caller.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ImpostaFont extends JDialog implements ActionListener, ListSelectionListener {
  // risorsa di ambiente per ricavare caratteri e stili possibili
  GraphicsEnvironment ambiente = GraphicsEnvironment.getLocalGraphicsEnvironment();
  /**
   * Field initializers run in declaration order, so `ambiente` must be declared before this line
   * uses it.
   */
  private String[] fontType = ambiente.getAvailableFontFamilyNames();
  private String[] fontStyle = { "Grassetto", "Corsivo", "Normale" };
  /**
   * Sizes are stored as text and turned into numbers with `Integer.parseInt` when the font is
   * built, so every entry must be a plain decimal integer.
   */
  private String[] fontSize = { "8", "10", "12", "14", "16", "18", "20", "22", "24", "26", "28", "30" };
  private String prev = "aAbByYzZ 123456789";
  private JLabel preview = new JLabel(prev, SwingConstants.CENTER);

  // stile del font selezionato
  Font fontScelto;

  // oggetti grafici
  private JButton pulsanteOk = new JButton("Ok");
  private JButton pulsanteCancella;
  private JList listaFont, listaStiliFont, listaDimensioniFont;

  public ImpostaFont(JFrame padre) {
    super(padre, "Impostazione del carattere", true);
    pulsanteOk.addActionListener(this);
    pulsanteCancella = new JButton("Annulla");
    pulsanteCancella.addActionListener(this);

    // lista tipi di carattere
    listaFont = new JList(fontType);
    listaFont.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listaFont.setVisibleRowCount(10);
    // Each list starts with index 0 selected, so the style and size lookups find a value as soon
    // as the first family change or Ok happens.
    listaFont.setSelectedIndex(0);
    // `valueChanged` is registered only on the family list; when it runs, it reads the current
    // style and size selections too.
    listaFont.addListSelectionListener(this);

    // lista stili di scrittura dei tipi di carattere
    listaStiliFont = new JList(fontStyle);
    listaStiliFont.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listaStiliFont.setVisibleRowCount(10);
    listaStiliFont.setSelectedIndex(0);

    // lista dimensioni dei tipi di carattere selezionati
    listaDimensioniFont = new JList(fontSize);
    listaDimensioniFont.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listaDimensioniFont.setVisibleRowCount(10);
    listaDimensioniFont.setSelectedIndex(0);

    // With a non-zero row count, `GridLayout` ignores the column count, so the three scroll panes
    // sit in one row of three cells with a 3-pixel horizontal gap.
    JPanel schermoList = new JPanel(new GridLayout(1, 5, 3, 15));
    schermoList.add(new JScrollPane(listaFont));
    schermoList.add(new JScrollPane(listaStiliFont));
    schermoList.add(new JScrollPane(listaDimensioniFont));

    JPanel schermoTasti = new JPanel();
    schermoTasti.add(pulsanteCancella);
    schermoTasti.add(pulsanteOk);

    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().add(preview, BorderLayout.NORTH);
    getContentPane().add(schermoList, BorderLayout.CENTER);
    getContentPane().add(schermoTasti, BorderLayout.SOUTH);

    addWindowListener(new WindowAdapter() {
       // Closing through the title bar clears the choice in the same way as Annulla.
       public void windowClosing(WindowEvent evt) {fontScelto = null; dispose();}
    });

    // carattere iniziale dell'anteprima
    preview.setFont(new Font((String)listaFont.getSelectedValue(), Font.PLAIN, 14));

    // `pack()` must run before the size is read for centring.
    pack();
    //posizionamento finestra in modo centrato
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    int xFinestra = this.getWidth();
    int yFinestra = this.getHeight();
    this.setLocation((dim.width-xFinestra)/2, (dim.height-yFinestra)/2);

    // The dialog is modal, so the constructor blocks here until it is disposed.
    setVisible(true);
  }

  // restituisce il font scelto, null se la scelta e' stata annullata
  public Font returnFont() {
    // Both branches return `fontScelto`; it is null only if Ok was never pressed or the dialog was
    // cancelled or closed.
    if(fontScelto==null) return null;
    else return fontScelto;
  }

  // attivazione dei pulsanti di comando
  public void actionPerformed(ActionEvent evt) {
     Object sorgente = evt.getSource();
    
     if (sorgente == pulsanteOk) {
       int stiliFont = Font.PLAIN;
       String s = (String)listaStiliFont.getSelectedValue();
       // An unmatched name keeps the `Font.PLAIN` default.
       if(s.equals("Grassetto")) stiliFont = Font.BOLD;
       else if(s.equals("Corsivo")) stiliFont = Font.ITALIC;
       else if(s.equals("Normale")) stiliFont = Font.PLAIN;
       // For example, family "Serif", style "Corsivo" and size "14" give `new Font("Serif",
       // Font.ITALIC, 14)`.
       fontScelto = new Font((String)listaFont.getSelectedValue(), stiliFont, Integer.parseInt((String)listaDimensioniFont.getSelectedValue()));
       dispose();
     }
     else if (sorgente == pulsanteCancella) {fontScelto=null; dispose();}
  }

  // aggiorna l'anteprima quando cambia la selezione della lista
  public void valueChanged(ListSelectionEvent e)
  {
    int stiliFont=Font.PLAIN;
    String s = (String)listaStiliFont.getSelectedValue();
    if(s.equals("Grassetto")) stiliFont = Font.BOLD;
    else if(s.equals("Corsivo")) stiliFont = Font.ITALIC;
    else if(s.equals("Normale")) stiliFont = Font.PLAIN;
    // This builds the preview exactly as Ok would build the final font, so the sample shows what
    // will be returned.
    preview.setFont(new Font((String)listaFont.getSelectedValue(), stiliFont, Integer.parseInt((String)listaDimensioniFont.getSelectedValue())));
  }
} // fine classe ImpostaFont
