/*
 * Runs a Swing editor for XML text: a frame with menus, a toolbar, a text area beside a DOM tree
 * and attribute table, a tag panel below and a status bar. Every menu item, toolbar button and
 * popup item reports to actionPerformed, which matches the action command text or the event source
 * and calls an azione method. Settings are read from a properties file at construction and written
 * back after each change, and some changes offer a restart that builds a new frame. The XML checks
 * first save the text, then parse the file on disk with a parser set up by configuraParser.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Properties;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;


public class XMLStudio extends JFrame implements ActionListener, WindowListener, CaretListener {

    /**
     * Used only while the constructor centres the window. The constructor halves its width and
     * height in place, so afterwards it holds half the screen size.
     */
    private Dimension screenSize;

    //barra di stato
    public JLabel stato;
    /**
     * Shows the caret's 1-based line and column. caretUpdate rewrites it on each caret event.
     */
    private JLabel colonnerighe;
    /**
     * Editor font, text colour and background colour. eseguiImpostazioniDefault reads them from
     * the settings file, impostaProprietaAreaTesto applies them, and salva_ImpostazioniDefault
     * writes them back after any change in the Impostazioni menu.
     */
    private Font carattereDefault;
    private Color coloreTestoDefault;
    private Color coloreSfondoDefault;
    /**
     * Boxed flag for line wrap. It is unboxed when passed to setLineWrap, setWrapStyleWord and the
     * check box, so it must be set before the menu and the text area are built.
     */
    private Boolean wordWrapDefault;
    /**
     * Starting directory for the save dialogs. eseguiImpostazioniDefault replaces a configured
     * path that is not a directory with ".".
     */
    String directoryCorrente;
    /**
     * Path of the tag document the tag panel loads at start-up. It is null when the configured
     * file did not exist, and saving the settings then writes the default tag file path instead.
     */
    private String fileXmlTagCorrente;
    /**
     * Window size and the two divider positions, kept as the text read from the settings file.
     * They are parsed with Integer.parseInt where the window and split panes are laid out, and
     * written back unchanged.
     */
    private String finestraX;
    private String finestraY;
    private String divisoreOrizzontale;
    private String divisoreVerticale;
    /**
     * One of Metal, System, Mac, Windows or Motif. initLookAndFeel maps it to a class name, and
     * crea_MenuBar selects the matching radio item.
     */
    private String lookandfeelCorrente;
    /**
     * Line number stored by azioneMemorizzaLinea as text. It is null until one is stored and again
     * after a new or closed file, which is how the go-to-stored-line action tells the two cases
     * apart.
     */
    String memorizzaLinea = null;
    /**
     * 1-based line of the caret as last computed by caretUpdate. It is 0 until the first caret
     * event.
     */
    private int riga;
    /**
     * A file named "Vuoto" marks that no document is loaded. azioneRicordaSalvaFile compares the
     * name, and the XML actions test exists(), which for this relative name is false unless such a
     * file sits in the working directory.
     */
    File fileCorrente = new File("Vuoto");
    /**
     * Chooses the save path: when false, azioneSalvaFile asks for a name; when true, it writes
     * straight to fileCorrente. The XML check actions set it from the user's overwrite answer just
     * before saving.
     */
    boolean fileGiaSalvato;
    /**
     * Last search text, lowercased. azioneTrovaSuccessivo continues from the selection with it,
     * and azioneTrovaTag stores it with a leading '<'.
     */
    private String parola;
    /**
     * Holds the four most recent files in the slots primo to quarto. crea_MenuBar turns each
     * existing path into a menu item and clears the slots whose file is gone.
     */
    StoriaFile ultimiFile;
    /**
     * Help set and broker loaded by creaJavaHelp. The context help items and the toolbar help
     * button pass hb to their CSH listeners, so creaJavaHelp runs first in the constructor.
     */
    HelpSet hs;
    HelpBroker hb;
    public UndoableTextArea areaTesto;
    public JPopupMenu popupAreaTesto;
    /**
     * Both split panes are kept as fields so cursoreClessidra and cursoreNormale can set the
     * cursor on them.
     */
    private JSplitPane splitPaneCentrale;
    private JSplitPane splitPaneCentrale2;

    //area tag
    private XmlTag oggettoXmlTag;

    //la barra dei pulsanti (oggetto JToolBar)
    JButton nuovo;
    JButton apri;
    JButton salva;
    JButton stampa;
    JButton taglia;
    JButton copia;
    JButton incolla;
    JButton annulla;
    JButton ripristina;
    JButton aggiornaxml;
    JButton benformatoxml;
    JButton aggiungitagxml;
    JButton memolinea;
    JButton vaimemolinea;
    JButton creaxml;
    JButton trova;
    JButton trovasuccessivo;
    JButton sostituisci;
    JButton helpcontesto;

    //gli argomenti del menu (oggetto JMenuBar)
    public JMenuItem jmi_salva;
    public JMenuItem jmi_aggiunginodotag;
    public JMenuItem jmi_modificanodotag;
    public JMenuItem jmi_eliminanodotag;
    public JMenuItem jmi_aggiungiattributonodotag;
    public JMenuItem jmi_modificaattributonodotag;
    public JMenuItem jmi_eliminaattributonodotag;
    JCheckBoxMenuItem jmi_wordwrap;


    /**
     * Maps the saved name to a look-and-feel class: Metal and System use the class names UIManager
     * reports, the others use fixed class names. A null name does nothing. A failure to install
     * the class is only reported on standard error, and the session keeps the look and feel
     * already in use.
     */
    private void initLookAndFeel(String nome) {
        String classeLookAndFeel=null;

        if (nome!=null) {
            if (nome.equals("Metal"))
               classeLookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
            else if (nome.equals("System"))
               classeLookAndFeel = UIManager.getSystemLookAndFeelClassName();
            else if (nome.equals("Mac"))
               classeLookAndFeel = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
            else if (nome.equals("Windows"))
               classeLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            else if (nome.equals("Motif"))
               classeLookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";


            try {
                UIManager.setLookAndFeel(classeLookAndFeel);
                // Only the content pane's tree is refreshed. In the constructor this runs before
                // the menu bar and panes are built, so they are created with the new look and feel
                // from the start.
                SwingUtilities.updateComponentTreeUI(this.getContentPane());
            }
            catch (ClassNotFoundException e) {
                System.err.println("Non trovo la classe relativa al look e feel specificato: "+classeLookAndFeel);
                System.err.println("Uso del look e feel di default in questa sessione.");
            }
            catch (UnsupportedLookAndFeelException e) {
                System.err.println("Non e' possibile usare il look e feel specificato ("+classeLookAndFeel+") su questo computer.");
                System.err.println("Uso del look e feel di default in questa sessione.");
            }
            catch (Exception e) {
                System.err.println("Il look e feel specificato ("+classeLookAndFeel+"), non e' disponibile.");
                System.err.println("Uso del look e feel di default in questa sessione.");
                e.printStackTrace();
            }
        }
    }


    /**
    * Carica l'HelpSet ./Help/XMLStudio.hs, crea l'HelpBroker
    * relativo e abilita il tasto di help sulla finestra principale.
    *
    * @param nessuno
    */
    private void creaJavaHelp(){

        // Looks the help set up through this class's class loader. Any failure, including a
        // missing help set, is printed and leaves hs and hb null.
        ClassLoader classLoader=XMLStudio.class.getClassLoader();
        try {
            URL url = HelpSet.findHelpSet(classLoader, "./Help/XMLStudio.hs");
            hs = new HelpSet(classLoader, url);

            hb = hs.createHelpBroker();

            // F1 on the root pane opens the help set at the "top" ID, the same ID the "Guida del
            // programma" menu item is given.
            hb.enableHelpKey(getRootPane(), "top", hs);

        }
        catch (Exception ee) {
            ee.printStackTrace();
        }

    }


/*****************************************************************
*                 GESTIONE FILE config - default                 *
******************************************************************/


    private void eseguiImpostazioniDefault(Properties p) {
        // Copies the settings into the fields. Every key must be present and the numeric ones must
        // parse as integers, since a missing key has no default. Style and size are the integer
        // Font arguments, and each colour is the integer RGB that salva_ImpostazioniDefault wrote
        // with getRGB.
        carattereDefault=new Font(p.getProperty("font"),Integer.parseInt(p.getProperty("tipofont")),Integer.parseInt(p.getProperty("dimensionefont")));
        coloreTestoDefault=new Color(Integer.parseInt(p.getProperty("colorefont")));
        coloreSfondoDefault=new Color(Integer.parseInt(p.getProperty("coloresfondo")));
        finestraX = p.getProperty("finestrax");
        finestraY = p.getProperty("finestray");
        // Sizes the window from the saved width and height. The constructor then moves it to the
        // screen centre using this size.
        this.setBounds(0,0,Integer.parseInt(finestraX),Integer.parseInt(finestraY));
        divisoreOrizzontale = p.getProperty("divisorex");
        divisoreVerticale = p.getProperty("divisorey");
        directoryCorrente = p.getProperty("directory");

        File f = new File(directoryCorrente);
        // A configured directory that does not exist falls back to the program directory, with a
        // hint printed on standard output.
        if (!f.isDirectory()) {
            System.out.println("- Si consiglia di impostare la Directory di lavoro relativa ai documenti testuali sui quali lavorare, nel menu' Impostazioni\n");
            directoryCorrente=".";
        }

        fileXmlTagCorrente = p.getProperty("filexmltag");

        File f2 = new File(fileXmlTagCorrente);
        if (!f2.isFile()) {
            System.out.println("- Si consiglia di impostare il File tag di default (.xml) precaricato all'avvio di XMLStudio, nel menu' Impostazioni\n");
            fileXmlTagCorrente = null;
        }

        lookandfeelCorrente = p.getProperty("look");
        // Only the exact lowercase text "true" turns wrap on. salva_ImpostazioniDefault writes
        // Boolean.toString, which gives "true" or "false", so the value survives a save and
        // reload.
        if (p.getProperty("wordwrap").equals("true"))
            wordWrapDefault = new Boolean("TRUE");
        else
            wordWrapDefault = new Boolean("FALSE");
    }

    private void carica_ImpostazioniDefault() {
        FileInputStream fsi;
        BufferedInputStream bsi;
        Properties p;

        try {
            // The relative path resolves against the working directory, so the program must be
            // started from its own folder for the settings, help and tag files to be found.
            fsi = new FileInputStream("./Risorse/XMLStudio.default");
            bsi = new BufferedInputStream(fsi);
            p   = new Properties();

            // If the file is missing or unreadable, the catches only print a message and none of
            // the settings fields are set.
            p.load(bsi);
            eseguiImpostazioniDefault(p); //questo metodo imposta le variabili globali

            bsi.close();
        }
        catch(FileNotFoundException e1) {
            System.err.println("File impostazioni default XMLStudio.default non trovato.");
        }
        catch(IOException e2) {
            System.err.println("Lettura del file impostazioni default XMLStudio.default fallita.");
        }
    }

    private void salva_ImpostazioniDefault() {
        FileOutputStream fso;
        BufferedOutputStream bso;
        Properties p;

        try {
            // The file is opened, and so emptied, only once every property is set. A null setting
            // fails before that and leaves the file as it was.
            p   = new Properties();

            //preparo le variabili globali da salvare:
            p.setProperty("font",carattereDefault.getName());
            // Numbers are stored as decimal text so eseguiImpostazioniDefault can read them back
            // with Integer.parseInt. A colour's getRGB includes the alpha bits and is negative for
            // an opaque colour, which parseInt accepts and new Color(int) ignores.
            p.setProperty("tipofont",""+carattereDefault.getStyle());
            p.setProperty("dimensionefont",""+carattereDefault.getSize());
            p.setProperty("colorefont",""+coloreTestoDefault.getRGB());
            p.setProperty("coloresfondo",""+coloreSfondoDefault.getRGB());
            p.setProperty("directory",directoryCorrente);
            //un file tag mancante all'avvio (null) torna a quello predefinito
            p.setProperty("filexmltag",fileXmlTagCorrente!=null ? fileXmlTagCorrente : "./Tag/XMLStudio.xml");
            p.setProperty("look",lookandfeelCorrente);
            p.setProperty("finestrax",finestraX);
            p.setProperty("finestray",finestraY);
            p.setProperty("divisorex",divisoreOrizzontale);
            p.setProperty("divisorey",divisoreVerticale);
            p.setProperty("wordwrap",wordWrapDefault.toString());

            fso = new FileOutputStream("./Risorse/XMLStudio.default");
            bso = new BufferedOutputStream(fso);
            p.store(bso,"File proprieta' di default di XMLStudio.");

            bso.close();
            // stato must already exist here. This method is reached only from menu actions, after
            // the status bar is built.
            stato.setText("Aggiornamento del file XMLStudio.default avvenuto con successo.");

        }
        catch(Exception e1) {
            System.err.println("Salvataggio del file XMLStudio.default fallito.");
            stato.setText("Salvataggio del file XMLStudio.default fallito.");
        }

    }

    private void ripristinaImpostazioniDefault() {
        FileInputStream fsi;
        FileOutputStream fso;

        // Copies the shipped defaults over the current settings file in 256-byte blocks. A
        // 600-byte file is copied as 256, 256 and 88 bytes, and read returns -1 to end the loop.
        byte[] b = new byte[256];
        int i = -1;

        try {
            // The source is opened before the target, so a missing defaults file raises
            // FileNotFoundException before the settings file is truncated.
            fsi = new FileInputStream("./Risorse/XMLStudio.predefinito");
            fso = new FileOutputStream("./Risorse/XMLStudio.default");

            while ((i=fsi.read(b))>-1)
                fso.write(b,0,i);

            fso.close();
            fsi.close();

            // The copied settings take effect only in a new frame. azioneRiavviaEditor asks first,
            // and declining leaves the old values in the fields until the next start.
            azioneRiavviaEditor();
        }
        catch(FileNotFoundException e1) {
            System.err.println("File impostazioni default XMLStudio.predefinito non trovato.");
        }
        catch(IOException e2) {
            System.err.println("Lettura del file impostazioni default XMLStudio.predefinito fallita.");
        }

    }

/*** end GESTIONE FILE config - default *******************************/


/**
* Menu' principale, con sottomenu' relativi
*
*/
    final JMenuBar crea_MenuBar() {

        //creo l'oggetto di menuBar
        JMenuBar menuBar = new JMenuBar();


//File
        JMenu jm1=new JMenu("File");

        // A menu item's action command defaults to its label, and actionPerformed matches these
        // labels as exact strings. Changing a label here therefore means changing the matching
        // test there as well.
        JMenuItem jmi10=new JMenuItem("Nuovo");
        jmi10.addActionListener(this);
        jmi10.setAccelerator(KeyStroke.getKeyStroke('N',ActionEvent.CTRL_MASK));
        jmi10.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/nuovo.gif")));
        jm1.add(jmi10);

        JMenuItem jmi11=new JMenuItem("Apri..");
        jmi11.addActionListener(this);
        jmi11.setAccelerator(KeyStroke.getKeyStroke('A',ActionEvent.CTRL_MASK));
        jmi11.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/apri.gif")));
        jm1.add(jmi11);

        JMenuItem jmi12=new JMenuItem("Chiudi");
        jmi12.addActionListener(this);
        jmi12.setAccelerator(KeyStroke.getKeyStroke('D',ActionEvent.CTRL_MASK));
        jm1.add(jmi12);

        jm1.addSeparator();

        jmi_salva=new JMenuItem("Salva");
        jmi_salva.addActionListener(this);
        jmi_salva.setAccelerator(KeyStroke.getKeyStroke('S',ActionEvent.CTRL_MASK));
        jmi_salva.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/salva.gif")));
        jm1.add(jmi_salva);

        JMenuItem jmi13=new JMenuItem("Salva come...");
        jmi13.addActionListener(this);
        jm1.add(jmi13);

        jm1.addSeparator();

        JMenuItem jmi14=new JMenuItem("Stampa (Windows)");
        jmi14.addActionListener(this);
        jm1.add(jmi14);

        JMenuItem jmi15=new JMenuItem("Stampa (passando stringa)");
        jmi15.addActionListener(this);
        jm1.add(jmi15);

        JMenuItem jmi16=new JMenuItem("Stampa (grafica)");
        jmi16.addActionListener(this);
        jmi16.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/stampa.gif")));
        jm1.add(jmi16);

        jm1.addSeparator();

        JMenuItem jmi17=new JMenuItem("Uscita");
        jmi17.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,ActionEvent.ALT_MASK));
        jmi17.addActionListener(this);
        jm1.add(jmi17);

        //per l'aggiornamento dei menu:
        jm1.addSeparator();
        // Each recent path becomes both an item's label and its action command, and
        // actionPerformed compares the command with the four slots. The menu is rebuilt after each
        // save, so a slot whose file has been deleted is cleared here and drops out of the menu.
        if (ultimiFile.primo!=null) {
            if (new File(ultimiFile.primo).exists()) {
                JMenuItem jmi18=new JMenuItem(ultimiFile.primo);
                jmi18.addActionListener(this);
                jm1.add(jmi18);
            } else ultimiFile.primo = null;
        }
        if (ultimiFile.secondo!=null) {
            if (new File(ultimiFile.secondo).exists()) {
                JMenuItem jmi19=new JMenuItem(ultimiFile.secondo);
                jmi19.addActionListener(this);
                jm1.add(jmi19);
            } else ultimiFile.secondo = null;
        }
        if (ultimiFile.terzo!=null) {
            if (new File(ultimiFile.terzo).exists()) {
                JMenuItem jmi20=new JMenuItem(ultimiFile.terzo);
                jmi20.addActionListener(this);
                jm1.add(jmi20);
            } else ultimiFile.terzo = null;
        }
        if (ultimiFile.quarto!=null) {
            if (new File(ultimiFile.quarto).exists()) {
                JMenuItem jmi21=new JMenuItem(ultimiFile.quarto);
                jmi21.addActionListener(this);
                jm1.add(jmi21);
            } else ultimiFile.quarto = null;
        }


//Modifica
        JMenu jm2=new JMenu("Modifica");

        JMenuItem jmi20=new JMenuItem("Annulla");
        jmi20.addActionListener(this);
        jmi20.setAccelerator(KeyStroke.getKeyStroke('Z',ActionEvent.CTRL_MASK));
        jmi20.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/annulla.gif")));
        jm2.add(jmi20);

        JMenuItem jmi21=new JMenuItem("Ripristina");
        jmi21.addActionListener(this);
        jmi21.setAccelerator(KeyStroke.getKeyStroke('R',ActionEvent.CTRL_MASK));
        jmi21.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/ripristina.gif")));
        jm2.add(jmi21);

        jm2.addSeparator();

        JMenuItem jmi22=new JMenuItem("Taglia");
        jmi22.setAccelerator(KeyStroke.getKeyStroke('X',ActionEvent.CTRL_MASK));
        jmi22.addActionListener(this);
        jmi22.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/taglia.gif")));
        jm2.add(jmi22);

        JMenuItem jmi23=new JMenuItem("Copia");
        jmi23.addActionListener(this);
        jmi23.setAccelerator(KeyStroke.getKeyStroke('C',ActionEvent.CTRL_MASK));
        jmi23.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/copia.gif")));
        jm2.add(jmi23);

        JMenuItem jmi24=new JMenuItem("Incolla");
        jmi24.addActionListener(this);
        jmi24.setAccelerator(KeyStroke.getKeyStroke('V',ActionEvent.CTRL_MASK));
        jmi24.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/incolla.gif")));
        jm2.add(jmi24);

        jm2.addSeparator();

        JMenuItem jmi25=new JMenuItem("Seleziona tutto");
        jmi25.addActionListener(this);
        jm2.add(jmi25);

//Ricerca
        JMenu jm2b=new JMenu("Ricerca");

        JMenuItem jmi30=new JMenuItem("Trova");
        jmi30.addActionListener(this);
        jmi30.setAccelerator(KeyStroke.getKeyStroke('T',ActionEvent.CTRL_MASK));
        jmi30.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/trova.gif")));
        jm2b.add(jmi30);

        JMenuItem jmi57=new JMenuItem("Trova tag");
        jmi57.addActionListener(this);
        jmi57.setAccelerator(KeyStroke.getKeyStroke('F',ActionEvent.CTRL_MASK));
        jmi57.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/trova.gif")));
        jm2b.add(jmi57);

        JMenuItem jmi31=new JMenuItem("Trova successivo");
        jmi31.addActionListener(this);
        jmi31.setAccelerator(KeyStroke.getKeyStroke('U',ActionEvent.CTRL_MASK));
        jmi31.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/trovas.gif")));
        jm2b.add(jmi31);

        JMenuItem jmi32=new JMenuItem("Sostituisci");
        jmi32.addActionListener(this);
        jmi32.setAccelerator(KeyStroke.getKeyStroke('O',ActionEvent.CTRL_MASK));
        jmi32.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/sostituisci.gif")));
        jm2b.add(jmi32);

        jm2b.addSeparator();

        JMenuItem jmi33=new JMenuItem("Vai a linea");
        jmi33.addActionListener(this);
        jmi33.setAccelerator(KeyStroke.getKeyStroke('L',ActionEvent.CTRL_MASK));
        jm2b.add(jmi33);

        jm2b.addSeparator();

        JMenuItem jmi34=new JMenuItem("Memorizza numero linea");
        jmi34.addActionListener(this);
        jmi34.setAccelerator(KeyStroke.getKeyStroke('E',ActionEvent.CTRL_MASK));
        jmi34.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/memlinea.gif")));
        jm2b.add(jmi34);

        JMenuItem jmi35=new JMenuItem("Vai a numero linea");
        jmi35.addActionListener(this);
        jmi35.setAccelerator(KeyStroke.getKeyStroke('M',ActionEvent.CTRL_MASK));
        jmi35.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/vailinea.gif")));
        jm2b.add(jmi35);


//Xml
        JMenu jm2c=new JMenu("Xml");

        JMenuItem jmi40=new JMenuItem("Crea documento xml");
        jmi40.addActionListener(this);
        jmi40.setAccelerator(KeyStroke.getKeyStroke('G',ActionEvent.CTRL_MASK));
        jmi40.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/creaxml.gif")));
        jm2c.add(jmi40);

        JMenuItem jmi41=new JMenuItem("Verifica documento xml ben formato");
        jmi41.addActionListener(this);
        jmi41.setAccelerator(KeyStroke.getKeyStroke('H',ActionEvent.CTRL_MASK));
        jmi41.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/benformato.gif")));
        jm2c.add(jmi41);

        JMenuItem jmi21a=new JMenuItem("Verifica documento xml valido");
        jmi21a.addActionListener(this);
        jmi21a.setAccelerator(KeyStroke.getKeyStroke('I',ActionEvent.CTRL_MASK));
        jmi21a.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/benformato.gif")));
        jm2c.add(jmi21a);

        JMenuItem jmi42=new JMenuItem("Aggiorna albero xml");
        jmi42.addActionListener(this);
        jmi42.setAccelerator(KeyStroke.getKeyStroke('J',ActionEvent.CTRL_MASK));
        jmi42.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/aggiorna.gif")));
        jm2c.add(jmi42);

        JMenuItem jmi60=new JMenuItem("Aggiungi tag xml");
        jmi60.addActionListener(this);
        jmi60.setAccelerator(KeyStroke.getKeyStroke('K',ActionEvent.CTRL_MASK));
        jmi60.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
        jm2c.add(jmi60);
        JMenuItem jmi61=new JMenuItem("Seleziona paragrafo tag xml");
        jmi61.addActionListener(this);
        jmi61.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/selblocco.gif")));
        jm2c.add(jmi61);
        JMenuItem jmi62=new JMenuItem("Elimina tag xml");
        jmi62.addActionListener(this);
        jmi62.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/canctag.gif")));
        jm2c.add(jmi62);

        jm2c.addSeparator();

        // Declared as JMenuItem but built as JMenu, a JMenuItem subclass, so it opens a submenu
        // holding the five substitution items below.
        JMenuItem jmi63=new JMenu("Modifica per documento ben formato");
        jmi63.addActionListener(this);
        jm2c.add(jmi63);
            JMenuItem jmi63a=new JMenuItem("Sostituisci &");
            jmi63a.addActionListener(this);
            jmi63.add(jmi63a);
            JMenuItem jmi63b=new JMenuItem("Sostituisci <");
            jmi63b.addActionListener(this);
            jmi63.add(jmi63b);
            JMenuItem jmi63c=new JMenuItem("Sostituisci >");
            jmi63c.addActionListener(this);
            jmi63.add(jmi63c);
            JMenuItem jmi63d=new JMenuItem("Sostituisci '");
            jmi63d.addActionListener(this);
            jmi63.add(jmi63d);
            JMenuItem jmi63e=new JMenuItem("Sostituisci \"");
            jmi63e.addActionListener(this);
            jmi63.add(jmi63e);

        jm2c.addSeparator();

        JMenuItem jmi64=new JMenuItem("Ripristina caratteri speciali");
        jmi64.addActionListener(this);
        jm2c.add(jmi64);

        jm2c.addSeparator();

        JMenuItem jmi70=new JMenuItem("Crea dtd da documento xml");
        jmi70.addActionListener(this);
        jm2c.add(jmi70);

        JMenuItem jmi72=new JMenuItem("Crea dtd e documento xml valido");
        jmi72.addActionListener(this);
        jm2c.add(jmi72);

        JMenuItem jmi74=new JMenuItem("Crea css associato al file xml");
        jmi74.addActionListener(this);
        jm2c.add(jmi74);

//Tag
        JMenu jm3=new JMenu("Tag");

        JMenuItem jmi50=new JMenuItem("Crea nuovo file tag (.xml)");
        jmi50.addActionListener(this);
        jmi50.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/nuovo.gif")));
        jm3.add(jmi50);
        JMenuItem jmi51=new JMenuItem("Apre file tag (.xml)");
        jmi51.addActionListener(this);
        jmi51.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/apri.gif")));
        jm3.add(jmi51);
        JMenuItem jmi52=new JMenuItem("Salva file tag (.xml)");
        jmi52.addActionListener(this);
        jmi52.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/salva.gif")));
        jm3.add(jmi52);
        JMenuItem jmi53=new JMenuItem("Salva nome file tag (.xml)");
        jmi53.addActionListener(this);
        jmi53.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/salvanome.gif")));
        jm3.add(jmi53);

        jm3.addSeparator();

        jmi_aggiunginodotag=new JMenuItem("Aggiungi nuovo nodo tag xml");
        jmi_aggiunginodotag.addActionListener(this);
        jmi_aggiunginodotag.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/creaxml.gif")));
        jm3.add(jmi_aggiunginodotag);
        jmi_modificanodotag=new JMenuItem("Modifica nodo tag xml");
        jmi_modificanodotag.addActionListener(this);
        jmi_modificanodotag.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
        jm3.add(jmi_modificanodotag);
        jmi_eliminanodotag=new JMenuItem("Elimina nodo tag xml");
        jmi_eliminanodotag.addActionListener(this);
        jmi_eliminanodotag.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/cancella.gif")));
        jm3.add(jmi_eliminanodotag);

        jm3.addSeparator();

        jmi_aggiungiattributonodotag=new JMenuItem("Aggiungi attributo nodo tag xml");
        jmi_aggiungiattributonodotag.addActionListener(this);
        jmi_aggiungiattributonodotag.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/creaxml.gif")));
        jm3.add(jmi_aggiungiattributonodotag);
        jmi_modificaattributonodotag=new JMenuItem("Modifica attributo nodo tag xml");
        jmi_modificaattributonodotag.addActionListener(this);
        jmi_modificaattributonodotag.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
        jm3.add(jmi_modificaattributonodotag);
        jmi_eliminaattributonodotag=new JMenuItem("Elimina attributo nodo tag xml");
        jmi_eliminaattributonodotag.addActionListener(this);
        jmi_eliminaattributonodotag.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/cancella.gif")));
        jm3.add(jmi_eliminaattributonodotag);

        jm3.addSeparator();

        JMenuItem jmi54=new JMenuItem("Deseleziona celle attributi e valori");
        jmi54.addActionListener(this);
	    jmi54.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/cancellatable.gif")));
        jm3.add(jmi54);


//Impostazioni
        JMenu jm40=new JMenu("Impostazioni");

        // The initial check state comes from the saved wrap flag. Its action command is its label,
        // and azioneWordWrap flips the stored flag rather than reading the box, then sets the box
        // to match.
        jmi_wordwrap=new JCheckBoxMenuItem("A capo automatico",wordWrapDefault);
        jmi_wordwrap.addActionListener(this);
        jm40.add(jmi_wordwrap);

        JMenuItem jmi41a=new JMenuItem("Tipo carattere");
        jmi41a.addActionListener(this);
        jm40.add(jmi41a);

        JMenuItem jmi41b=new JMenuItem("Colore testo");
        jmi41b.addActionListener(this);
        jm40.add(jmi41b);

        JMenuItem jmi41c=new JMenuItem("Colore sfondo");
        jmi41c.addActionListener(this);
        jm40.add(jmi41c);

        JMenuItem jmi41e=new JMenuItem("Directory di lavoro");
        jmi41e.addActionListener(this);
        jm40.add(jmi41e);

        JMenuItem jmi41d=new JMenuItem("File tag di default (.xml)");
        jmi41d.addActionListener(this);
        jm40.add(jmi41d);

        JMenuItem jmi42a=new JMenuItem("Dimensione finestra");
        jmi42a.addActionListener(this);
        jm40.add(jmi42a);

        JMenu jm4=new JMenu("Aspetto finestra");
        jm4.addActionListener(this);
        jm40.add(jm4);

            JRadioButtonMenuItem jmi62m=new JRadioButtonMenuItem("Metal");
            jmi62m.addActionListener(this);
            jm4.add(jmi62m);

            JRadioButtonMenuItem jmi62s=new JRadioButtonMenuItem("System");
            jmi62s.addActionListener(this);
            jm4.add(jmi62s);

            JRadioButtonMenuItem jmi62i=new JRadioButtonMenuItem("Motif");
            jmi62i.addActionListener(this);
            jm4.add(jmi62i);

            JRadioButtonMenuItem jmi62w=new JRadioButtonMenuItem("Windows");
            jmi62w.addActionListener(this);
            jm4.add(jmi62w);

            JRadioButtonMenuItem jmi62a=new JRadioButtonMenuItem("Mac");
            jmi62a.addActionListener(this);
            jm4.add(jmi62a);

            // The group keeps at most one look-and-feel item selected. The initial selection comes
            // from lookandfeelCorrente, and a name matching none of the five leaves all of them
            // unselected.
            ButtonGroup aspetto = new ButtonGroup();
            aspetto.add(jmi62m);
            aspetto.add(jmi62s);
            aspetto.add(jmi62i);
            aspetto.add(jmi62w);
            aspetto.add(jmi62a);
            // lookandfeelCorrente must be non-null here, which holds only when the settings file
            // was read.
            if (lookandfeelCorrente.equals("Metal"))
                jmi62m.setSelected(true);
            if (lookandfeelCorrente.equals("System"))
                jmi62s.setSelected(true);
            if (lookandfeelCorrente.equals("Motif"))
                jmi62i.setSelected(true);
            if (lookandfeelCorrente.equals("Windows"))
                jmi62w.setSelected(true);
            if (lookandfeelCorrente.equals("Mac"))
                jmi62a.setSelected(true);

        jm40.addSeparator();

        JMenuItem jmi43=new JMenuItem("Ripristina impostazioni predefinite");
        jmi43.addActionListener(this);
        jm40.add(jmi43);


//Help
        JMenu jm5=new JMenu("?");

        JMenuItem jmi55=new JMenuItem("Guida contestuale");
        // JavaHelp context help: after the click, the cursor lets the user pick a component, and
        // the page for the ID set on that component with CSH.setHelpIDString is shown.
        jmi55.addActionListener(new CSH.DisplayHelpAfterTracking(hb));
        jmi55.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/helpcntx.gif")));
        jm5.add(jmi55);

        JMenuItem jmi56=new JMenuItem("Guida del programma");
        jm5.add(jmi56);

        // This item opens the page named by its own help ID, "top", the same entry point F1 uses.
        CSH.setHelpIDString(jmi56,"top");
        jmi56.addActionListener(new CSH.DisplayHelpFromSource(hb));

        JMenuItem jmi56b=new JMenuItem("Guida testuale");
        jmi56b.addActionListener(this);
        jm5.add(jmi56b);

        JMenuItem jmi58=new JMenuItem("Informazioni sul programma");
        jmi58.addActionListener(this);
        jm5.add(jmi58);

        //aggiungo tutto al mio MenuBar
        menuBar.add(jm1);
        menuBar.add(jm2);
        menuBar.add(jm2b);
        menuBar.add(jm2c);
        menuBar.add(jm3);
        menuBar.add(jm40);
        menuBar.add(jm5);

        //le voci di nodi e attributi tag seguono la selezione del pannello dei tag
        if (oggettoXmlTag!=null) { oggettoXmlTag.abilitaPulsantiNodi(); oggettoXmlTag.abilitaPulsantiAttributi(); }

        return menuBar;
    }//end crea_MenuBar


/**
* Barra del toolbar con pulsanti e tips
*/
    private JToolBar crea_Barra() {

        //creo l'oggetto di toolBar
        JToolBar toolBar = new JToolBar("Barra comandi");

        // Gives the toolbar a help ID, so picking it in context-help mode opens that page.
        CSH.setHelpIDString(toolBar,"oggettoJToolBar");

        // Toolbar buttons carry only icons. actionPerformed recognises them by comparing the event
        // source with these fields, alongside its menu label tests.
        nuovo = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/nuovo.gif")));
        toolBar.add(nuovo);
        nuovo.addActionListener(this);
        nuovo.setToolTipText("Nuovo file");

        apri = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/apri.gif")));
        toolBar.add(apri);
        apri.addActionListener(this);
        apri.setToolTipText("Apri il file");

        salva = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/salva.gif")));
        toolBar.add(salva);
        salva.addActionListener(this);
        salva.setToolTipText("Salva il file");

        stampa = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/stampa.gif")));
        toolBar.add(stampa);
        stampa.addActionListener(this);
        stampa.setToolTipText("Stampa il file (modalita' grafica)");

        toolBar.addSeparator();

        annulla = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/annulla.gif")));
        toolBar.add(annulla);
        annulla.addActionListener(this);
        annulla.setToolTipText("Annulla l'ultima operazione");

        ripristina = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/ripristina.gif")));
        toolBar.add(ripristina);
        ripristina.addActionListener(this);
        ripristina.setToolTipText("Ripristina l'ultima operazione");

        toolBar.addSeparator();

        taglia= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/taglia.gif")));
        toolBar.add(taglia);
        taglia.addActionListener(this);
        taglia.setToolTipText("Taglia il contenuto selezionato");

        copia = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/copia.gif")));
        toolBar.add(copia);
        copia.addActionListener(this);
        copia.setToolTipText("Copia il contenuto selezionato");

        incolla = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/incolla.gif")));
        toolBar.add(incolla);
        incolla.addActionListener(this);
        incolla.setToolTipText("Incolla il contenuto selezionato");

        toolBar.addSeparator();

        memolinea = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/memlinea.gif")));
        toolBar.add(memolinea);
        memolinea.addActionListener(this);
        memolinea.setToolTipText("Memorizza il numero di linea del cursore");

        vaimemolinea= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/vailinea.gif")));
        toolBar.add(vaimemolinea);
        vaimemolinea.addActionListener(this);
        vaimemolinea.setToolTipText("Sposta il cursore al numero di linea memorizzato");

        toolBar.addSeparator();

        trova = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/trova.gif")));
        toolBar.add(trova);
        trova.addActionListener(this);
        trova.setToolTipText("Trova il testo nel documento");

        trovasuccessivo = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/trovas.gif")));
        toolBar.add(trovasuccessivo);
        trovasuccessivo.addActionListener(this);
        trovasuccessivo.setToolTipText("Ripete la ricerca del testo nel documento");

        sostituisci= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/sostituisci.gif")));
        toolBar.add(sostituisci);
        sostituisci.addActionListener(this);
        sostituisci.setToolTipText("Trova il testo nel documento e lo sostituisce");

        toolBar.addSeparator();

        creaxml= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/creaxml.gif")));
        toolBar.add(creaxml);
        creaxml.addActionListener(this);
        creaxml.setToolTipText("Crea il documento xml");

        benformatoxml = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/benformato.gif")));
        toolBar.add(benformatoxml);
        benformatoxml.addActionListener(this);
        benformatoxml.setToolTipText("Salva il file xml e verifica che sia ben formato");

        aggiornaxml= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/aggiorna.gif")));
        toolBar.add(aggiornaxml);
        aggiornaxml.addActionListener(this);
        aggiornaxml.setToolTipText("Salva il file xml, verifica che sia ben formato e aggiorna l'albero xml relativo al documento");

        aggiungitagxml= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
        toolBar.add(aggiungitagxml);
        aggiungitagxml.addActionListener(this);
        aggiungitagxml.setToolTipText("Aggiunge al documento il tag xml relativo al nodo selezionato");

        toolBar.addSeparator();

        helpcontesto= new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/helpcntx.gif")));
        toolBar.add(helpcontesto);

        // The help button is not routed through actionPerformed. It starts JavaHelp's
        // pick-a-component mode directly.
        helpcontesto.addActionListener(new CSH.DisplayHelpAfterTracking(hb));
        helpcontesto.setToolTipText("Apre la guida in linea relativa all'oggetto selezionato");

        return toolBar;
    }//end crea_Barra


/**
* Status bar al fondo del frame
*/
    private JPanel crea_StatusBar() {
        // stato and colonnerighe are created here, after the menu and panes. Code that writes
        // stato, such as salva_ImpostazioniDefault, needs this to have run.
        stato = new JLabel("Pronto.");
        colonnerighe = new JLabel("Riga: 0 Colonna: 0  ");
        JPanel p = new JPanel(new BorderLayout(3,3));
        p.add(stato,BorderLayout.WEST);
        p.add(colonnerighe,BorderLayout.EAST);
        return p;
    }//end crea_Status

/*****************************************************************
*   GESTIONE ALBERO XML destra riquadro
******************************************************************/

    protected Document documentoXml;
    protected JTree alberoXml;
    protected DefaultTreeModel modelloAlbero;
    protected JTable tavolaAttributiXml;
    protected TavolaAttributi modellotavolaAttributiXml;

/**
* Con questo oggetto costruisco tutto il pannello per la gestione
* grafica dell'albero xml relativo al documento caricato e della
* tabella degli attributi del nodo selezionato. Restituisce un
* JPanel che poi verra' aggiunto nel pannello di destra di un JSplitPane.
*
* @return il JPanel relativo all'albero
*
* @param nessun parametro
*
* @see #restituisciNodoSelezionatoAlbero
* @see #restituisciNodoSelezionato
* @see #aggiornaAttributiNodoInTavola(Node)
* @see TavolaAttributi
* @see RenderAlbero
* @see XmlNodo
*/

    private JPanel crea_PannelloAlberoXml() {

        //creo l'albero
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Albero xml vuoto");
        // The placeholder root is a plain DefaultMutableTreeNode, not an XmlNodo, so
        // restituisciNodoSelezionatoAlbero returns null when it is selected.
        modelloAlbero = new DefaultTreeModel(rootNode);
        alberoXml= new JTree(modelloAlbero);
        // Single selection means the listener below handles at most one node.
        alberoXml.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        alberoXml.setShowsRootHandles(true);
        alberoXml.setEditable(false);

        CSH.setHelpIDString(alberoXml,"oggettoAlberoXml");

        //renderer per la visualizzazione dei nodi dell'albero
        RenderAlbero renderer = new RenderAlbero();
        alberoXml.setCellRenderer(renderer);

        JScrollPane treeScroll = new JScrollPane();
        treeScroll.getViewport().add(alberoXml);
        treeScroll.setToolTipText("Rappresentazione ad albero del documento xml");

        //creo la tavola degli attributi del nodo
        modellotavolaAttributiXml = new TavolaAttributi();
        tavolaAttributiXml = new JTable(modellotavolaAttributiXml);
        JScrollPane tableScroll = new JScrollPane(tavolaAttributiXml);
        tableScroll.getViewport().setBackground(tavolaAttributiXml.getBackground());

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treeScroll, tableScroll);
        // The divider between tree and table sits 250 pixels short of the saved window width: with
        // a width of 800 it is placed at 550.
        splitPane.setDividerLocation(Integer.parseInt(finestraX)-250);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        // A Swing component has only one parent, so adding splitPane to panel below moves it out
        // of the content pane again. The panel is what the caller places in the central split.
        this.getContentPane().add(splitPane,BorderLayout.CENTER);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(splitPane, BorderLayout.CENTER);


        // Each selection change re-reads the selected DOM node and hands it to the attribute
        // table. This includes a deselection, which yields null.
        TreeSelectionListener listener = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) { //cioe' se e' cambiata la selezione
                Node node = XMLStudio.this.restituisciNodoSelezionato(); //ottieni il nodo selezionato
                XMLStudio.this.aggiornaAttributiNodoInTavola(node); //al cambio scrivi gli attributi nel riquadro
            }
        };
        alberoXml.addTreeSelectionListener(listener);

        return panel;

    }//end crea_PannelloAlberoXml
/******** end GESTIONE ALBERO XML destra riquadro ********************************************/


/**
* dato il nodo sull'albero, restituisce il nodo
*
* @return tipo oggetto XmlNodo (estende DefaultMutableTreeNode)
*
* @param nessun parametro
*
* @see TavolaAttributi
* @see #crea_PannelloAlberoXml
*/

    public XmlNodo restituisciNodoSelezionatoAlbero() {
        //dato il nodo sull'albero, restituisce il nodo
        TreePath treePath = alberoXml.getSelectionPath(); //ottieni dal TreeNode la sua selezione
        if (treePath == null) return null; //per evitare che un nodo non sia selezionato causando l'errore
        Object node = treePath.getLastPathComponent(); //preleva il componente finale del path

        if (!(node instanceof XmlNodo)) { // cioe' se il nodo sull'albero non e' un oggetto di classe XmlNodo
           return null;
        }

        XmlNodo xmlNodo = (XmlNodo) node; // allora faccio il casting e lo rendo un XmlNodo
        return xmlNodo;
    }//end restituisciNodoSelezionatoAlbero


/**
* dato il nodo sull'albero, restituisce il nodo Xml, tipo Node Xml
*
* @return tipo oggetto Node (org.w3c.dom.Node)
*
* @param nessun parametro
*
* @see TavolaAttributi
* @see #crea_PannelloAlberoXml
*/
    public Node restituisciNodoSelezionato() {

        // Returns null when nothing or the placeholder root is selected. Otherwise it returns the
        // DOM node the XmlNodo wraps.
        XmlNodo xmlNodo = this.restituisciNodoSelezionatoAlbero();

        if (xmlNodo==null) return null;

        return xmlNodo.restituisciXmlNodo();
    }//end restituisciNodoSelezionato


/**
* ad ogni aggiornamento dell'albero, aggiorno anche
* automaticamente la tabella degli attributi relativi
* al nodo selezionato
*
* @return nulla
*
* @param nodo dell'albero l'oggetto Node
*
* @see TavolaAttributi
* @see #crea_PannelloAlberoXml
*/
    public void aggiornaAttributiNodoInTavola(Node node) {
        // An event built from the model alone tells the JTable that all rows changed, so it
        // re-reads the row count and values for the new node.
        modellotavolaAttributiXml.assegnaNodo(node);
        tavolaAttributiXml.tableChanged(new TableModelEvent(modellotavolaAttributiXml));
    }//end aggiornaAttributiNodoInTavola

/*****************************************************************
*                 GESTIONE MENU POPUP  TASTO DESTRO             *
******************************************************************/

    private void creaMenuPopup() {

        //creo il menu popup
        popupAreaTesto = new JPopupMenu();

        // Popup items get their own action commands ending in "popup", so actionPerformed routes
        // them by those commands, not by their labels.
        JMenuItem p13=new JMenuItem("Tag testo");
        p13.setAccelerator(KeyStroke.getKeyStroke('K',ActionEvent.CTRL_MASK));
        p13.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
        p13.addActionListener(this);
        p13.setActionCommand("tag testo popup");
        popupAreaTesto.add(p13);

        JMenuItem p62=new JMenuItem("Seleziona paragrafo tag");
        p62.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/selblocco.gif")));
        p62.addActionListener(this);
        p62.setActionCommand("seleziona tag testo popup");
        popupAreaTesto.add(p62);

        JMenuItem p14=new JMenuItem("Elimina tag testo");
        p14.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/canctag.gif")));
        p14.addActionListener(this);
        p14.setActionCommand("elimina tag testo popup");
        popupAreaTesto.add(p14);

        popupAreaTesto.addSeparator();

        JMenuItem p22=new JMenuItem("Taglia");
        p22.setAccelerator(KeyStroke.getKeyStroke('X',ActionEvent.CTRL_MASK));
        p22.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/taglia.gif")));
        p22.addActionListener(this);
        p22.setActionCommand("taglia testo popup");
        popupAreaTesto.add(p22);

        JMenuItem p23=new JMenuItem("Copia");
        p23.setAccelerator(KeyStroke.getKeyStroke('C',ActionEvent.CTRL_MASK));
        p23.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/copia.gif")));
        p23.addActionListener(this);
        p23.setActionCommand("copia testo popup");
        popupAreaTesto.add(p23);

        JMenuItem p24=new JMenuItem("Incolla");
        p24.setAccelerator(KeyStroke.getKeyStroke('V',ActionEvent.CTRL_MASK));
        p24.setIcon(new ImageIcon(ClassLoader.getSystemResource("./Risorse/incolla.gif")));
        p24.addActionListener(this);
        p24.setActionCommand("incolla testo popup");
        popupAreaTesto.add(p24);

        popupAreaTesto.setOpaque(true);
        popupAreaTesto.setLightWeightPopupEnabled(true);

        // The text area must already exist, which is why crea_AreaTesto calls this method only
        // after creating it.
        PopupListener popupListener = new PopupListener(popupAreaTesto);

        //abilita il PopupListener sul riquadro dei testi
        areaTesto.addMouseListener(popupListener);

    }//end crea menu popup

/**
* imposta colori e font
*
* @return void
*
* @param oggetto componente JTextArea
*
*
* @see ImpostaFont
* @see #carica_ImpostazioniDefault
* @see #salva_ImpostazioniDefault
*/

    private void impostaProprietaAreaTesto(JTextArea a) {
        // Also called after each colour change to reapply all settings. It writes to jmi_wordwrap,
        // so the menu bar must be built before the text area; the constructor sets the menu bar
        // first.
        a.setBackground(coloreSfondoDefault);
        a.setForeground(coloreTestoDefault);
        a.setFont(carattereDefault);
        a.setLineWrap(wordWrapDefault);
        a.setWrapStyleWord(wordWrapDefault);
        //anche nel menu l'apposita casella selezionata
        jmi_wordwrap.setState(wordWrapDefault);
    }//end impostaProprietaAreaTesto


/****************************************************************************
*                           GESTIONE TEXT AREA                              *
*****************************************************************************/

/**
* crea il pannello della JTextArea, aggiornando le proprieta'
*
* @return JScrollPane
*
* @param nessun parametro
*
*
* @see ImpostaFont
* @see #carica_ImpostazioniDefault
* @see #salva_ImpostazioniDefault
* @see #creaMenuPopup
*/

    private JScrollPane crea_AreaTesto() {
        // The caret listener feeds the row and column label and re-enables saving on each caret
        // move.
        areaTesto = new UndoableTextArea();

        //associo al JTextArea il listener per il movimento del cursore
        areaTesto.addCaretListener(this);

        //imposta le proprieta' al JTextArea,
        //quali font o colore di sfondo e del testo,
        //relative al file XMLStudio.default
        impostaProprietaAreaTesto(areaTesto);

        JScrollPane scrollPane = new JScrollPane(areaTesto);

        //creo e associo il menu PopUp per l'area di testo
        //da associare poi con il listener sull'area stessa
        creaMenuPopup();

        CSH.setHelpIDString(scrollPane,"oggettoJTextArea");

        return scrollPane;

    }//end crea_AreaTesto


    /*
    * Rimuove dal testo tutti i caratteri di form feed (\f)
    * e, se ne ha trovati, riporta il cursore all'inizio
    */
    final void rimuoviCarattere() {
            // The search runs again from the same index because removing a character shifts the
            // next one into that position. For "a\f\fb", the first form feed is found at 1 and
            // removed, the second is then also at 1, and the result is "ab".
            int i=-1;
            boolean carattere = false;
            String testo = areaTesto.getText();


            i=testo.indexOf("\f");

            while (i>=0) {
                testo=testo.substring(0,i)+testo.substring(i+1);
                i=testo.indexOf("\f",i);
                carattere = true;
            }

            // The text is replaced only when something was removed, so an unchanged document keeps
            // its caret and selection.
            if (carattere) {
                //setto il testo al JTextArea e sposto il cursore all'inizio:
                areaTesto.setText(testo);
                areaTesto.setCaretPosition(0);
            }
    }//end rimuoviCarattere

/****************************************************************************
*                           GESTIONE RIQUADRI CENTRALI                      *
*****************************************************************************/

/**
* Con questo oggetto gestisco il riquadro nord sinistra
* della finestra, che comprende l'area di testo.
* Allo stesso modo... il riquadro nord destra comprende
* l'albero xml e la tabella degli attributi.
*
* @return JSplitPane
*
* @param nessun parametro
*
*
* @see #crea_PannelloAlberoXml
* @see #crea_AreaTesto
* @see XmlTag
*/

    private JSplitPane crea_SplitPaneCentrale() {

        //partizioniamo la parte centrale dell'applicazione
        //in due riquadri
        splitPaneCentrale = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPaneCentrale.setContinuousLayout(true);
        splitPaneCentrale.setOneTouchExpandable(true);  //aggiunge al divisore dei riquadri due pulsanti per ridurre ad icona
        // A left-right split has a vertical divider, so it takes the divisoreVerticale setting,
        // while the top-bottom split below takes divisoreOrizzontale.
        splitPaneCentrale.setDividerLocation(Integer.parseInt(divisoreVerticale));

        //nella metà sinistra AreaTesto
        splitPaneCentrale.setLeftComponent(crea_AreaTesto());
        //nella destra AlberoXml
        splitPaneCentrale.setRightComponent(crea_PannelloAlberoXml());

        //Ora impostiamo la verticale che conterrà (in alto) il precedente e (in basso): oggettoXmlTag
        splitPaneCentrale2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPaneCentrale2.setContinuousLayout(true);
        splitPaneCentrale2.setOneTouchExpandable(true);  //aggiunge al divisore dei riquadri due pulsanti per ridurre ad icona
        splitPaneCentrale2.setDividerLocation(Integer.parseInt(divisoreOrizzontale));
        splitPaneCentrale2.setTopComponent(splitPaneCentrale);
        // The tag panel is created last, after the text area and the tree panel. Until this point
        // oggettoXmlTag is null, which crea_MenuBar checks for.
        oggettoXmlTag = new XmlTag(this);

        CSH.setHelpIDString(oggettoXmlTag,"oggettoXmlTag");

        //la metto sotto splitPaneCentrale
        splitPaneCentrale2.setBottomComponent(oggettoXmlTag);

        return splitPaneCentrale2;
    }//end crea_SplitPaneCentrale


/****************************************************************************
*                     G R A F I C A   IN GENERALE                           *
*****************************************************************************/

/**
* Costruttore della classe parte grafica
*
* @return nessun valore
*
* @param nessun parametro
*
*
* @see #crea_MenuBar
* @see #crea_Barra
* @see #crea_SplitPaneCentrale
* @see #crea_StatusBar
* @see #carica_ImpostazioniDefault
* @see #creaJavaHelp
* @see XmlTag
* @see javax.help
*/


    private XMLStudio() {

        // crea il JavaHelp
        creaJavaHelp();

        // Settings must be loaded before anything reads them. The look and feel is installed next,
        // the centring uses the loaded window size, and the menu, text area and tree panel read
        // the font, colour, wrap and divider fields.
        carica_ImpostazioniDefault();
        initLookAndFeel(lookandfeelCorrente);


        //Centra la finestra principale
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // With a 1280×1024 screen and an 800×600 window, both are halved, and the window goes to
        // (640 − 400, 512 − 300) = (240, 212).
        Dimension d2= this.getSize();
        screenSize.height=screenSize.height/2;
        screenSize.width=screenSize.width/2;
        d2.height=d2.height/2;
        d2.width=d2.width/2;
        this.setLocation(screenSize.width-d2.width,screenSize.height-d2.height);


        //dichiaro oggetto per gli ultimi 4 file aperti
        ultimiFile = new StoriaFile();

        setTitle("XMLStudio");

        // The menu bar comes before the text area because impostaProprietaAreaTesto sets the check
        // box created in crea_MenuBar.
        setJMenuBar(crea_MenuBar());

        Container contentpane = getContentPane();
        contentpane.setLayout(new BorderLayout());
        contentpane.add(crea_Barra(), BorderLayout.NORTH);

        contentpane.add(crea_SplitPaneCentrale(), BorderLayout.CENTER);

        contentpane.add(crea_StatusBar(), BorderLayout.SOUTH);

        // Carica il documento tag xml solo ora: il processo di caricamento usa il pannello dei tag
        // e la barra di stato, che devono gia' esistere
        oggettoXmlTag.caricaDocumentoXmlTag(fileXmlTagCorrente);
        oggettoXmlTag.abilitaPulsantiNodi();
        oggettoXmlTag.abilitaPulsantiAttributi();

        Image cup=Toolkit.getDefaultToolkit().createImage(getClass().getResource("./Risorse/icona.gif"));
        this.setIconImage(cup);

        //inizialmente disabilito il pulsante di salva file
        azioneSalvaPulsante(false);

        //chiude dal frame
        this.addWindowListener(this);

    }//end costruttore XMLStudio


/**************************************************
*     INTERFACCE event Listener Window             *
***************************************************/
    public void windowClosing(WindowEvent e) {
        azioneUscita();
    }
    public void windowIconified(WindowEvent e) {
    //è iconizzato uno stato della finestra
    }
    public void windowDeiconified(WindowEvent e) {
    //non è più iconizzato uno stato della finestra
    }
    public void windowClosed(WindowEvent e) {
    //chiuso dal sistema
    }
    public void windowDeactivated(WindowEvent e) {
    //non è più attiva la finestra
    }
    public void windowActivated(WindowEvent e) {
    //è attiva la finestra
    }
    public void windowOpened(WindowEvent e) {
    //è aperta la finestra
    }

/*************************************************
*   INTERFACCE event Listener Caret                *
**************************************************/
/*Gestione eventi su cambiamento del caret (cursore)*/
    public void caretUpdate(CaretEvent e) {
        // The column is the caret offset minus the start offset of its line, plus one. With the
        // caret at 25 on line index 1, which starts at 20, the label reads "Riga: 2 Colonna: 6".
        // An offset the area rejects ends in the catch.
        try {
            areaTesto.requestFocus();
            int p =e.getDot()-areaTesto.getLineStartOffset(areaTesto.getLineOfOffset(e.getDot()))+1;
            riga=areaTesto.getLineOfOffset(e.getDot())+1;
            colonnerighe.setText("Riga: "+riga+" Colonna: "+p+"  ");
            // Every caret move resets the status and enables saving, including moves made by
            // select and setText inside other actions. Actions that report a result write stato
            // after their select call, so their message replaces "Pronto.".
            stato.setText("Pronto.");
            azioneSalvaPulsante(true);
            areaTesto.requestFocus();
        }
        catch (Exception e1) {System.err.println("Errore di rilevamento movimento cursore.");}
    }//end caretUpdate event

 /*************************************************
 *   INTERFACCE event Listener ActionPerformed    *
 **************************************************/
/*Gestione eventi su actionPerformed */
    public void actionPerformed(ActionEvent e) {

        //confronto il comando dell'evento (o la sorgente, per i pulsanti
        //della barra) con ogni voce di menu
        String aC = e.getActionCommand();

//File
            if (aC.equals("Nuovo") || e.getSource()==nuovo) { azioneNuovoFile();}

            if (aC.equals("Apri..") || e.getSource()==apri) { azioneApriFile();}

            if (aC.equals("Chiudi")) { azioneChiudiFile();}

            if (aC.equals("Salva") || e.getSource()==salva) { azioneSalvaFile();}

            if (aC.equals("Salva come...")) { azioneSalvaFileNome();}

            if (aC.equals("Stampa (Windows)")) { azioneStampaWindows();}

            if (aC.equals("Stampa (passando stringa)")) { azioneStampaStringa();}

            if (aC.equals("Stampa (grafica)") || e.getSource()==stampa) { azioneStampaGrafica();}

            if (aC.equals("Uscita")) { azioneUscita();}

            // A recent-file item's command is its path, which matches the slot holding that path.
            // azioneApriUltimoFile then opens it in a separate thread.
            if (aC.equals(ultimiFile.primo)) { azioneApriUltimoFile(ultimiFile.primo);}

            if (aC.equals(ultimiFile.secondo)) { azioneApriUltimoFile(ultimiFile.secondo);}

            if (aC.equals(ultimiFile.terzo)) { azioneApriUltimoFile(ultimiFile.terzo);}

            if (aC.equals(ultimiFile.quarto)) { azioneApriUltimoFile(ultimiFile.quarto);}

//Modifica
            if (aC.equals("Annulla") || e.getSource()==annulla) { azioneAnnulla();}

            // equals is exact, so the longer labels "Ripristina caratteri speciali" and
            // "Ripristina impostazioni predefinite" reach only their own tests, not this redo.
            if (aC.equals("Ripristina") || e.getSource()==ripristina) { azioneRipristina();}

            if (aC.equals("Taglia") || e.getSource()==taglia) { azioneTaglia();}

            if (aC.equals("Copia") || e.getSource()==copia) { azioneCopia();}

            if (aC.equals("Incolla") || e.getSource()==incolla) { azioneIncolla();}

            if (aC.equals("Seleziona tutto")) { azioneSelezionaTutto();}

//Ricerca
            if (aC.equals("Trova") || e.getSource()==trova) { azioneTrova();}

            if (aC.equals("Trova tag")) { azioneTrovaTag();}

            if (aC.equals("Trova successivo") || e.getSource()==trovasuccessivo) { azioneTrovaSuccessivo();}

            if (aC.equals("Sostituisci") || e.getSource()==sostituisci) { azioneSostituisci();}

            if (aC.equals("Vai a linea")) { azioneVaiALinea();}

            if (aC.equals("Memorizza numero linea") || e.getSource()==memolinea) { azioneMemorizzaLinea();}

            if (aC.equals("Vai a numero linea") || e.getSource()==vaimemolinea) { azioneVaiAMemorizzaLinea();}

//Xml
            if (aC.equals("Crea documento xml") || e.getSource()==creaxml) { azioneCreaXml();}

            if (aC.equals("Verifica documento xml ben formato") || e.getSource()==benformatoxml) { azioneBenFormatoXml();}

            if (aC.equals("Verifica documento xml valido")) { azioneValidoXml();}

            if (aC.equals("Aggiorna albero xml") || e.getSource()==aggiornaxml) { azioneCreaAlberoXml();}

            if (aC.equals("Aggiungi tag xml") || e.getSource()==aggiungitagxml) { azioneAggiungiTagXml();}

            if (aC.equals("Elimina tag xml")) { azioneRimuoviTagXml();}

            if (aC.equals("Seleziona paragrafo tag xml")) { azioneSelezionaTagXml();}

            if (aC.equals("Sostituisci &")) { azioneSostituisciE();}

            if (aC.equals("Sostituisci <")) { azioneSostituisciMinore();}

            if (aC.equals("Sostituisci >")) { azioneSostituisciMaggiore();}

            if (aC.equals("Sostituisci '")) { azioneSostituisciApostrofo();}

            if (aC.equals("Sostituisci \"")) { azioneSostituisciQuota();}

            if (aC.equals("Ripristina caratteri speciali")) { azioneRipristinaCaratteriSpeciali();}

            if (aC.equals("Crea dtd da documento xml")) { azioneCreaDtd();}

            if (aC.equals("Crea dtd e documento xml valido")) { azioneCreaDocumentoXmlValido();}

            if (aC.equals("Crea css associato al file xml")) { azioneCreaCss();}

//XmlTag
            if (aC.equals("Crea nuovo file tag (.xml)")) { oggettoXmlTag.azioneNuovoDocumentoXmlTag();}

            if (aC.equals("Apre file tag (.xml)")) { oggettoXmlTag.azioneApriDocumentoXmlTag();}

            if (aC.equals("Deseleziona celle attributi e valori")) { oggettoXmlTag.azioneCancellaSelezioneJTable();}

            if (aC.equals("Salva file tag (.xml)")) { oggettoXmlTag.azioneSalvaDocumentoXmlTag(false);}

            if (aC.equals("Salva nome file tag (.xml)")) { oggettoXmlTag.azioneSalvaDocumentoXmlTag(true);}

            if (aC.equals("Aggiungi nuovo nodo tag xml")) { oggettoXmlTag.azioneAggiungiNodoXmlTag();}

            if (aC.equals("Modifica nodo tag xml")) { oggettoXmlTag.azioneEditaNodoXmlTag();}

            if (aC.equals("Elimina nodo tag xml")) { oggettoXmlTag.azioneCancellaNodo();}

            if (aC.equals("Aggiungi attributo nodo tag xml")) { oggettoXmlTag.azioneAggiungiAttributoNodo();}

            if (aC.equals("Modifica attributo nodo tag xml")) { oggettoXmlTag.azioneModificaAttributoNodo();}

            if (aC.equals("Elimina attributo nodo tag xml")) { oggettoXmlTag.azioneEliminaAttributoNodo();}
//Impostazioni
            if (aC.equals("A capo automatico")) { azioneWordWrap();}

            if (aC.equals("Tipo carattere")) { azioneTipoCarattere();}

            if (aC.equals("Colore sfondo")) { azioneTipoColoreSfondo();}

            if (aC.equals("Colore testo")) { azioneTipoColoreTesto();}

            if (aC.equals("Directory di lavoro")) { azioneImpostaDirectory();}

            if (aC.equals("File tag di default (.xml)")) { azioneImpostaFileXmlTag();}

            if (aC.equals("Dimensione finestra")) { azioneDimensioneFinestra();}

            if (aC.equals("Ripristina impostazioni predefinite")) { ripristinaImpostazioniDefault();}

            if (aC.equals("Metal")) { azioneImpostaLookMetal();}

            if (aC.equals("System")) { azioneImpostaLookSystem();}

            if (aC.equals("Windows")) { azioneImpostaLookWindows();}

            if (aC.equals("Motif")) { azioneImpostaLookMotif();}

            if (aC.equals("Mac")) { azioneImpostaLookMac();}

//Guida
            if (aC.equals("Guida testuale")) { azioneGuida();}

            if (aC.equals("Informazioni sul programma")) { azioneAboutBox();}

            if (aC.equals("tag testo popup"))  { azioneAggiungiTagXml();}

            if (aC.equals("elimina tag testo popup")) { azioneRimuoviTagXml();}

            if (aC.equals("seleziona tag testo popup")) { azioneSelezionaTagXml();}

            if (aC.equals("taglia testo popup")) { azioneTaglia();}

            if (aC.equals("copia testo popup")) { azioneCopia();}

            if (aC.equals("incolla testo popup")) { azioneIncolla();}
    }//end actionPerformed event


/*****************************************************************
* Gestione della cursor state al caricamento di un documento xml *
******************************************************************/

    public void cursoreClessidra() {
        // Sets the wait cursor on the content pane and on the components that set a cursor of
        // their own. The callers shown here pair it with cursoreNormale on each of their exit
        // paths.
        this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        areaTesto.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        splitPaneCentrale.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        splitPaneCentrale2.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        oggettoXmlTag.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void cursoreNormale() {

        this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        areaTesto.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        splitPaneCentrale.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        splitPaneCentrale2.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        oggettoXmlTag.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

/*****************************************************************
*                          METODI                               *
* Inizio metodi correlati alle gestione dei file                 *
******************************************************************/


    private void azioneNuovoFile() {
        // The save prompt comes first, while fileCorrente still names the old document.
        azioneRicordaSalvaFile();
        // The area may have been hidden by azioneChiudiFile.
        areaTesto.setVisible(true);
        // setText fires a caret event that enables the save button, so the button is disabled
        // again only at the end.
        areaTesto.setText("");
        this.setTitle("XMLStudio");
        // fileGiaSalvato keeps its value, but a later save still reaches the name dialog, because
        // azioneSalvaFile finds that "Vuoto" is not an existing file.
        fileCorrente = new File("Vuoto");
        stato.setText("Nuovo file.");
        //azzera i dati dell'undo manager
        areaTesto.cancelladatiUndoManager();
        //crea un albero vuoto
        azioneCreaAlberoXmlVuoto();
        //azzera la memorizzazione numero linea
        memorizzaLinea=null;
        //disabilito il pulsante di salva file
        azioneSalvaPulsante(false);
    }


    private void azioneChiudiFile() {
        azioneRicordaSalvaFile();
        areaTesto.setText(null);
        this.setTitle("XMLStudio");
        stato.setText("Pronto.");
        // Hiding the area also makes azioneRicordaSalvaFile skip its prompt until azioneNuovoFile
        // shows the area again.
        areaTesto.setVisible(false);
        //azzera i dati dell'undo manager
        areaTesto.cancelladatiUndoManager();
        fileCorrente = new File("Vuoto");
        //crea un albero vuoto
        azioneCreaAlberoXmlVuoto();
        //azzera la memorizzazione numero linea
        memorizzaLinea=null;
        //disabilito il pulsante di salva file
        azioneSalvaPulsante(false);
    }


/**
* Thread in cui evado la richiesta
* di apertura del file
*/

    private void azioneApriFile() {
        // Opening runs in ApriFileThread, which is started here and handed this frame.
        Thread apriFileXml = new ApriFileThread(this);
        apriFileXml.start();
    }

/**
* Thread in cui evado la richiesta
* di apertura di uno degli ultimi quattro
* file aperti
*/

    private void azioneApriUltimoFile(String nome) {
        Thread apriUltimoFileXml = new ApriUltimoFileThread(this,nome);
        apriUltimoFileXml.start();
    }


/**
* Pulsante di conferma di salvataggio del file aperto:
* visualizza la finestra di dialogo per salvare
* poi un file.
*
*/

    private void azioneSalvaFileNome() {
        // salva stays false when the overwrite question is answered No or closed, and then nothing
        // is written.
        boolean salva = false;

            //apre il dialogo sulla directory di lavoro corrente
            JFileChooser dialog = new JFileChooser(directoryCorrente);
            dialog.setApproveButtonText("Salva");
            dialog.setDialogTitle("Salva file xml");

            // Only the two filters below are offered, with xml preselected.
            dialog.resetChoosableFileFilters();

            FiltroFile txtFilter = new FiltroFile("txt", "File documenti *.TXT");
            FiltroFile xmlFilter = new FiltroFile("xml", "File xml *.XML");

            dialog.addChoosableFileFilter(txtFilter);
            dialog.addChoosableFileFilter(xmlFilter);
            // ora setto il default
            dialog.setFileFilter(xmlFilter);

            int dialogButton = dialog.showSaveDialog(this.getContentPane());
            if (dialogButton == JFileChooser.APPROVE_OPTION) {

                try {
                    //salvo il nome
                    File folToSave = dialog.getSelectedFile();

                    //controllo se il file esiste gia':
                    if (folToSave.exists()) {
                        int ch = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera sovrascrivere il file "+folToSave.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);
                        if (ch==JOptionPane.YES_OPTION) salva=true;
                        if (ch==JOptionPane.NO_OPTION) salva= false;
                    } else salva= true;

                    if (salva)  {
                        //setto il nuovo nome
                        fileCorrente = folToSave;
                        // fileCorrente and fileGiaSalvato change before the write. If writing
                        // fails, they already point to the chosen file, and the next plain save
                        // writes there without asking when that file exists.
                        fileGiaSalvato = true;
                        FileWriter fw = new FileWriter(folToSave);
                        // JTextComponent.write stores the document's text, and finally closes the
                        // writer even when the write throws.
                        try { areaTesto.write(fw); } finally { fw.close(); }
                        this.setTitle("XMLStudio - "+folToSave.getName());
                        stato.setText("File "+folToSave.getName()+" salvato.");
                        // The saved path joins the recent-file list and the menu is rebuilt to
                        // show it. The rebuilt jmi_salva starts enabled, which is why the button
                        // state is set after setJMenuBar.
                        ultimiFile.salvaStoriaFile(fileCorrente);
                        setJMenuBar(this.crea_MenuBar());//aggiorna il menu con gli ultimi file
                        //disabilito il pulsante di salva file
                        azioneSalvaPulsante(false);
                    } else stato.setText("File "+folToSave.getName()+" non salvato.");
                }//end try
                catch (Exception e) {
                    stato.setText("Errore di salvataggio del file " + fileCorrente.getName() + ".");
                    System.err.println("Errore di salvataggio del file " + fileCorrente.getName() + ".");
                }//end catch
            }//end if dialogButton
    }//end azioneSalvaFileNome


/**
* Abilita o disabilita il pulsante di salva file del menu
* e della toolbar
*
*/
    final void azioneSalvaPulsante(boolean b) {
        // Keeps the menu item and the toolbar button in step. caretUpdate enables both on each
        // caret move, while successful saves and new or closed files disable them.
        jmi_salva.setEnabled(b);
        salva.setEnabled(b);
    }


    /**
     * Three cases: a file never saved asks for a name; a saved file that still exists is written
     * in place; a saved flag whose path is no longer a file, such as "Vuoto" after a new document,
     * asks for a name again.
     */
    private void azioneSalvaFile() {
        //se il file non e' ancora stato salvato chiedo il nome
        if (!fileGiaSalvato) {
            azioneSalvaFileNome();
        } else {

            //se ho già caricato il file non devo precisare il path del file
            if (fileCorrente.isFile()) {
                try {
                    FileWriter fw = new FileWriter(fileCorrente);
                    try { areaTesto.write(fw); } finally { fw.close(); }
                    this.setTitle("XMLStudio - "+fileCorrente.getName());
                    stato.setText("File "+fileCorrente.getName()+" salvato.");
                    //disabilito il pulsante di salva file
                    azioneSalvaPulsante(false);
                }//end try
                catch (Exception e) {
                    stato.setText("Errore di salvataggio del file " + fileCorrente.getName() + ".");
                    System.err.println("Errore di salvataggio del file " + fileCorrente.getName() + ".");
                }//end catch
            } else azioneSalvaFileNome(); //else se è un nuovo file dovrò settare il path
        }//end else !fileGiaSalvato
    }//end azioneSalvaFile

    final void azioneRicordaSalvaFile() {
        // Prompts only when the area is shown and a real file is named. An unsaved new text held
        // under "Vuoto" gets no question.
        if (areaTesto.isVisible()) {

                if (!fileCorrente.getName().equals("Vuoto")) {

                    int confermato = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera salvare il file corrente "+fileCorrente.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);

                    if (confermato==JOptionPane.YES_OPTION) azioneSalvaFile();

                }
        }//end if
    }//end azioneRicordaSalvaFile


    private void azioneStampaWindows() {

          if (!areaTesto.getText().equals("")) {
            try {
                stato.setText("Stampa del documento in ambiente Windows.");
                //stampa sulla porta LPT1
                PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("lpt1")));
                out.print(areaTesto.getText());
                out.flush();
                out.close();
            }
            catch (IOException e4) {

            stato.setText("Errore di stampa su carta - Stampa Windows.");
            System.err.println("Errore di stampa su carta - Stampa Windows.");}

          } else JOptionPane.showInternalMessageDialog(this.getContentPane(), "Non vi e' testo da stampare.","Informazione",JOptionPane.INFORMATION_MESSAGE);
    }


    private void azioneStampaStringa() {
       if (!areaTesto.getText().equals("")) {
        try {
            stato.setText("Stampa del documento passando la stringa appropriata.");

            // The dialog's result is read back through the static CreaDialog.getString after the
            // constructor returns. A null result prints nothing.
            new CreaDialog(this,"Inserire la stringa per la stampa",true,"Stampa (Es. lpt1, lp, /dev/lp)", "Ok");

            parola=CreaDialog.getString();

            if (parola!=null) {

                // The typed text is used as a file or device name, such as "lpt1" or "/dev/lp",
                // and the whole document is written to it.
                PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(parola)));

                out.print(areaTesto.getText());
                out.flush();
                out.close();
            }

        }
        catch (IOException c) { stato.setText("Errore di stampa su carta - StampaStringa.");System.err.println("Errore di stampa su carta - StampaStringa.");}
        } else JOptionPane.showInternalMessageDialog(this.getContentPane(), "Non vi e' testo da stampare.","Informazione",JOptionPane.INFORMATION_MESSAGE);
    }


    private void azioneStampaGrafica() {
        if (!areaTesto.getText().equals("")) {
            stato.setText("Stampa del documento in modalita' grafica.");
            // getPrintJob shows the system print dialog and returns null when it is cancelled, in
            // which case nothing is printed.
            PrintJob pjob = this.getToolkit().getPrintJob(this,"Stampa documento", null);
                if (pjob!=null) {
                    Graphics pg = pjob.getGraphics();
                    if (pg!=null) {
                       String s = areaTesto.getText();
                       //metodo per la costruzione della stampa
                       new StampaGrafica(pjob, pg, s, fileCorrente.getName());

                       // StampaGrafica lays out the text on the job's graphics, given the text and
                       // the current file name. The page graphics are released before end()
                       // finishes the job.
                       pg.dispose();
                    }
                    pjob.end();
                }
        } else JOptionPane.showInternalMessageDialog(this.getContentPane(), "Non vi e' testo da stampare.","Informazione",JOptionPane.INFORMATION_MESSAGE);
    }

    private void azioneUscita() {
        // Both the document and the tag panel get their save question before System.exit, because
        // nothing runs after exit.
        azioneRicordaSalvaFile();
        oggettoXmlTag.azioneRicordaSalva();
        System.out.println("Grazie per aver usato XMLStudio.");
        System.exit(0);
    }

/*****************************************************************
* Fine Metodi correlati gestione file *
******************************************************************/

/*****************************************************************
*                GESTIONE REVOCHE (undoManager)                  *
******************************************************************/


/**
* Annulla (azione) (undo)
*
* @return nessun valore
*
* @param nessun parametro
*/

    private void azioneAnnulla(){
        areaTesto.annulla();
    }

/**
* Ripristina (azione) (redo)
*
* @return nessun valore
*
* @param nessun parametro
*/

    private void azioneRipristina() {
        areaTesto.ripristina();
    }

/**
* taglia (azione)
*
*
* @return nessun valore
*
* @param nessun parametro
*/

    private void azioneTaglia() {
        // Cut, copy and paste use the JTextComponent clipboard operations on the current
        // selection.
        areaTesto.cut();
    }

/**
* incolla (azione)
*
*
* @return nessun valore
*
* @param nessun parametro
*/

    private void azioneIncolla() {
        areaTesto.paste();
    }

/**
* copia (azione)
*
* @return nessun valore
*
* @param nessun parametro
*/
    private void azioneCopia(){
        areaTesto.copy();
    }

/**
* seleziona tutto (azione)
*
* @return nessun valore
*
* @param nessun parametro
*/
    private void azioneSelezionaTutto(){
        areaTesto.selectAll();
        areaTesto.requestFocus();
        stato.setText("Testo interamente selezionato.");
    }

    /**
     * Tells whether ricerca occurs inside the documento element; it is used only to list
     * characters that break well-formedness. The search starts six characters after "<documento>",
     * so with that tag at 60 it starts at 66. A hit counts only up to two characters before
     * "</documento>": with that tag at 200, a hit at 198 counts and one at 199 does not. Without a
     * closing tag no hit counts.
     */
    private boolean azioneTrovaStringa(String ricerca) {
       if (ricerca!=null) {
            boolean trovato = false;
            // Lowercasing cannot change the five characters searched for.
            String testorifer = areaTesto.getText().toLowerCase();
            int iniziale = testorifer.indexOf("<documento>");
            iniziale = iniziale +5;
            int finale = testorifer.indexOf("</documento>");
            int count = testorifer.indexOf(ricerca,iniziale+1);

            if ((count<finale-1) && (count!=-1)) trovato=true;
            return trovato;
        } else return false;
    }

    private String azioneTrovaCaratteriNonValidi() {
            String esito = "";
            String car = "";

            if (azioneTrovaStringa("&")) car ="& ";
            if (azioneTrovaStringa("<")) car =car+"< ";
            if (azioneTrovaStringa(">")) car =car+"> ";
            if (azioneTrovaStringa("'")) car =car+"' ";
            if (azioneTrovaStringa("\"")) car =car+"\" ";

            if (!car.equals("")) esito = "I caratteri non validi sono: "+car;

            return esito;
    }


    private void azioneTrova(){

        // The search is case-insensitive because both the text and the term are lowercased. It
        // starts at offset 0; later hits come from azioneTrovaSuccessivo.
        new CreaDialog(this,"Trova",true,"Trova", "Ok");

        parola= CreaDialog.getString();

        if (parola!=null) {
            parola=CreaDialog.getString();
            parola=parola.toLowerCase();
            String testocompleto=areaTesto.getText().toLowerCase();
            // An empty term matches at 0, selects nothing and is reported as found.
            int count = testocompleto.indexOf(parola);
            if (count==-1) {
                Toolkit.getDefaultToolkit().beep();
                stato.setText("Vocabolo "+parola+" non trovato: superata la fine del file.");
            } else {
                areaTesto.select(count,count+parola.length());
                areaTesto.requestFocus();
                stato.setText("Parola "+parola+" individuata.");
            }
        }
    }//end azioneTrova event


    private void azioneTrovaTag(){

        new CreaDialog(this,"Trova tag",true,"Trova tag", "Ok");

        parola= CreaDialog.getString();

        if (parola!=null) {
            parola=CreaDialog.getString();
            parola=parola.toLowerCase();
            // Prefixing '<' finds start tags only. "libro" finds "<libro>" and also
            // "<libroantico", since the end of the name is not checked. The prefixed term is what
            // azioneTrovaSuccessivo looks for next.
            parola="<"+parola;
            String testocompleto=areaTesto.getText().toLowerCase();
            int count = testocompleto.indexOf(parola);
            if (count==-1) {
                Toolkit.getDefaultToolkit().beep();
                stato.setText("Vocabolo "+parola+" non trovato: superata la fine del file.");
            } else {
                areaTesto.select(count,count+parola.length());
                areaTesto.requestFocus();
                stato.setText("Parola "+parola+" individuata.");
            }
        }
    }//end azioneTrovaTag event


    private void azioneTrovaSuccessivo(){
        // Without a previous term, the first search runs instead.
        if (parola==null) {
            //esegue la prima
            azioneTrova();
        } else {
            String testocompleto=areaTesto.getText().toLowerCase();
            // Searching from the selection end skips the current hit. In "ab ab" with "ab"
            // selected at 0–2, the search starts at 2 and selects 3–5. There is no wrap-around;
            // past the last hit it beeps.
            int inizio =areaTesto.getSelectionEnd();
            int count = testocompleto.indexOf(parola,inizio);

            if (count==-1) {
                Toolkit.getDefaultToolkit().beep();
                stato.setText("Vocabolo "+parola+" non trovato: superata la fine del file.");
            } else {
                areaTesto.select(count,count+parola.length());
                areaTesto.requestFocus();
                stato.setText("Parola "+parola+" individuata.");
            }
        }
    }//end azioneTrovaSuccessivo event

    private void azioneSostituisciE() {
        Object[] azioni={"Manuale","Automatica"};
        int scelta;
        // showOptionDialog returns the index of the chosen button, 0 for Manuale and 1 for
        // Automatica, or -1 when closed; anything but 0 runs the automatic replacement. The next
        // four methods follow the same pattern for the other reserved characters.
        scelta = JOptionPane.showOptionDialog(this.getContentPane(),"Scegliere un'opzione, sostituzione di tipo:","Informazione", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,azioni,azioni[0]);
        if (scelta==0) azioneSostituisciManuale("&","&amp;");
        else azioneSostituisciAutomatico("&","&amp;");
    }

    private void azioneSostituisciMinore() {
        Object[] azioni={"Manuale","Automatica"};
        int scelta;
        scelta = JOptionPane.showOptionDialog(this.getContentPane(),"Scegliere un'opzione, sostituzione di tipo:","Informazione", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,azioni,azioni[0]);
        if (scelta==0) azioneSostituisciManuale("<","&lt;");
        else azioneSostituisciAutomatico("<","&lt;");
    }

    private void azioneSostituisciMaggiore() {
        Object[] azioni={"Manuale","Automatica"};
        int scelta;
        scelta = JOptionPane.showOptionDialog(this.getContentPane(),"Scegliere un'opzione, sostituzione di tipo:","Informazione", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,azioni,azioni[0]);
        if (scelta==0) azioneSostituisciManuale(">","&gt;");
        else azioneSostituisciAutomatico(">","&gt;");
    }

    private void azioneSostituisciApostrofo() {
        Object[] azioni={"Manuale","Automatica"};
        int scelta;
        scelta = JOptionPane.showOptionDialog(this.getContentPane(),"Scegliere un'opzione, sostituzione di tipo:","Informazione", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,azioni,azioni[0]);
        if (scelta==0) azioneSostituisciManuale("'","&apos;");
        else azioneSostituisciAutomatico("'","&apos;");
    }

    private void azioneSostituisciQuota() {
        Object[] azioni={"Manuale","Automatica"};
        int scelta;
        scelta = JOptionPane.showOptionDialog(this.getContentPane(),"Scegliere un'opzione, sostituzione di tipo:","Informazione", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,azioni,azioni[0]);
        if (scelta==0) azioneSostituisciManuale("\"","&quot;");
        else azioneSostituisciAutomatico("\"","&quot;");
    }


    /**
     * Reverses the five substitutions, restoring "&amp;" first. A text holding "&amp;lt;" ends up
     * with '<', because the "&lt;" left by the first pass is restored by the second.
     */
    private void azioneRipristinaCaratteriSpeciali() {
        try {
            azioneSostituisciAutomatico("&amp;","&");
            azioneSostituisciAutomatico("&lt;","<");
            azioneSostituisciAutomatico("&gt;",">");
            azioneSostituisciAutomatico("&apos;","'");
            azioneSostituisciAutomatico("&quot;","\"");
            // Each of the five passes writes its own status; this message, written after all of
            // them, replaces those.
            stato.setText("Caratteri speciali ripristinati: documento xml non piu' ben formato.");
        }
        catch(Exception e) {
            stato.setText("Eccezione rilevata nel ripristino caratteri speciali");
        }

    }

    /**
     * Replaces every occurrence of cerca with sost in one loop, with no confirmation, using the
     * same start offsets and limit as azioneSostituisciManuale.
     */
    private void azioneSostituisciAutomatico(String cerca, String sost){
        int count = -1;
        int count2 = -1;


        // The wait cursor covers the whole loop, and cursoreNormale at the end restores it.
        cursoreClessidra();

        String estensione= fileCorrente.getName();
        boolean xml = false;
        String parolaricerca = cerca;
        String parolasostituisci = sost;
        int finale = -1;
        int iniziale = 0;

        // The file name's last four characters decide xml mode. "Vuoto" gives "uoto", so an
        // unsaved text is treated as plain. A name shorter than four characters makes substring
        // throw.
        estensione=estensione.substring(estensione.length()-4);
        if (estensione.equals(".xml")) xml=true;

        // For '<' the search starts one past the start of "<documento>", which skips that tag's
        // own '<'. For '>', and in an xml document for '&', ''' and '"', it starts just past the
        // 11-character tag, so the prolog is left alone. With "<documento>" at offset 60, '<' is
        // searched from 61 and the others from 71. Without the tag, indexOf gives -1 and the
        // searches start at 0 and 10.
        String testoriferimento = areaTesto.getText().toLowerCase();
        if (cerca.equals("<") || cerca.equals(">") || (xml && "&'\"".contains(cerca))) {
            //per < e > la ricerca parte dopo il tag <documento>
            iniziale=testoriferimento.indexOf("<documento>");
            if (!cerca.equals("<")) iniziale=testoriferimento.indexOf("<documento>")+10;
            count=testoriferimento.indexOf(cerca,iniziale+1);

        } else {
            count=testoriferimento.indexOf(cerca);
        }
        // count2 keeps the offset of the current match, and the next search starts from it plus
        // the replacement length.
        count2=count;
        //per i file xml la sostituzione si ferma al tag </documento>, anche la prima
        if (xml) finale=testoriferimento.indexOf("</documento>");
        else finale=testoriferimento.length();


        if (parolaricerca!=null && parolasostituisci!=null) {

            // With no match before the limit, the body only beeps and reports, and the loop ends.
            do {

                if (count==-1 || count>=finale) {
                    Toolkit.getDefaultToolkit().beep();
                    stato.setText("Vocabolo "+parolaricerca+" non trovato: superata la fine del file.");
                } else {

                    areaTesto.select(count,count+parolaricerca.length());
                    areaTesto.requestFocus();

                    areaTesto.replaceSelection(parolasostituisci);

                    areaTesto.requestFocus();

                    stato.setText("Parola "+parolaricerca+" sostituita con "+parolasostituisci+".");

                    // The text is re-read after each replacement because the insert shifts every
                    // later offset by the difference in length.
                    String testocompleto=areaTesto.getText().toLowerCase();
                    //la ricerca successiva parte subito dopo la sostituzione inserita: per "&" in
                    //"&amp;" su "a&b&c" la '&' in 1 diventa "&amp;", si cerca da 6 e si trova la '&' in 7
                    count=testocompleto.indexOf(parolaricerca,count2+parolasostituisci.length());

                    count2=count;

                    //per i file xml la sostituzione si ferma al tag </documento>
                    if (xml) finale=testocompleto.indexOf("</documento>");
                    else finale=testocompleto.length();
                    }
                }  while (count!=-1 && count<finale);
            } //end if parolaricerca
        cursoreNormale();
    }//end azioneSostituisciAutomatico event


    /**
     * Same start and limit rules as the automatic version, but each hit is selected and confirmed
     * one by one. No wait cursor is set, since the loop waits on the user.
     */
    private void azioneSostituisciManuale(String cerca,String sost){
        int count = -1;
        int count2 = -1;
        String estensione= fileCorrente.getName();
        boolean xml = false;
        String parolaricerca = cerca;
        String parolasostituisci = sost;
        String testoriferimento ="";
        int finale = -1;
        int iniziale = 0;

        estensione=estensione.substring(estensione.length()-4);
        if (estensione.equals(".xml")) xml=true;
        if (cerca.equals("<") || cerca.equals(">") || (xml && "&'\"".contains(cerca))) {
            //per < e > la ricerca parte dopo il tag <documento>
            testoriferimento = areaTesto.getText().toLowerCase();
            iniziale=testoriferimento.indexOf("<documento>");
            if (!cerca.equals("<")) iniziale=testoriferimento.indexOf("<documento>")+10;
            count=testoriferimento.indexOf(cerca,iniziale+1);
            count2=count;
        } else {
            testoriferimento=areaTesto.getText().toLowerCase();

            count=testoriferimento.indexOf(cerca);
            count2=count;
        }
        if (xml) finale=testoriferimento.indexOf("</documento>");
        else finale=testoriferimento.length();

        if (parolaricerca!=null && parolasostituisci!=null) {
            boolean bl = true;

            do {

                if (count==-1 || count>=finale) {
                    Toolkit.getDefaultToolkit().beep();
                    stato.setText("Vocabolo "+parolaricerca+" non trovato: superata la fine del file.");
                } else {

                    areaTesto.select(count,count+parolaricerca.length());
                    areaTesto.requestFocus();

                    // Yes replaces and searches on past the insert; No searches on from the end of
                    // the selection; Cancel stops the loop. Closing the dialog matches none of the
                    // three, so count is unchanged and the same occurrence is asked about again.
                    int SostituisciRicerca = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera sostituire "+parolaricerca+" con "+parolasostituisci+"?", "Domanda",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE);

                    if (SostituisciRicerca==JOptionPane.YES_OPTION) {
                        areaTesto.replaceSelection(parolasostituisci);
                        areaTesto.requestFocus();
                        stato.setText("Parola "+parolaricerca+" sostituita con "+parolasostituisci+".");
                        testoriferimento=areaTesto.getText().toLowerCase();
                        count=testoriferimento.indexOf(parolaricerca,count2+parolasostituisci.length());

                        count2=count;
                    }

                    if (SostituisciRicerca==JOptionPane.NO_OPTION) {
                        stato.setText("Occorrenza non sostituita.");
                        //passo all'occorrenza successiva
                        count=testoriferimento.indexOf(parolaricerca,areaTesto.getSelectionEnd());
                        count2=count;
                    }

                    if (SostituisciRicerca==JOptionPane.CANCEL_OPTION) bl = false;

                    //per i file xml la sostituzione si ferma al tag </documento>
                    if (xml) finale=testoriferimento.indexOf("</documento>");
                    else finale=testoriferimento.length();
                }
            } while (count!=-1 && bl == true && count<finale);
        } //end if parolaricerca
    }//end azioneSostituisciManuale event


    private void azioneSostituisci(){

        // Both fields are lowercased, so the search ignores case and the replacement is inserted
        // in lowercase. The values are read back through CreaDialog's static getters after the
        // constructor returns.
        new CreaDialog(this,"Sostituisci",true,"Trova       ","Sostituisci","Ok","Annulla");

        parola = CreaDialog.getString();
        String parolaSostituisci = CreaDialog.getString2();

        if (parola!=null && parolaSostituisci!=null) {

            parola=CreaDialog.getString();
            parola=parola.toLowerCase();

            parolaSostituisci=CreaDialog.getString2();
            parolaSostituisci=parolaSostituisci.toLowerCase();


            Object[] azioni={"Manuale","Automatica"};
            int scelta;
            scelta = JOptionPane.showOptionDialog(this.getContentPane(),"Scegliere un'opzione, sostituzione di tipo:","Informazione", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,azioni,azioni[0]);
            if (scelta==0) azioneSostituisciManuale(parola,parolaSostituisci);
            else azioneSostituisciAutomatico(parola,parolaSostituisci);

        }
    }//end azioneSostituisci event


    /**
     * num is a 1-based line number. A value past the last line makes getLineStartOffset throw.
     * That case and non-numeric input both end in the "non valido" message.
     */
    private void vaiALinea(String num) {

        if (num!=null) {
            try {
                int i= Integer.parseInt(num);

                if (i>=1) {
                        int inizioRiga= areaTesto.getLineStartOffset(i-1);
                        int finereale= areaTesto.getLineEndOffset(i-1);
                        //l'ultima riga non ha il carattere di a capo da lasciare fuori
                        if (i<areaTesto.getLineCount()) finereale--;
                        areaTesto.select(inizioRiga,finereale);
                        areaTesto.requestFocus();
                        stato.setText("Cursore spostato alla linea "+num+".");
                } else stato.setText(num+" non e' un numero di linea valido.");
            }
            catch (Exception e3) { stato.setText(num+" non e' un numero di linea valido."); }
        }

    }//end vaiALinea event


    private void azioneVaiALinea() {

        // The prompt shows the valid range, for example "1 - 40" for a 40-line text. f is disposed
        // after the value has been read.
        CreaDialog f = new CreaDialog(this,"Vai alla linea numero",true,"1 - "+areaTesto.getLineCount(),"Vai");

        String numero= CreaDialog.getString();
        if (numero!=null) vaiALinea(numero);
        f.dispose();
    }//end azioneVaiALinea event

    private void azioneMemorizzaLinea() {
        memorizzaLinea=String.valueOf(riga);
        if (memorizzaLinea!=null) {
            stato.setText("Memorizzato numero linea "+memorizzaLinea+".");
        }
    }

    private void azioneVaiAMemorizzaLinea() {
        if (memorizzaLinea!=null) vaiALinea(memorizzaLinea);
        else  JOptionPane.showInternalMessageDialog(this.getContentPane(), "E' prima necessario memorizzare un numero di linea al quale spostarsi.","Informazione",JOptionPane.INFORMATION_MESSAGE);
    }

    private void aggiungiIntestazioniXml() {
         // The inserted "<documento>" and the appended "</documento>" are the markers the search,
         // replace and CSS actions look for.
         areaTesto.insert("<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n<documento>\n",0);
         areaTesto.append("</documento>");
         stato.setText("File Xml creato, salvare il file per proseguire.");
         // Saving is requested at once. If the dialog is cancelled, fileCorrente keeps its old
         // value, and that is what enters the history.
         azioneSalvaFileNome();
         ultimiFile.salvaStoriaFile(fileCorrente);
         this.setJMenuBar(crea_MenuBar());//aggiorna il menu con gli ultimi file
    }

    final void azioneCreaXml() {
        // A loaded .txt gets the headers directly, a loaded .xml only after confirmation, and any
        // other extension gets nothing. With no existing file, the user is asked whether to add
        // them anyway.
        if (fileCorrente.exists()) {
             String estensione=fileCorrente.getName();
             estensione=estensione.substring(estensione.length()-4);

             if (estensione.equals(".txt")) aggiungiIntestazioniXml();

             if (estensione.equals(".xml")) {
                int j = JOptionPane.showConfirmDialog(this.getContentPane(),"Il file aperto e' gia' xml. Si desidera comunque aggiungere le intestazioni?", "Domanda",JOptionPane.YES_NO_OPTION);

                if (j==JOptionPane.YES_OPTION) aggiungiIntestazioniXml();
             }
        } else {
            int i = JOptionPane.showConfirmDialog(this.getContentPane(),"E' prima necessario aprire un documento testuale. Si desidera comunque aggiungere le intestazioni?", "Domanda",JOptionPane.YES_NO_OPTION);

            if (i==JOptionPane.YES_OPTION) aggiungiIntestazioniXml();
        }
    }//end azioneCreaXml event


    private void azioneImpostaDirectory() {
        int j = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera impostare la directory del programma anche come directory dei documenti?", "Domanda",JOptionPane.YES_NO_OPTION);
        // Yes means the program directory "."; otherwise the typed path is taken as it is, and
        // cancelling the input also gives ".". The path is not checked here, but
        // eseguiImpostazioniDefault falls back to "." at the next start if it is not a directory.
        if (j==JOptionPane.YES_OPTION) directoryCorrente = ".";
        else {
            directoryCorrente=JOptionPane.showInputDialog("Inserire un nuovo path di directory dei documenti");
            if (directoryCorrente==null) directoryCorrente = ".";
        }
        salva_ImpostazioniDefault();
        stato.setText("Impostazione del nuovo path di lavoro: "+directoryCorrente);
    }


    private void azioneImpostaFileXmlTag() {
        String estensione = null;
        int j = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera impostare XMLStudio.xml come file di default per i tag?", "Domanda",JOptionPane.YES_NO_OPTION);
        // Every branch ends with a file name: the default "./Tag/XMLStudio.xml" on Yes, on cancel,
        // on a missing file, on a non-.xml name or on an exception. The tag panel loads this file
        // only in the constructor, so the choice is saved now and used after a restart.
        if (j==JOptionPane.YES_OPTION) fileXmlTagCorrente = "./Tag/XMLStudio.xml";
        else {
            fileXmlTagCorrente = JOptionPane.showInputDialog("Inserire un nuovo file (xml) di default per i tag");
            if (fileXmlTagCorrente==null) fileXmlTagCorrente = "./Tag/XMLStudio.xml";
            else
            try {
                    File tag = new File(fileXmlTagCorrente);
                    if (tag.exists()) {
                            estensione=tag.getName();
                            //un nome di meno di quattro caratteri fa fallire substring e finisce
                            //nel catch, che torna anch'esso a ./Tag/XMLStudio.xml
                            estensione=estensione.substring(estensione.length()-4);
                
                            if (!estensione.equals(".xml")) {
                                JOptionPane.showInternalMessageDialog(this.getContentPane(),"Il file di default per i tag deve essere xml.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                                fileXmlTagCorrente = "./Tag/XMLStudio.xml";
                            }
                    } else {
                         JOptionPane.showInternalMessageDialog(this.getContentPane(),"Attenzione, il file digitato e' inesistente.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                         fileXmlTagCorrente = "./Tag/XMLStudio.xml";
                    }
            }
            catch(Exception e2) {
                    new JOptionPaneEsteso(this,"Informazione","Eccezione rilevata: "+e2+". Il file di default per i tag deve essere xml.");
                    fileXmlTagCorrente = "./Tag/XMLStudio.xml";
            }
        }
        salva_ImpostazioniDefault();
        stato.setText("Impostazione del file di default per tag: "+fileXmlTagCorrente);
    }


    private void azioneDimensioneFinestra() {
            // The labels show suggested values. Each entry is stored as typed, and is parsed with
            // Integer.parseInt only when the restarted frame loads the settings.
            new CreaDialog(this,"Imposta la dimensione finestra",true,"X (800)","Y (600)", "Pannello orizzontale (350)","Pannello verticale (630)","Ok","Annulla");

            //le dimensioni cambiano solo se sono stati dati tutti e quattro i valori
            if (CreaDialog.getString()!=null && CreaDialog.getString2()!=null && CreaDialog.getString3()!=null  && CreaDialog.getString4()!=null) {
                    finestraX=CreaDialog.getString();
                    finestraY=CreaDialog.getString2();
                    divisoreOrizzontale=CreaDialog.getString3();
                    divisoreVerticale=CreaDialog.getString4();
                    salva_ImpostazioniDefault();
                    stato.setText("Nuove dimensioni finestra selezionate: "+finestraX+" "+finestraY+" "+divisoreOrizzontale+" "+divisoreVerticale);
                    azioneRiavviaEditor();
            }

    }


    private void azioneTipoColoreSfondo() {
        // A cancelled chooser returns null and the old colour stays, although the settings are
        // still reapplied and saved.
        Color colore = JColorChooser.showDialog(this,"Colore sfondo",Color.white);
        if (colore!=null) coloreSfondoDefault = colore;
        impostaProprietaAreaTesto(areaTesto);
        salva_ImpostazioniDefault();
        stato.setText("Impostazione del nuovo colore dello sfondo.");
    }


    private void azioneTipoColoreTesto() {
        // The chooser starts at black. As above, null on cancel keeps the current text colour.
        Color colore = JColorChooser.showDialog(this,"Colore sfondo",Color.black);
        if (colore!=null) coloreTestoDefault = colore;
        impostaProprietaAreaTesto(areaTesto);
        salva_ImpostazioniDefault();
        stato.setText("Impostazione del nuovo colore del testo.");
    }

// richiamato dal menu Impostazioni
    private void azioneTipoCarattere() {
        stato.setText("Scelta del nuovo carattere di default.");
        // returnFont is null when no font was chosen, and then nothing is applied or saved.
        ImpostaFont f = new ImpostaFont(this);
        if (f.returnFont()!=null) {
            areaTesto.setFont(f.returnFont()); //imposta il nuovo font sull'area di testo
            carattereDefault=f.returnFont();
            stato.setText("Nuovo carattere di default selezionato: "+carattereDefault.toString());
            salva_ImpostazioniDefault();
        } else
            stato.setText("Non e' stato selezionato alcun font.");

    }//end setFont


    private void azioneWordWrap() {
        // Boolean(String) is true only for "true" in any letter case, so "True" gives true and
        // "False" gives false. The flag is flipped, applied to the area and the check box, and
        // saved at once.
        if (wordWrapDefault) wordWrapDefault = new Boolean("False");
        else wordWrapDefault = new Boolean("True");
        areaTesto.setLineWrap(wordWrapDefault);
        areaTesto.setWrapStyleWord(wordWrapDefault);
        //anche nel menu l'apposita casella selezionata
        jmi_wordwrap.setState(wordWrapDefault);
        stato.setText("Impostata proprieta' a capo automatico.");
        salva_ImpostazioniDefault();
    }

    private void azioneImpostaLookMetal() {
        // The five look methods differ only in the name. The name is installed for the content
        // pane and saved, and since only the content pane is refreshed, a restart is offered.
        lookandfeelCorrente = "Metal";
        initLookAndFeel(lookandfeelCorrente);
        salva_ImpostazioniDefault();
        stato.setText("Nuovo lookandfeel impostato: Metal, riavviare l'applicazione.");
        azioneRiavviaEditor();
    }

    private void azioneImpostaLookWindows() {
        lookandfeelCorrente = "Windows";
        initLookAndFeel(lookandfeelCorrente);
        salva_ImpostazioniDefault();
        stato.setText("Nuovo lookandfeel impostato: Windows, riavviare l'applicazione.");
        azioneRiavviaEditor();
    }

    private void azioneImpostaLookSystem() {
        lookandfeelCorrente = "System";
        initLookAndFeel(lookandfeelCorrente);
        salva_ImpostazioniDefault();
        stato.setText("Nuovo lookandfeel impostato: System, riavviare l'applicazione.");
        azioneRiavviaEditor();
    }


    private void azioneImpostaLookMotif() {
        lookandfeelCorrente = "Motif";
        initLookAndFeel(lookandfeelCorrente);
        salva_ImpostazioniDefault();
        stato.setText("Nuovo lookandfeel impostato: Motif, riavviare l'applicazione.");
        azioneRiavviaEditor();
    }

    private void azioneImpostaLookMac() {
        lookandfeelCorrente = "Mac";
        initLookAndFeel(lookandfeelCorrente);
        salva_ImpostazioniDefault();
        stato.setText("Nuovo lookandfeel impostato: Mac, riavviare l'applicazione.");
        azioneRiavviaEditor();
    }


    private void azioneGuida() {
        new Guida(this);
    }


    private void azioneAboutBox() {
        new AboutBox(this);
    }


    /**
     * A new frame re-reads the settings file, so the callers save or copy the settings first. The
     * current text is not offered for saving here.
     */
    private void azioneRiavviaEditor() {
        int j = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera riavviare l'editor per rendere effettive le nuove impostazioni?", "Domanda",JOptionPane.YES_NO_OPTION);

        if (j==JOptionPane.YES_OPTION) {
                this.dispose();
                new XMLStudio().setVisible(true);
        }
    }

    /**
     * The overwrite answer sets fileGiaSalvato, so Yes writes over the file and No opens the
     * save-as dialog. The parser then reads the file on disk, not the text area, so the check
     * applies to what was saved, or to the older disk contents if the dialog was cancelled.
     */
    private boolean azioneBenFormatoXml() {

        boolean benformato = false;

        if (fileCorrente.exists()) {
                this.cursoreClessidra();

                String estensione=fileCorrente.getName();
                estensione=estensione.substring(estensione.length()-4);
                if (!estensione.equals(".xml"))  JOptionPane.showInternalMessageDialog(this.getContentPane(), "Il file aperto non e' .xml, per cui  non e' possibile verificare che il documento sia ben formato.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                else {
                        try {
                            int i = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera sovrascrivere il file "+fileCorrente.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);

                            if (i==JOptionPane.YES_OPTION) fileGiaSalvato = true;
                            if (i==JOptionPane.NO_OPTION) fileGiaSalvato = false;


                            //salvalo automaticamente
                            azioneSalvaFile();

                            //il parsing riesce solo se il documento e' ben formato
                            DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
                            // A non-validating parse: getting through without a SAXException means
                            // the file is well formed, and no external DTD is read.
                            configuraParser(bf, false);
                            DocumentBuilder bfb = bf.newDocumentBuilder();

                            try {
                                    // The parsed document replaces documentoXml, but the tree
                                    // panel is rebuilt only by azioneCreaAlberoXml.
                                    documentoXml = bfb.parse(fileCorrente);
                                    JOptionPane.showInternalMessageDialog(this.getContentPane(), "Il documento "+fileCorrente.getName()+" e' ben formato: e' possibile creare l'albero di parsing.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                                    stato.setText("Il documento "+fileCorrente.getName()+" e' ben formato.");
                                    benformato = true;
                            }//end try
                            catch (SAXException ee) {
                                new JOptionPaneEsteso(this,"Informazione","Il documento "+fileCorrente.getName()+" non e' xml ben formato: "+ee+" Si consiglia di apportare le modifiche per renderlo ben formato. "+azioneTrovaCaratteriNonValidi());
                                stato.setText("Il documento "+fileCorrente.getName()+" non e' ben formato.");
                            }//end catch SAXException ee
                }//end try
		        catch (Exception e1) {
                        new JOptionPaneEsteso(this,"Informazione","Eccezione rilevata nella verifica che il documento XML sia ben formato: "+e1);
                }//end catch exception e1
            }//end else
        this.cursoreNormale();
        }//end if
        else
            JOptionPane.showInternalMessageDialog(this.getContentPane(), "Per verificare che un documento xml sia ben formato, e' prima necessario caricare un file .xml.","Informazione",JOptionPane.INFORMATION_MESSAGE);

        return benformato;

    }//end azioneBenFormatoXml event

   private boolean azioneValidoXml() {

        // Validity needs three things: an error handler was installed, valoreValido reports no
        // error, and no exception was thrown. When the file is missing or not .xml, meh stays
        // null, and the method also reports "non e' valido" after the first message.
        boolean valido = true;
        boolean bev = true;
        MyErrorHandler meh = null;

        if (fileCorrente.exists()) {
                this.cursoreClessidra();

                String estensione=fileCorrente.getName();
                estensione=estensione.substring(estensione.length()-4);
                if (!estensione.equals(".xml"))  JOptionPane.showInternalMessageDialog(this.getContentPane(), "Il file aperto non e' .xml, per cui  non e' possibile verificare che il documento sia ben formato.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                else {
                        try {
                            int i = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera sovrascrivere il file "+fileCorrente.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);

                            if (i==JOptionPane.YES_OPTION) fileGiaSalvato = true;
                            if (i==JOptionPane.NO_OPTION) fileGiaSalvato = false;


                            //salvalo automaticamente
                            azioneSalvaFile();

                            //parser con validazione: gli errori sono raccolti da MyErrorHandler
                            DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
                            // With a handler set, the parser passes its validation errors to
                            // MyErrorHandler, whose valoreValido then decides the result below.
                            bf.setValidating(true);
                            // true lets the parser read the DTD named by DOCTYPE, which validation
                            // needs, while external entities stay off.
                            configuraParser(bf, true);
                            DocumentBuilder bfb = bf.newDocumentBuilder();
                            meh = new MyErrorHandler(this);
                            bfb.setErrorHandler(meh);

                            try {
                                    documentoXml = bfb.parse(fileCorrente);
                            }//end try
                            catch (SAXException ee) {
                                bev = false;
                                new JOptionPaneEsteso(this,"Informazione","Il documento "+fileCorrente.getName()+" non e' valido: "+ee+" Si consiglia di apportare le modifiche per renderlo ben formato. "+azioneTrovaCaratteriNonValidi());
                            }//end catch SAXException ee
                }//end try
		        catch (Exception e1) {
                        bev = false;
                        new JOptionPaneEsteso(this,"Informazione","Eccezione rilevata nella verifica che il documento XML sia valido: "+e1);
                }//end catch exception e1
            }//end else
        this.cursoreNormale();
        }//end if
        else
            JOptionPane.showInternalMessageDialog(this.getContentPane(), "Per verificare che un documento xml sia ben formato, e' prima necessario caricare un file .xml.","Informazione",JOptionPane.INFORMATION_MESSAGE);


        if (meh!=null && meh.valoreValido()&&bev==true) {
            valido = true;
            stato.setText("Il documento "+fileCorrente.getName()+" e' valido.");
            JOptionPane.showInternalMessageDialog(this.getContentPane(), "Il documento "+fileCorrente.getName()+" e' valido: e' possibile creare l'albero di parsing.","Informazione",JOptionPane.INFORMATION_MESSAGE);
        } else {
            valido = false;
            stato.setText("Il documento "+fileCorrente.getName()+" non e' valido.");
            JOptionPane.showInternalMessageDialog(this.getContentPane(), "Il documento "+fileCorrente.getName()+" non e' valido.","Informazione",JOptionPane.INFORMATION_MESSAGE);
        }

        return valido;

    }//end azioneValidoXml event


/**
* Con questo oggetto creo l'albero vuoto
*
* @param nessuno
*
*/
    final void azioneCreaAlberoXmlVuoto() {


        //creo l'albero
        try {
                // A fresh model replaces the old one, and modelloAlbero and the tree share it
                // again. azioneCreaAlberoXml relies on this when it calls setRoot on
                // modelloAlbero.
                DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Albero xml vuoto");
                modelloAlbero = new DefaultTreeModel(rootNode);
                alberoXml.setModel(modelloAlbero);
                alberoXml.treeDidChange();
                //per espandere l'albero
                espandiAlbero(alberoXml);

                //che deve aggiornare anche la tabella degli attributi del nodo
                aggiornaAttributiNodoInTavola(null);
        }
        catch (Exception e) {
                    new JOptionPaneEsteso(this,"Informazione","Eccezione rilevata nella creazione dell'albero: "+e+". Il documento xml analizzato non e' ben formato.");
        }//end catch exception e1

    }//end azioneCreaAlberoXmlVuoto




/***************************************************************************************
* azioneCreaAlberoXml: salva e analizza il file corrente in documentoXml,
* prende la radice con getDocumentElement, poi costruisce con creaAlberoNodi
* l'albero dei nodi visualizzabili e lo assegna al modello dell'albero.
***************************************************************************************/

    private void azioneCreaAlberoXml() {
        // Same save-then-parse flow as azioneBenFormatoXml, except that the parsed document is
        // turned into the tree.
        if (fileCorrente.exists()) {
                String estensione=fileCorrente.getName();
                //recupero l'estensione del file
                estensione=estensione.substring(estensione.length()-4);
                if (!estensione.equals(".xml"))  JOptionPane.showInternalMessageDialog(this.getContentPane(), "Il file aperto non e' .xml, per cui  non e' possibile creare l'albero xml.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                else {
                        try {
                            int i = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera sovrascrivere il file "+fileCorrente.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);

                            if (i==JOptionPane.YES_OPTION) fileGiaSalvato = true;
                            if (i==JOptionPane.NO_OPTION) fileGiaSalvato = false;


                            //salvalo automaticamente
                            azioneSalvaFile();

                            DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
                            configuraParser(bf, false);
                            DocumentBuilder bfb = bf.newDocumentBuilder();

                            try {
                                    this.cursoreClessidra();
                                    documentoXml = bfb.parse(fileCorrente);
                                    Element docEle = documentoXml.getDocumentElement();
                                    // normalize merges adjacent text nodes, so each run of text
                                    // becomes one tree node.
                                    docEle.normalize(); //normalizza i nodi di testo del sottoalbero

                                    //creo l'albero
                                    DefaultMutableTreeNode rootNode = creaAlberoNodi(docEle);
                                    modelloAlbero.setRoot(rootNode);
                                    alberoXml.treeDidChange();
                                    //per espandere l'albero
                                    espandiAlbero(alberoXml);

                                    //che deve aggiornare anche la tabella degli attributi del nodo
                                    aggiornaAttributiNodoInTavola(null);
                                    stato.setText("Creato l'albero relativo al documento ben formato "+fileCorrente.getName());

                                    this.cursoreNormale();
                            }//end try
                            catch (SAXException ee) {
                                new JOptionPaneEsteso(this,"Informazione","Il documento "+fileCorrente.getName()+" non e' xml ben formato: "+ee+" Si consiglia di apportare le modifiche per renderlo ben formato.");
                                stato.setText("Il documento "+fileCorrente.getName()+" non e' xml ben formato.");
                                this.cursoreNormale();
                            }//end catch SAXException ee
                }//end try
		        catch (Exception e1) {
                        new JOptionPaneEsteso(this,"Informazione","Eccezione rilevata nella creazione dell'albero: "+e1+". Il documento xml analizzato non e' ben formato.");
                        this.cursoreNormale();
                }//end catch exception e1
            }//end else
        }//end if
        else
            JOptionPane.showInternalMessageDialog(this.getContentPane(), "Per creare l'albero xml e' prima necessario caricare un file .xml.","Informazione",JOptionPane.INFORMATION_MESSAGE);
    }//end azioneCreaAlberoXml event

    /**********************************************
    * creaAlberoNodi:
    *
    * ricorsivo
    *
    * ad ogni chiamata restituisce un oggetto XmlNodo (un DefaultMutableTreeNode)
    * a cui sono stati aggiunti, ricorsivamente, i nodi figli visualizzabili.
    *
    * @param node primo parametro del metodo
    *
    * @return null se il nodo non e' visualizzabile, altrimenti l'XmlNodo con i suoi figli
    **********************************************/
     private DefaultMutableTreeNode creaAlberoNodi(Node node) {
        // The recursion depth follows the element nesting. Comments, processing instructions,
        // CDATA sections and whitespace-only text are left out. Attributes are not child nodes, so
        // they appear only in the table. For "<a> <b>x</b></a>" the tree is a → b → "x", and the
        // single space under a is dropped.
        if (!possoVisualizzareNodo(node)) {
            // This status is written once for each node left out, not only for a root.
            stato.setText("Analisi del file xml: non posso visualizzare la radice.");
            return null;
        }

        XmlNodo xmlNode = new XmlNodo(node);

        NodeList list = node.getChildNodes();
        for(int i=0; i<list.getLength(); i++) {
            DefaultMutableTreeNode c = creaAlberoNodi(list.item(i));
            if(c!=null) xmlNode.add(c);
        }

        return xmlNode;
    }//end creaAlberoNodi


/**
* espandiAlbero espande graficamente l'albero, partendo dal suo root.
*
* @return void
*
* @param albero che normalmente è alberoXml
*
*/

    private static void espandiAlbero(JTree tree) {

        // Each child of the root starts a walk that begins with the root's path.
        TreeNode root = (TreeNode)tree.getModel().getRoot();
        TreePath treePath = new TreePath(root);

        for(int i=0; i<root.getChildCount(); i++) espandiAlbero(tree, treePath, root.getChildAt(i));

    }//end espandiAlbero


/**
* espande ricorsivamente il path e i sottoalberi del nodo;
* non fa nulla se il path o il nodo sono null
*
*/
    private static void espandiAlbero(JTree tree, TreePath treePath, TreeNode node) {

        if (treePath!=null && node!=null) {

            // Each call expands its parent path before recursing, so all ancestors of every node
            // are opened. For root → a → b → c, the calls expand [root], [root,a] and [root,a,b];
            // c is a leaf and needs no expansion.
            tree.expandPath(treePath);

            TreePath child = treePath.pathByAddingChild(node);
            for(int i=0; i<node.getChildCount(); i++) {
                TreeNode childnode = node.getChildAt(i);
                if(childnode!=null) espandiAlbero(tree, child, childnode);
            }
        }
    }//end espandiAlbero

/**
* private boolean possoVisualizzareNodo
* boolean, se possoVisualizzare il nodo restituisce true
*
*
* @param nodo da verificare attraverso il node.getNodeType()
*
* @see #utilizzoRighe(String)
* @see XmlNodo
*/

    private boolean possoVisualizzareNodo(Node node) {

        // Elements are shown; text is shown when it holds more than whitespace; any other node
        // type falls through to return false.
        switch (node.getNodeType()){

          case Node.ELEMENT_NODE: return true;
          case Node.TEXT_NODE: return utilizzoRighe(node.getNodeValue().trim());
          default:
        }//end SWITCH

        return false;
    }//end possoVisualizzareNodo

/**
* utilizzoRighe
* verifica che il valore del nodo (gia' ripulito con trim) non sia
* vuoto ne' un semplice ritorno a capo
*
*
* @param val valore del nodo (trim)
*
* @return true se il valore e' da visualizzare
*
* @see XmlNodo
*/

    private boolean utilizzoRighe(String val)
    {
        // val arrives trimmed, so text made only of spaces, tabs or line breaks is already empty
        // and returns false.
        return !val.equals("")&&!val.equals("\n")&&!val.equals("\r\n");
    }//end utilizzoRighe

/* Fine metodi correlati alle gestione dei file                 *
*****************************************************************/

/*****************************************************************
*  Inizio metodi correlati alle gestione del file tag            *
******************************************************************/

    public String getfileXmlTagCorrente() {return fileXmlTagCorrente;}

    private void azioneAggiungiTagXml() {

        //prendo il nodo selezionato nell'albero dei tag e, con gli attributi
        //selezionati nella tabella, racchiudo il testo selezionato tra i tag

        Node tag = null;
        String a = null;
        String tag1 = null;
        String tag2 = null;

        try {
                // The node comes from the tag panel's tree, not from the document tree on the
                // right. Any exception while building or inserting the tag ends in the message
                // below, which names a missing selection as one cause.
                Node nodosel = oggettoXmlTag.restituisciNodoSelezionato(); //è il tag
                switch (nodosel.getNodeType()){

                    case Node.ELEMENT_NODE: {
                            String nty = null;
                            nty = nodosel.getNodeName();
                            //compongo gli attributi dalle righe selezionate (colonna 0 nome, colonna 1 valore)
                            int[] riga = oggettoXmlTag.tavolaAttributiXmlTag.getSelectedRows();
                            for (int i=0;i<riga.length;i++) {
                                if (a==null) a = " "+oggettoXmlTag.tavolaAttributiXmlTag.getValueAt(riga[i],0).toString()+"=\""+oggettoXmlTag.tavolaAttributiXmlTag.getValueAt(riga[i],1).toString()+"\"";
                                else a = a+" "+oggettoXmlTag.tavolaAttributiXmlTag.getValueAt(riga[i],0).toString()+"=\""+oggettoXmlTag.tavolaAttributiXmlTag.getValueAt(riga[i],1).toString()+"\"";
                            }

                            if (a==null) {
                                    tag1 = "<"+nty+">";
                                    tag2 = "</"+nty+">";
                            }
                            else {
                                tag1 = "<"+nty+a+">";
                                tag2 = "</"+nty+">";
                            }
                    }
                    break;

                    case Node.TEXT_NODE: {
                            tag = nodosel;
                            // For a text node, the text itself becomes the tag name.
                            String nty = tag.getNodeValue();
                            tag1 = "<"+nty+">";
                            tag2 = "</"+nty+">";
                    }
                    break;
                    default:
                    break;
                }

                //senza testo selezionato la coppia di tag va vuota al cursore
                String aggiungi= tag1+(areaTesto.getSelectedText()==null ? "" : areaTesto.getSelectedText())+tag2;
                // replaceSelection replaces the selection, or inserts at the caret when there is
                // none, and the selected text is kept between the tags.
                areaTesto.replaceSelection(aggiungi);

                stato.setText("Inserito tag "+tag1);
        }
        catch (Exception ex) {
            new JOptionPaneEsteso(this,"Informazione","Eccezione rilevata nell'aggiunta del tag xml: "+ex+". Probabile errore da correggere nel file xml oppure nodo xml non selezionato.");
            stato.setText("Rilevata eccezione nell'aggiunta del tag xml.");
        }//end catch (Exception ex)

    }//end azioneAggiungiTagXml



    //Elimino il tag di apertura e quello di chiusura dal testo selezionato
    private void azioneRimuoviTagXml() {

        String contenuto = areaTesto.getSelectedText();

        if (contenuto==null) {
            JOptionPane.showInternalMessageDialog(this.getContentPane(),"Per rimuovere i tag e' necessario selezionare un paragrafo che li includa come estremi.","Informazione",JOptionPane.ERROR_MESSAGE);
            stato.setText("Testo non selezionato.");
        } else {
            // The selection must begin with '<' and end with '>'. What is kept runs from after the
            // first '>' to before the last "</": "<b x=\"1\">testo</b>" becomes "testo", and
            // nested inner tags stay.
            if ((contenuto.indexOf('<')==0 && contenuto.lastIndexOf(">")==contenuto.length()-1)) {

                    int i= contenuto.indexOf('>');
                    int j= contenuto.lastIndexOf("</");
                    contenuto = contenuto.substring(i+1,j);
                    areaTesto.replaceSelection(contenuto);
                    stato.setText("Etichette rimosse dal paragrafo.");

            } else {
                JOptionPane.showInternalMessageDialog(this.getContentPane(),"E' necessario selezionare un paragrafo che includa esattamente i tag come estremi.","Informazione",JOptionPane.ERROR_MESSAGE);
                stato.setText("Errore di selezione del testo.");
            }
        }
    }//end azioneRimuoviTagXml


    /**
     * getSelectedText returns null for an empty selection, so these two helpers answer false
     * instead of throwing.
     */
    private boolean selezioneContieneFine(String cosaTrovare, String foglioRicerca) {
        if (cosaTrovare!=null) {
            return cosaTrovare.endsWith(foglioRicerca);
        } else return false;
    }

    private boolean selezioneContieneInizio(String cosaTrovare, String foglioRicerca) {
        if (cosaTrovare!=null) {
            return cosaTrovare.startsWith(foglioRicerca);
        } else return false;
    }

    //vero se da pos la stringa ha un tag di inizio di nome nome: "<nome>" oppure "<nome" seguito
    //da uno spazio bianco (attributi); "<nomelungo" e' un altro tag
    private boolean tagDiInizio(String stringa, int pos, String nome) {
        // dopo is the index just after "<nome". For nome "a", "<a>" and "<a x=\"1\">" match, while
        // "<ab>" fails because 'b' is neither '>' nor whitespace. dopo must lie inside the string,
        // so a bare "<a" at the end does not count.
        int dopo = pos+nome.length()+1;
        return stringa.startsWith("<"+nome,pos) && dopo<stringa.length() && (stringa.charAt(dopo)=='>' || Character.isWhitespace(stringa.charAt(dopo)));
    }


    private void azioneSelezionaTagXml() {

        //individuo il tag sotto il cursore spostando il dot in avanti fino a '>' o ' '
        //e indietro fino a '<'; poi cerco il tag corrispondente, contando i tag
        //omonimi annidati, e seleziono tutto il paragrafo

        boolean trovato = false;
        // Works in three phases: extend forward to the end of the tag name, go back to its '<',
        // then scan for the matching partner. Take "xy <b>t</b>" with the caret at 4: the forward
        // phase stops at 6 on "b>", the backward phase stops at 3 on "<", and the tag found is
        // "<b>".
        int posizione = areaTesto.getCaret().getDot();
        int spostamento = 0;

        cursoreClessidra();
        areaTesto.requestFocus();

        int posoriginale = posizione;
        do {
            // select takes the mark and the dot, so moveDot grows the selection while the mark
            // stays where the caret began.
            areaTesto.select(areaTesto.getCaret().getMark(),areaTesto.getCaret().getDot());
            String stringa = areaTesto.getSelectedText();

            // Stopping at a space handles tags with attributes. On "<b x=\"1\">" the forward phase
            // stops at "<b ", and the name is later taken between the '<' and that space.
            if (selezioneContieneFine(stringa,">") || selezioneContieneFine(stringa," ")) trovato = true;
            else {
                posizione++;
                if (posizione<=areaTesto.getDocument().getLength()) areaTesto.getCaret().moveDot(posizione);
            }

        } while (!trovato && posizione<=areaTesto.getDocument().getLength());
        //a fine testo senza '>' ne' spazio non c'e' un tag sotto il cursore
        if (!trovato) { cursoreNormale(); areaTesto.select(posoriginale,posoriginale); stato.setText("Selezione non avvenuta."); return; }

        int posfinale = posizione;
        //riporto il cursore alla posizione di partenza
        areaTesto.getCaret().setDot(posoriginale);

        //sposto il puntatore indietro fino all'inizio del tag
        int posiniziale = posoriginale;
        trovato = false;
        do {
            areaTesto.select(areaTesto.getCaret().getDot(),areaTesto.getCaret().getMark());
            String stringa = areaTesto.getSelectedText();

            if (selezioneContieneInizio(stringa,"<")) trovato = true;
            // Meeting a space before any '<' means the caret was in the attribute part, past the
            // tag name, so the method stops with a message.
            if (selezioneContieneInizio(stringa," ")) {
                cursoreNormale();
                areaTesto.select(0,0);
                stato.setText("Selezione non avvenuta.");
                JOptionPane.showInternalMessageDialog(this.getContentPane(),"Errore di selezione: posizionare il cursore sul tag di inizio o di fine e non sugli attributi.","Informazione",JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (!trovato) {
                posiniziale--;
                if (posiniziale>=0) areaTesto.getCaret().moveDot(posiniziale);
            }

        } while (!trovato && posiniziale>=0);
        //a inizio testo senza '<' non c'e' un tag sotto il cursore
        if (!trovato) { cursoreNormale(); areaTesto.select(posoriginale,posoriginale); stato.setText("Selezione non avvenuta."); return; }

        int iniziotag = posiniziale;

        areaTesto.select(iniziotag,posfinale);

        String contenuto = areaTesto.getSelectedText();

        stato.setText("Individuato il tag "+contenuto);

        //tag di apertura: cerco in avanti il tag di chiusura corrispondente
        if (!selezioneContieneInizio(contenuto,"</")) {

                // contenuto ends with '>' or a space, so dropping its first and last characters
                // leaves the name: "<b>" and "<b " both give "b".
                String firsttag = contenuto.substring(1,contenuto.length()-1);
                String lasttag= "</"+firsttag+">";

                boolean ultimo = false;
                // Scans forward from the start tag and keeps the nesting depth in spostamento.
                // Every selection begins at iniziotag, so the element's own start tag is counted
                // first and the depth starts at 1. Take "<a><a>x</a></a>" with the caret on the
                // first tag. The depth goes to 1, then 2 at the inner "<a>", back to 1 at the inner
                // "</a>", and to 0 at the outer "</a>", where the scan stops.
                do {
                    posiniziale++;
                    areaTesto.getCaret().moveDot(posiniziale);
                    areaTesto.select(iniziotag,areaTesto.getCaret().getDot());
                    String stringa = areaTesto.getSelectedText();

                    if (selezioneContieneFine(stringa,lasttag)) {
                        if (spostamento>0) spostamento--;
                        if (spostamento==0) ultimo=true;
                    } else if (tagDiInizio(stringa,stringa.length()-firsttag.length()-2,firsttag)) { spostamento++; }
                } while (ultimo!=true && posiniziale<areaTesto.getDocument().getLength());
                //a fine testo senza il tag di chiusura (tag vuoto <nome/> o non chiuso) non seleziona
                if (!ultimo) { cursoreNormale(); areaTesto.select(posoriginale,posoriginale); stato.setText("Selezione non avvenuta: manca "+lasttag); return; }


                // posiniziale is now the end of the matching end tag, so the selection spans the
                // whole element.
                areaTesto.select(iniziotag,posiniziale);
                areaTesto.getCaret().setSelectionVisible(true);
                stato.setText("Testo selezionato compreso tra le etichette <"+firsttag+"> ... </"+firsttag+">");

        } else {

                //tag di chiusura: cerco all'indietro il tag di apertura corrispondente
                String firsttag = contenuto.substring(2,contenuto.length()-1);
                String lasttag= "<"+firsttag+">";

                boolean ultimo = false;
                // Scans backward, and every selection ends at posfinale. The first step already
                // starts one character before the element's own end tag, so that tag is never
                // tested at the start and the depth starts at 0. Each "</nome>" met raises the
                // depth. Each start tag either ends the scan at depth 0 or lowers it. Here the zero
                // test comes before the decrement, the reverse of the forward scan.
                do {
                    posiniziale--;
                    areaTesto.getCaret().moveDot(posiniziale);
                    areaTesto.select(areaTesto.getCaret().getDot(),posfinale);
                    String stringa = areaTesto.getSelectedText();

                    // tagDiInizio at offset 0 tests whether the selection now starts with a
                    // same-named start tag, with or without attributes.
                    if (tagDiInizio(stringa,0,firsttag)) {
                        if (spostamento==0) { ultimo=true; }
                        if (spostamento>0) spostamento--;
                    } else if (selezioneContieneInizio(stringa,("</"+firsttag+">"))) { spostamento++; }
                } while (ultimo!=true && posiniziale>0);
                //a inizio testo senza il tag di apertura non seleziona
                if (!ultimo) { cursoreNormale(); areaTesto.select(posoriginale,posoriginale); stato.setText("Selezione non avvenuta: manca "+lasttag); return; }

                // posiniziale is now the start of the matching start tag.
                areaTesto.select(posiniziale,posfinale);
                areaTesto.getCaret().setSelectionVisible(true);
                stato.setText("Testo selezionato compreso tra le etichette <"+firsttag+"> ... </"+firsttag+">");
        }
        cursoreNormale();
    }//end azioneSelezionaTagXml


    //partendo da un file xml ben formato viene creata la dtd con lo stesso nome
    private boolean azioneCreaDtd() {
        boolean dtdcreato = false;

        // The DTD takes the xml file's path with the extension swapped, so "/doc/libri.xml" gives
        // "/doc/libri.dtd". For a path without the .xml ending, no DTD is attempted.
        String nome = fileCorrente.getPath();

        if (nome.substring(nome.length()-4).equals(".xml")) {
                String nomedefault = nome.substring(0,nome.length()-4)+".dtd";

                // The well-formed check also saves the document, so DTDGenerator reads the saved
                // file from disk.
                boolean valido = azioneBenFormatoXml(); //visualizzo il JOptionPane con avviso

                if (valido) {
                        try {
                                DTDGenerator dg = new DTDGenerator();

                                dg.run(fileCorrente.getPath());
                                dg.printDTD(nomedefault);
                                JOptionPane.showInternalMessageDialog(this.getContentPane(),"Il file DTD "+ nomedefault +" e' stato creato.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                                stato.setText("File DTD "+ nomedefault +" creato.");
                                dtdcreato = true;
                        }
                        catch (Exception e7){
                                JOptionPane.showInternalMessageDialog(this.getContentPane(),"Errore rilevato durante la creazione del file DTD "+ nomedefault,"Informazione",JOptionPane.ERROR_MESSAGE);
                                stato.setText("File DTD non creato.");
                                dtdcreato = false;
                        }
                }//end if valido

         } else {
            JOptionPane.showInternalMessageDialog(this.getContentPane(),"Per creare il file DTD e' prima necessario aprire un file XML ben formato.","Informazione",JOptionPane.INFORMATION_MESSAGE);
            stato.setText("File xml per creare il DTD non caricato.");
        }
        return dtdcreato;
    }//end azioneCreaDtd



    private void azioneCreaDocumentoXmlValido() {
        //dopo aver creato la dtd, sostituisco le intestazioni con le righe:

        //<?xml version="1.0" encoding="iso-8859-1" standalone="no"?>
        //<!DOCTYPE documento SYSTEM "./nomefile.dtd">
        //<documento>

        if (azioneCreaDtd()) {
                try {
                        String nome = fileCorrente.getName();
                        // Only the file name goes into the DOCTYPE, prefixed with "./", so the
                        // reference resolves next to the xml file, where azioneCreaDtd wrote the
                        // DTD.
                        String nomedefault = nome.substring(0,nome.length()-4)+".dtd";

                        String r1 = "<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"no\"?>\n";
                        String r2 = "<!DOCTYPE documento SYSTEM \"./"+nomedefault+"\">\n";
                        String r3 = "<documento>\n";

                        String modifica = r1+r2+r3;
                        //sostituisce le prime due righe del testo con le nuove intestazioni
                        areaTesto.replaceRange(modifica,0,areaTesto.getLineEndOffset(1));

                        JOptionPane.showInternalMessageDialog(this.getContentPane(),"Il documento "+fileCorrente.getName()+" e' ora valido.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                        stato.setText("Il documento "+fileCorrente.getName()+" e' valido.");
                }//end try
		        catch (Exception e1) {
                        JOptionPane.showInternalMessageDialog(this.getContentPane(),"Errore rilevato durante la creazione del documento valido "+ fileCorrente.getName(),"Informazione",JOptionPane.ERROR_MESSAGE);
                        stato.setText("Documento xml valido "+fileCorrente.getName()+" non creato.");
                }
        }//end if DTD

    }//end azioneCreaDocumentoXmlValido


    /**
     * An element gives its tag name. A text node shows an error and returns null, and an exception
     * shows a message and returns null too. The caller skips the rule when the result is null.
     */
    private String restituisciNodoperCSS() {
            String nomenodo = null;
            boolean find = false;

            try {
                while (!find) {
                        JOptionPane.showInternalMessageDialog(this.getContentPane(),"Selezionare un tag per la sua colorazione nel CSS.","Informazione",JOptionPane.INFORMATION_MESSAGE);
                        Node nodosel = oggettoXmlTag.restituisciNodoSelezionato(); //è il tag
                        switch (nodosel.getNodeType()){

                            case Node.ELEMENT_NODE: {
                                    nomenodo = nodosel.getNodeName();
                                    find=true;
                            }
                            break;

                            case Node.TEXT_NODE: {
                                    JOptionPane.showInternalMessageDialog(this.getContentPane(),"E' necessario selezionare il nodo e non la componente testuale.","Informazione",JOptionPane.ERROR_MESSAGE);
                                    //i messaggi non lasciano cambiare la selezione: si esce senza tag
                                    find=true;
                            }
                            break;
                            default:
                            break;
                        }//end switch
                }//end while find
            }
            catch (Exception e) {
                JOptionPane.showInternalMessageDialog(this.getContentPane(),"Errore durante la selezione del nodo nella creazione del file CSS.","Informazione",JOptionPane.ERROR_MESSAGE);
            }

            return nomenodo;
    }//end restituisciNodoperCSS


    private void elaboraSalvaCSS(File f) {
            boolean estremo = false;
            String nomenodo = null;
            String coloretag = null;

            //il file css si chiude anche dopo un errore
            try (BufferedWriter outcss = new BufferedWriter(new FileWriter(f))) {

                // The first rule styles the root element documento. After that, each round writes
                // one rule for a chosen tag and colour, until the user answers No.
                outcss.write("documento { color : #000000; font-family : Arial Black; }");
                outcss.newLine();

                while(!estremo) {

                    // The chosen colour belongs to the css alone, not to the editor text colour.
                    Color coloreTag = JColorChooser.showDialog(this,"Scegliere colore per testo individuato dal tag",Color.black);

                    //ogni componente del colore in due cifre esadecimali
                    String rosso = Integer.toHexString(coloreTag.getRed());
                    if (rosso.length()==1)  rosso = "0"+rosso;

                    String verde = Integer.toHexString(coloreTag.getGreen());
                    if (verde.length()==1)  verde = "0"+verde;

                    String blu = Integer.toHexString(coloreTag.getBlue());
                    if (blu.length()==1)  blu = "0"+blu;

                    coloretag = rosso+verde+blu;

                    nomenodo = restituisciNodoperCSS();

                    //senza un tag scelto non si scrive la regola
                    if (nomenodo!=null) {
                        outcss.write(nomenodo+" { color : #"+coloretag+"; border : solid 1px; font-family : Arial Black; padding: 4px; width: 100%; }");
                        outcss.newLine();
                    }

                    int scelta=-1;
                    scelta = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera memorizzare un altro colore per tag sul file "+f.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);
                    // Only No ends the loop. Closing the question dialog returns -1 and starts
                    // another round.
                    if (scelta == JOptionPane.NO_OPTION) estremo = true;
                }
            } catch (Exception e) {JOptionPane.showInternalMessageDialog(this.getContentPane(),"Errore durante l'elaborazione dei colori nella creazione del file CSS.","Informazione",JOptionPane.ERROR_MESSAGE);}
    }//end elaboraSalvaCSS


    private void azioneCreaCss() {
    //scelgo il file css, vi scrivo i colori per i tag selezionati
    //e aggiungo al documento l'intestazione che lo richiama

        boolean salva = false;

        // The css file is written before the header is added. The href holds only the bare file
        // name, so the stylesheet must sit beside the xml document.
        JFileChooser dialog = new JFileChooser(directoryCorrente);
        dialog.setApproveButtonText("Salva");
        dialog.setDialogTitle("Salva file css");

        dialog.resetChoosableFileFilters();

        FiltroFile cssFilter = new FiltroFile("css", "File css *.CSS");

        dialog.addChoosableFileFilter(cssFilter);
        // ora setto il default
        dialog.setFileFilter(cssFilter);

        // Same overwrite question as in azioneSalvaFileNome: answering No or closing the dialog
        // writes nothing.
        int dialogButton = dialog.showSaveDialog(this.getContentPane());
        if (dialogButton == JFileChooser.APPROVE_OPTION) {

            try {
                //salvo il nome
                File folToSave = dialog.getSelectedFile();

                //controllo se il file esiste gia':
                if (folToSave.exists()) {
                    int ch = JOptionPane.showConfirmDialog(this.getContentPane(),"Si desidera sovrascrivere il file "+folToSave.getName()+"?", "Domanda",JOptionPane.YES_NO_OPTION);
                    if (ch==JOptionPane.YES_OPTION) salva=true;
                    if (ch==JOptionPane.NO_OPTION) salva= false;
                } else salva= true;

                if (salva)  {
                    elaboraSalvaCSS(folToSave);
                    if (aggiungiIntestazioneCSS(folToSave.getName()))
                        stato.setText("File "+folToSave.getName()+" salvato e intestazione aggiornata.");
                    else stato.setText("File "+folToSave.getName()+" salvato; intestazione non aggiunta: manca <documento>.");
                } else stato.setText("File "+folToSave.getName()+" non salvato.");
            }//end try
            catch (Exception e) {
                stato.setText("Errore di salvataggio del file " + fileCorrente.getName() + ".");
                System.err.println("Errore di salvataggio del file " + fileCorrente.getName() + ".");
            }//end catch
        }//end if
    }//end azioneCreaCss

/*
* sostituisce il tag <documento> con l'istruzione
* <?xml-stylesheet type="text/css" href="nome"?> seguita da <documento>
*
* @param nome nome del file css
* @return falso, con il testo invariato, se manca <documento>
*/

    private boolean aggiungiIntestazioneCSS(String nome) {
            // The replacement keeps "<documento>" and adds a newline after it. Running the action
            // twice adds a second stylesheet line, since the tag is still found.
            String indirizzo = "<?xml-stylesheet type=\"text/css\" href=\""+nome+"\"?>\n<documento>\n";
            String a = areaTesto.getText();
            int r = a.indexOf("<documento>");
            //senza <documento> il testo resta com'e'
            if (r==-1) return false;
            areaTesto.select(r,r+11); //è lungo <documento> 11 lettere
            areaTesto.replaceSelection(indirizzo);
            return true;
    }//end aggiungiIntestazioneCSS


    public static void main(String s[]) {
        try {
                // Version strings compare as text, one character at a time. "11.0.2" against
                // "1.1.2" first differs at the second character, where '1' sorts after '.', so it
                // counts as newer. The check only prints a warning, and the editor starts either
                // way.
                if (System.getProperty("java.version").compareTo("1.1.2") < 0)
                    System.out.println("Attenzione: Le librerie Swing devono essere eseguite con una versione 1.1.2 o superiore di Virtual Machine per Java.");
        }
        catch (Throwable t) {
            System.out.println("Errore, eccezione rilevata: "+t);
            t.printStackTrace();
        }
        // The constructor is private, so this and azioneRiavviaEditor are the only places that
        // create a frame.
        new XMLStudio().setVisible(true);
    }

    private static void configuraParser(DocumentBuilderFactory bf, boolean caricaDtd) throws ParserConfigurationException {
        // Turning off external general and parameter entities stops the parser from reading entity
        // content from other files or URLs. XInclude processing is turned off as well.
        bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // This Apache Xerces feature controls loading the external DTD. true lets the validating
        // check read the DTD named in DOCTYPE, and false keeps the other parses from reading it. A
        // feature the parser does not support makes setFeature throw ParserConfigurationException,
        // which the callers' generic catches report.
        bf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", caricaDtd);
        bf.setXIncludeAware(false);
    }


}//end class XMLSTUDIO
