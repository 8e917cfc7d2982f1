import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Panel showing the tag document as a tree on the left and the attributes of the selected node on
 * the right. Tree nodes are XmlNodo wrappers around DOM nodes.
 */
class XmlTag extends JPanel implements ActionListener
{
    protected JButton nuovotag;
    protected JButton apritag;
    protected JButton salvatag;
    protected JButton salvanometag;
    protected JButton aggiunginodoxmltag;
    protected JButton editanodoxmltag;
    protected JButton cancellanodoxmltag;
    protected JButton aggiungiattributonodoxmltag;
    protected JButton modificaattributonodoxmltag;
    protected JButton cancellaattributonodoxmltag;
    
    protected JButton cancellaSelezioneJTable;

    public static final String nomeClasseXmlTag = "Tag in formato Xml";
    protected Document documentoXmlTag;
    protected File fileXmlTagCorrente;
    protected JTree alberoXmlTag;
    protected DefaultTreeModel modelloAlberoXmlTag;
    protected DefaultTreeCellEditor editorCellaAlbero;
    protected Node nodoAttualmenteEditato = null;

    protected JTable tavolaAttributiXmlTag;
    protected TavolaAttributi modelloTavolaAttributiXmlTag;

    XMLStudio oggettoXMLStudioGlobale;

    // Crea la toolbar di manipolazione dei tag xml
    public JToolBar creaToolBar() { 
	JToolBar toolBar = new JToolBar();
	nuovotag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/nuovo.gif")));
	toolBar.add(nuovotag);
	nuovotag.addActionListener(this);
	nuovotag.setToolTipText("Crea un nuovo file xml relativo ai tag");
	apritag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/apri.gif")));
	toolBar.add(apritag);
	apritag.addActionListener(this);
	apritag.setToolTipText("Apre un nuovo file xml relativo ai tag");
	salvatag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/salva.gif")));
	toolBar.add(salvatag);
	salvatag.addActionListener(this);
	salvatag.setToolTipText("Salva il file xml relativo ai tag");
	salvanometag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/salvanome.gif")));
	toolBar.add(salvanometag);
	salvanometag.addActionListener(this);
	salvanometag.setToolTipText("Salva il file xml relativo ai tag indicandone il nome");
        
        toolBar.addSeparator();
        toolBar.add(new JLabel("Nodo "));
        
        aggiunginodoxmltag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/creaxml.gif")));
	toolBar.add(aggiunginodoxmltag);
	aggiunginodoxmltag.addActionListener(this);
	aggiunginodoxmltag.setToolTipText("Aggiungi un nuovo tag xml");
        
        editanodoxmltag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
	toolBar.add(editanodoxmltag);
	editanodoxmltag.addActionListener(this);
	editanodoxmltag.setToolTipText("Modifica il nodo tag xml");
        
        cancellanodoxmltag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/cancella.gif")));
	toolBar.add(cancellanodoxmltag);
	cancellanodoxmltag.addActionListener(this);
	cancellanodoxmltag.setToolTipText("Cancella il nodo tag xml");
        
        
        toolBar.addSeparator();
        toolBar.add(new JLabel("Attributi "));

        aggiungiattributonodoxmltag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/creaxml.gif")));
	toolBar.add(aggiungiattributonodoxmltag);
	aggiungiattributonodoxmltag.addActionListener(this);
	aggiungiattributonodoxmltag.setToolTipText("Aggiunge un nuovo attributo al nodo tag xml");
        
        modificaattributonodoxmltag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/tag.gif")));
	toolBar.add(modificaattributonodoxmltag);
	modificaattributonodoxmltag.addActionListener(this);
	modificaattributonodoxmltag.setToolTipText("Modifica il valore dell'attributo del nodo tag xml");
        
        cancellaattributonodoxmltag = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/cancella.gif")));
	toolBar.add(cancellaattributonodoxmltag);
	cancellaattributonodoxmltag.addActionListener(this);
	cancellaattributonodoxmltag.setToolTipText("Cancella l'attributo del nodo tag xml");
        
        cancellaSelezioneJTable = new JButton(new ImageIcon(ClassLoader.getSystemResource("./Risorse/cancellatable.gif")));
        toolBar.add(cancellaSelezioneJTable);
        cancellaSelezioneJTable.addActionListener(this);
        cancellaSelezioneJTable.setToolTipText("Deseleziona le celle degli attributi e valori evidenziati");

        return toolBar;
    }

    public void actionPerformed(ActionEvent evt) {
	// Buttons are matched by the identity of the event source. The action command is not used.
	if(evt.getSource() == nuovotag) azioneNuovoDocumentoXmlTag(); // Crea un nuovo documento xml in formato tag
	if(evt.getSource() == apritag) azioneApriDocumentoXmlTag(); // Apre un nuovo documento xml in formato tag da file
	if(evt.getSource() == salvatag) azioneSalvaDocumentoXmlTag(false); // Salva il documento xml in formato tag senza chiedere il nome del file
	if(evt.getSource() == salvanometag) azioneSalvaDocumentoXmlTag(true); // Salva il documento xml in formato tag chiedendo il nome del file
        if(evt.getSource() == aggiunginodoxmltag) azioneAggiungiNodoXmlTag(); // Aggiunge un nodo xml nel documento in formato tag
        if(evt.getSource() == editanodoxmltag) azioneEditaNodoXmlTag(); // Modifica il testo di un nodo xml nel documento in formato tag
        if(evt.getSource() == cancellanodoxmltag) azioneCancellaNodo(); // Cancella un nodo xml nel documento in formato tag
        if(evt.getSource() == aggiungiattributonodoxmltag) azioneAggiungiAttributoNodo(); // Aggiunge un nuovo attributo al nodo corrente
        if(evt.getSource() == modificaattributonodoxmltag) azioneModificaAttributoNodo(); // Avvia l'editing dell'attributo
        if(evt.getSource() == cancellaattributonodoxmltag) azioneEliminaAttributoNodo(); // Cancella l'attributo del nodo
        if(evt.getSource() == cancellaSelezioneJTable) azioneCancellaSelezioneJTable(); // Deseleziona le celle selezionate nella tabella
    }

    // Costruttore
    public XmlTag(XMLStudio oggettoXMLStudioPassato) {
        super();
	// The toolbar buttons must exist before the selection listeners call abilitaPulsantiNodi and
	// abilitaPulsantiAttributi.
	setLayout(new BorderLayout());
	// Crea la tollbar
        add(creaToolBar(), BorderLayout.NORTH);

	// Crea l'albero
	DefaultMutableTreeNode radice = new DefaultMutableTreeNode("Nessun tag xml");
        // The placeholder root is a plain DefaultMutableTreeNode, not an XmlNodo. Selecting it
        // yields no DOM node, so the node buttons stay disabled.
        modelloAlberoXmlTag = new DefaultTreeModel(radice);
	alberoXmlTag = new JTree(modelloAlberoXmlTag);
	// Every action works on one selection path, so multiple selection is turned off.
	alberoXmlTag.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
	alberoXmlTag.setShowsRootHandles(true);
	RenderAlbero  rendererAlbero = new RenderAlbero();
	alberoXmlTag.setCellRenderer( rendererAlbero );
        
        // Editor per le celle dell'albero
        editorCellaAlbero = new DefaultTreeCellEditor(alberoXmlTag, rendererAlbero) {
            // Only text nodes can be edited in place, so element names cannot be changed from the
            // tree. The test uses the current selection, not the event.
            public boolean isCellEditable(EventObject evento) {
                Node Nodo = restituisciNodoSelezionato();

                // Modifica solo i tag di testo
                if ((Nodo != null) && (Nodo.getNodeType() == Node.TEXT_NODE)) {
                    return super.isCellEditable(evento);
                } else {
                    return false;
                }
            }
            
            // Records the DOM node being edited so that editingStopped can write the new text into
            // it. A value that is not an XmlNodo leaves the field as it was.
            public Component getTreeCellEditorComponent(JTree albero, Object valore, boolean selezionato, boolean espanso, boolean foglia, int riga) {
                if (valore instanceof XmlNodo) {
                    nodoAttualmenteEditato = ((XmlNodo) valore).restituisciXmlNodo();
                }

                return super.getTreeCellEditorComponent(albero, valore, selezionato, espanso, foglia, riga);
            }
        };
        editorCellaAlbero.addCellEditorListener(new XmlEditorRileva());
        alberoXmlTag.setCellEditor(editorCellaAlbero);
        alberoXmlTag.setEditable(true);
	// Ending an edit by clicking elsewhere or changing the selection commits it through
	// editingStopped instead of throwing it away.
	alberoXmlTag.setInvokesStopCellEditing(true);

        
        // Crea la finestra di scorrimento per l'albero
	JScrollPane scrollPaneAlbero = new JScrollPane();
	scrollPaneAlbero.getViewport().add(alberoXmlTag);
	scrollPaneAlbero.setToolTipText("Rappresentazione ad albero del documento tag xml");

        // Crea la tabella con gli attributi del nodo dell'albero selezionato
        modelloTavolaAttributiXmlTag = new TavolaAttributi();
        tavolaAttributiXmlTag = new JTable(modelloTavolaAttributiXmlTag);
        
        // Crea la finestra di scorrimento per la tabella
	JScrollPane scrollPaneTavola = new JScrollPane(tavolaAttributiXmlTag);
	// Gives the empty area below the rows the table's background colour.
	scrollPaneTavola.getViewport().setBackground(tavolaAttributiXmlTag.getBackground());

        // Crea lo sdoppiatore
	JSplitPane splittatoreAlberoAttributi = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPaneAlbero, scrollPaneTavola);
	// Divider position in pixels from the left edge.
	splittatoreAlberoAttributi.setDividerLocation(500);
	splittatoreAlberoAttributi.setContinuousLayout(true); 
	splittatoreAlberoAttributi.setOneTouchExpandable(true);

        add(splittatoreAlberoAttributi, BorderLayout.CENTER); 

        // Al cambio di selezione nell'albero
        TreeSelectionListener selezioneAlbero = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evento) {
                Node Nodo = restituisciNodoSelezionato();
                // The table is updated before the buttons because abilitaPulsantiAttributi reads
                // the node held by the table model.
                aggiornaAttributiNodoInTavola(Nodo); // Aggiorna la tabella con i valori selezionati

                abilitaPulsantiNodi();
                abilitaPulsantiAttributi();
            }
        };

        // Al cambio di selezione nella tavola
        ListSelectionListener selezionetavola = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evento) {
                abilitaPulsantiAttributi();
            }
        };
        tavolaAttributiXmlTag.getSelectionModel().addListSelectionListener(selezionetavola);

        alberoXmlTag.addTreeSelectionListener(selezioneAlbero);
	
        // Assegnato prima del caricamento, usato dal processo di caricamento
        oggettoXMLStudioGlobale = oggettoXMLStudioPassato;
    }

    // Restituisce il nodo dell'albero selezionato
    public XmlNodo restituisciNodoSelezionatoAlbero() {
        TreePath sentieroSelezione = alberoXmlTag.getSelectionPath();

	if (sentieroSelezione == null) return null;

	Object ultimo = sentieroSelezione.getLastPathComponent();

        if (!(ultimo instanceof XmlNodo)) return null;

        return (XmlNodo) ultimo;
    }

    // Restituisce il nodo xml relativo all'oggetto XmlNode corente
    public Node restituisciNodoSelezionato() {
        XmlNodo xmlNodo = restituisciNodoSelezionatoAlbero();

        if (xmlNodo == null) return null;

        return xmlNodo.restituisciXmlNodo();
    }

    // Aggiorna la tabella con gli attributi relativi al nodo corrente
    public void aggiornaAttributiNodoInTavola(Node nodoEvidenziato) {
        modelloTavolaAttributiXmlTag.assegnaNodo(nodoEvidenziato);
	// An event carrying only the model as its source marks every row as changed, so the table
	// rebuilds all of them.
	TableModelEvent evento =  new TableModelEvent(modelloTavolaAttributiXmlTag);
	tavolaAttributiXmlTag.tableChanged(evento);
    }

    // Riempie la struttura ad albero con il documento tag xml
    final DefaultMutableTreeNode creaAlberoNodi(Node xmlNodo) {
        // A node that cannot be shown returns null, and the caller then drops it together with its
        // whole subtree. Recursion depth equals document depth.
        if (!possoVisualizzareNodo(xmlNodo)) return null;

        XmlNodo nodoAlbero = new XmlNodo(xmlNodo);
        NodeList listaNodi = xmlNodo.getChildNodes();

        for (int contatore = 0; contatore < listaNodi.getLength(); contatore++) {
            Node FiglioNodo = listaNodi.item(contatore);
            DefaultMutableTreeNode FiglioNodoAlbero = creaAlberoNodi(FiglioNodo);
            if (FiglioNodoAlbero != null) {
                nodoAlbero.add(FiglioNodoAlbero);
            }
        }

        return nodoAlbero;
    }

    // Espande tutti i nodi dell'albero
    static void espandiAlbero(JTree tree) {
        // Tarova la radice dell'albero
        TreeNode radice = (TreeNode) tree.getModel().getRoot();

        // Espande il percorso dall'elemento radice
        TreePath percorsoRadice = new TreePath(radice);
        // The root path is expanded once for each child. A root with no children expands nothing.
        for(int contatore=0; contatore<radice.getChildCount(); contatore++) {
            TreeNode nodoFiglio = radice.getChildAt(contatore);
            espandiAlbero(tree, percorsoRadice, nodoFiglio);
        }
    }

    // Espande tutti i nodi dell'albero ricorsivamente
    private static void espandiAlbero(JTree tree, TreePath percorso, TreeNode nodo) {
        // Verifica che percorso e nodo siano presenti
        if ((percorso == null) || (nodo == null)) return;

        // Espande nodo 
        tree.expandPath(percorso);

        // Ricorsione dei figli
        TreePath nuovoPercorso = percorso.pathByAddingChild(nodo);
        // A node's own path is expanded only by the call for one of its children. Nodes with
        // children end up expanded, and leaves are never expanded.
        for(int contatore=0; contatore<nodo.getChildCount(); contatore++) {
            TreeNode nodoFiglio = nodo.getChildAt(contatore);
            if (nodoFiglio != null) {
                espandiAlbero(tree, nuovoPercorso, nodoFiglio);
            }
        }
    }

    // Verifica se il nodo valuato può essere visualizzsto o no
    private boolean possoVisualizzareNodo(Node xmlNodo) {
        // Only elements, and text that is more than whitespace, get a tree node. Comments, CDATA,
        // processing instructions and indentation-only text stay in the DOM but never appear in
        // the tree.
        switch(xmlNodo.getNodeType()) {
            case Node.ELEMENT_NODE:
                return true;
            case Node.TEXT_NODE:
                // Trimming first means text such as "  \n  " counts as empty.
                String valoreTesto = xmlNodo.getNodeValue().trim();

                if ((!(valoreTesto.equals(""))) && (!(valoreTesto.equals("\n"))) && (!(valoreTesto.equals("\r\n")))) return true;
        }

        return false;
    }

    // Crea un nuovo documento tag xml
    protected void azioneNuovoDocumentoXmlTag() {
        // Verifica se si vuole salvare il precedente documento xml in formato tag
        azioneRicordaSalva();

        // Richiesta del nome del tag radice
        String nomeNodoRadice = JOptionPane.showInputDialog(this, "Inserire il nome del nodo radice del nuovo documento tag (.xml)", "Inserimento nome nodo", JOptionPane.PLAIN_MESSAGE );

        // Verifica se è stato immesso un nome
        if (nomeNodoRadice == null) return;

        // Verifica la validità del nome del nodo radice
        if (nomeXmlValido(nomeNodoRadice)) {
            // Visualizza cursore clessidra
            oggettoXMLStudioGlobale.cursoreClessidra();
            
            // The name has already passed nomeXmlValido. createElement would also reject a bad
            // name with an exception, which lands in the catch.
            try {                        
                // Crea un nuovo documento XML
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                documentoXmlTag = dbf.newDocumentBuilder().newDocument();

                // Crea il nodo radice
                Element radice = documentoXmlTag.createElement(nomeNodoRadice);
                radice.normalize();
                documentoXmlTag.appendChild(radice);

                // Costruisce l'albero
                DefaultMutableTreeNode radiceAlbero = creaAlberoNodi(radice);
                // The old tree is replaced, and the table cleared, only after the new document and
                // its root exist.
                modelloAlberoXmlTag.setRoot(radiceAlbero);
                alberoXmlTag.treeDidChange();
                espandiAlbero(alberoXmlTag);
                aggiornaAttributiNodoInTavola(null);
                // il nuovo documento non ha ancora un file: Salva file tag non scrive su quello di prima
                fileXmlTagCorrente = null;
            } catch(Exception eccezione) {
                new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nella crazione del nuovo documento tag (.xml): "+eccezione);
                oggettoXMLStudioGlobale.stato.setText("Errore nella creazione del documento tag (.xml)");
            } finally {
                // Ripristino il cursore normale
                oggettoXMLStudioGlobale.cursoreNormale();
            }
        } else {
            JOptionPane.showInternalMessageDialog(oggettoXMLStudioGlobale.getContentPane(), "E' stato inserito un nome di tag relativo al nodo radice non valido.", "Informazione", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Apre un nuovo documento tag xml da file
    protected void azioneApriDocumentoXmlTag() {
        // Processo per l'apertura di un documento xml in formato tag
        Thread processo = new Thread() {
            // Runs on a separate thread so the action returns at once. The save prompt and the
            // chooser are shown from this thread.
            public void run() {
                // Verifica se si vuole salvare il precedente documento xml in formato tag
                azioneRicordaSalva();

                // Visualizza selettore di file
                JFileChooser selettoreFile = new JFileChooser("./Tag/");
                // The chooser opens in ./Tag/ relative to the working directory and accepts only
                // files.
                selettoreFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
                FiltroFile filtroXML = new FiltroFile("xml","File xml *.XML");
                selettoreFile.addChoosableFileFilter(filtroXML);
                selettoreFile.setFileFilter(filtroXML);

                if (selettoreFile.showOpenDialog(oggettoXMLStudioGlobale.getContentPane()) == JFileChooser.APPROVE_OPTION) {
                    File ultimaAperturaXml = selettoreFile.getSelectedFile();
                    if (ultimaAperturaXml != null) {
                        // A selection that is not an existing regular file is ignored without a
                        // message.
                        if (! ultimaAperturaXml.isFile()) return;
                    } else {
                        return;
                    }
                    // Visualizza cursore clessidra
                    oggettoXMLStudioGlobale.cursoreClessidra();

                    try {
                        // Carica il documento xml in formato tag che è stato selezionato
                        DocumentBuilderFactory fabbricaDocumenti = DocumentBuilderFactory.newInstance();
                        // Non risolve le entità esterne
                        fabbricaDocumenti.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        fabbricaDocumenti.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        DocumentBuilder costruttoreDocumenti = fabbricaDocumenti.newDocumentBuilder();
                        // A parse error, or a parser that rejects the entity features, goes to the
                        // catch below and leaves the shown tree unchanged.
                        final Document documentoLetto = costruttoreDocumenti.parse(ultimaAperturaXml);

                        // Costruisce l'albero
                        Element elemento_radice = documentoLetto.getDocumentElement();
                        // normalize merges adjacent text nodes, so each run of text becomes a
                        // single tree node.
                        elemento_radice.normalize();
                        final DefaultMutableTreeNode radiceAlbero = creaAlberoNodi(elemento_radice);
                        // documento, albero e tavola cambiano sul thread degli eventi
                        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                            documentoXmlTag = documentoLetto;
                            modelloAlberoXmlTag.setRoot(radiceAlbero);
                            alberoXmlTag.treeDidChange();
                            espandiAlbero(alberoXmlTag);
                            aggiornaAttributiNodoInTavola(null);
                        }});

                        // Nome del file tag xml da aprire
                        fileXmlTagCorrente = ultimaAperturaXml;
                        // Reached only after parsing and tree building succeed, so a failed load
                        // keeps the previous file name.
                        oggettoXMLStudioGlobale.stato.setText("File "+ultimaAperturaXml.getName()+" caricato.");
                    } catch(Exception eccezione) {
                        new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nella creazione dell'albero: "+eccezione+". Il documento xml analizzato non e\' ben formato.");
                        oggettoXMLStudioGlobale.stato.setText("Errore di apertura del file "+ultimaAperturaXml.getName());
                        System.err.println("Errore di apertura del file "+ultimaAperturaXml.getName());
                    } finally {
                        // Ripristino il cursore normale
                        oggettoXMLStudioGlobale.cursoreNormale();
                    }
                }
            }
        };

        processo.start();
    }
    
    // Precarica un documento tag xml da file
    protected void caricaDocumentoXmlTag(final String fileXml) {
        // Processo per l'apertura di un documento xml in formato tag
        Thread processo = new Thread() {
            // Runs on its own thread, so the caller returns before loading finishes and
            // documentoXmlTag stays null until parsing succeeds. A null name loads nothing and
            // shows no message.
            public void run() {
               // Verifica il nome del file passato
                if (fileXml == null) return;
                File fileXmlCorrente = new File(fileXml);

                // Verifica la correttezza del file precaricato
                if (!((fileXmlCorrente != null) && fileXmlCorrente.isFile())) {
                    // A missing path, or one that is not a regular file, gets only this message,
                    // and the placeholder tree stays.
                    JOptionPane.showInternalMessageDialog(oggettoXMLStudioGlobale.getContentPane(), "Non e\' stato caricato il file xml relativo ai tag.", "Informazione", JOptionPane.ERROR_MESSAGE);
                } else {
                    // Visualizza cursore clessidra
                    oggettoXMLStudioGlobale.cursoreClessidra();

                    try {
                        // Carica il documento xml in formato tag che è stato precaricato
                        DocumentBuilderFactory fabbricaDocumenti = DocumentBuilderFactory.newInstance();
                        // Non risolve le entità esterne
                        fabbricaDocumenti.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        fabbricaDocumenti.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        DocumentBuilder costruttoreDocumenti = fabbricaDocumenti.newDocumentBuilder();
                        final Document documentoLetto = costruttoreDocumenti.parse(fileXmlCorrente);

                        // Costruisce l'albero
                        Element elemento_radice = documentoLetto.getDocumentElement();
                        elemento_radice.normalize();
                        final DefaultMutableTreeNode radiceAlbero = creaAlberoNodi(elemento_radice);
                        // documento, albero e tavola cambiano sul thread degli eventi
                        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                            documentoXmlTag = documentoLetto;
                            modelloAlberoXmlTag.setRoot(radiceAlbero);
                            alberoXmlTag.treeDidChange();
                            espandiAlbero(alberoXmlTag);
                            aggiornaAttributiNodoInTavola(null);
                        }});

                        // Nome del file xml tag precaricato
                        fileXmlTagCorrente = fileXmlCorrente;
                        oggettoXMLStudioGlobale.stato.setText("File "+fileXmlCorrente.getName()+" precaricato per tag xml.");
                    } catch(Exception eccezione) {
                        new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nella creazione dell'albero: "+eccezione+". Il documento xml analizzato non e\' ben formato.");
                    } finally {
                        // Ripristino il cursore normale
                        oggettoXMLStudioGlobale.cursoreNormale();
                    }
                }
            }
        };

        processo.start();
    }

    // Procedura generale di salvataggio di un file
    protected void azioneSalvaGenerica(File fileSalvare) {
        boolean salva = false;
        // A plain save always targets an existing file, so it also asks before overwriting.
        if (fileSalvare.exists()) {
            // Chiede se sovrascrivere il file esistente
            int rispostaUtente = JOptionPane.showConfirmDialog(oggettoXMLStudioGlobale.getContentPane(), "Si desidera sovrascrivere il file "+fileSalvare.getName()+"?", "Domanda", JOptionPane.YES_NO_OPTION);
            // Verifica la selezione dell'utente
            if (rispostaUtente == JOptionPane.YES_OPTION) salva = true;
            // Closing the dialog gives neither answer, so salva stays false and nothing is
            // written.
            if (rispostaUtente == JOptionPane.NO_OPTION) salva = false;
        } else {
            // Il file non esiste e quindi può essere salvato
            salva = true;
        }

        if (salva) {
            // salvataggio del documento xml tag
            // Visualizza il cursore a clessidra
            oggettoXMLStudioGlobale.cursoreClessidra();
            // Fine visualizzazione cursore a clessidra

            fileXmlTagCorrente = fileSalvare;
            // The current file is switched to the target before writing, so later plain saves go
            // here even if this write fails.
            try {
                // FileWriter encodes with the platform default character set.
                FileWriter schedaFwXmlTag = new FileWriter(fileSalvare);
                try { XMLRoutine.writeDocumento(documentoXmlTag,schedaFwXmlTag); } finally { schedaFwXmlTag.close(); }
                new CopiaCorretta(fileSalvare);
                oggettoXMLStudioGlobale.stato.setText("File "+fileSalvare.getName()+" salvato.");
            } catch(Exception eccezione) {
                new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nel salvataggio del file "+fileXmlTagCorrente.getName()+". Eccezione: "+eccezione);
                // Visualizza il cursorenormale
                oggettoXMLStudioGlobale.cursoreNormale();
                // Fine visualizzazione cursore normale
                oggettoXMLStudioGlobale.stato.setText("Errore di salvataggio del file "+fileSalvare.getName()+".");
            }
            // Visualizza il cursore normale
            oggettoXMLStudioGlobale.cursoreNormale();
            // Fine visualizzazione cursore normale

        } else {
            oggettoXMLStudioGlobale.stato.setText("File "+fileSalvare.getName()+" non salvato.");
        }
    }
    
    // Salva il documento xml in formato tag, chiedendo il nome del file o usando quello precedentemente memorizzato
    protected void azioneSalvaDocumentoXmlTag(boolean chiedereNome) {
        // Verifica se si dispone di un documento per il salvataggio
	if (documentoXmlTag == null) return; 

        
        if (chiedereNome) {
            // Salva con un nome a scelta per il file
            try {
                // Visualizza selettore di file
                JFileChooser selettoreFile = new JFileChooser("./Tag/");
                selettoreFile.setApproveButtonText("Salva");
	        selettoreFile.setDialogTitle("Salva file xml tag");
                selettoreFile.resetChoosableFileFilters();
	        FiltroFile filtroXML = new FiltroFile("xml","File xml *.XML");
		selettoreFile.addChoosableFileFilter(filtroXML);
		selettoreFile.setFileFilter(filtroXML);
                // Cancelling saves nothing. The chosen name is used as typed, with no extension
                // added.
                if (selettoreFile.showSaveDialog(oggettoXMLStudioGlobale.getContentPane()) == JFileChooser.APPROVE_OPTION) {
                    File fileSalvarePerNome = selettoreFile.getSelectedFile();
                    // Procedura per il salvataggio
                    azioneSalvaGenerica(fileSalvarePerNome);
                }
            } catch(Exception eccezione) {
		new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nel salvataggio del file "+fileXmlTagCorrente.getName()+". Eccezione: "+eccezione);
            }
        } else {
            // Salva automaticamente il fiile
            // Verifica che sia stato precaricato un file xml tag
            if (fileXmlTagCorrente != null && fileXmlTagCorrente.isFile()) {
                // A plain save happens only when the current file exists as a regular file.
                // Otherwise the button does nothing.
                try {
                    // Procedura per il salvataggio del file precaricato
                    azioneSalvaGenerica(fileXmlTagCorrente);
                } catch(Exception eccezione) {
                    new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nel salvataggio del file "+fileXmlTagCorrente.getName()+". Eccezione: "+eccezione);
                }
            }
        }
    }

    // Propone di salvare il documento xml in formato tag corrente
    protected void azioneRicordaSalva() {
        // Verifica se si vuole salvare il precedente file xml in formato tag, se il pannello ne ha uno
	if (fileXmlTagCorrente != null) {
	// Richiesta ad utente e gestione della risposta
	    int rispostaUtente = JOptionPane.showConfirmDialog(oggettoXMLStudioGlobale.getContentPane(), "Si desidera salvare il file corrente "+fileXmlTagCorrente.getName()+" relativo ai tag xml?", "Domanda", JOptionPane.YES_NO_OPTION);
	// Verifica la selezione dell'utente
	    if (rispostaUtente == JOptionPane.YES_OPTION) azioneSalvaDocumentoXmlTag(false);
	}
    }

    // Aggiunge un nuovo nodo elemento tag (Element) come figlio del nodo selezionato
    protected void azioneAggiungiNodoXmlTag() {
        // Verifica la presenza di un nodo
        if (documentoXmlTag == null) return;

        XmlNodo xmlNodo = restituisciNodoSelezionatoAlbero();
        if (xmlNodo == null) return;
        // Fails only when the tree node holds no DOM node.
        if (!(xmlNodo.restituisciXmlNodo() instanceof Node)) return;

        // Any selected DOM node is accepted here; only the button state limits adding to elements.
        String nomeNodo = JOptionPane.showInputDialog(this, "Inserire il nome del nuovo tag xml", "Inserimento tag", JOptionPane.PLAIN_MESSAGE);
        if (nomeNodo == null) return;

        if (nomeXmlValido(nomeNodo)) {
            try {
                Element nodoElemento = documentoXmlTag.createElement(nomeNodo);
                XmlNodo nodoAlbero = new XmlNodo(nodoElemento);
                xmlNodo.aggiungiXmlNodo(nodoAlbero);
                // Reloads the parent's subtree so the new child is displayed.
                modelloAlberoXmlTag.nodeStructureChanged(xmlNodo);

                // The selection still points at the parent, so the parent path plus the child
                // gives the new path. Selecting it refreshes the table and the buttons through the
                // selection listener.
                TreePath selectionPath = alberoXmlTag.getSelectionPath();
                if(selectionPath != null) {
                    TreePath nuovoSentieroNodo = selectionPath.pathByAddingChild(nodoAlbero);
                    alberoXmlTag.setSelectionPath(nuovoSentieroNodo);
                    alberoXmlTag.scrollPathToVisible(nuovoSentieroNodo);
                }
            } catch(Exception eccezione) {
                new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nell\'aggiunta del nodo tag xml: "+eccezione);
            }
        } else {
            JOptionPane.showInternalMessageDialog(oggettoXMLStudioGlobale.getContentPane(), "E' stato inserito un nome di tag non valido.", "Informazione", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Modifica il valore (Element, Text) di un nodo del documento xml tag
    protected void azioneEditaNodoXmlTag() {
        // Read before the selection is moved below. It is non-null whenever xmlNodo is.
        TreePath sentieroSelezione = alberoXmlTag.getSelectionPath();
        XmlNodo xmlNodo = restituisciNodoSelezionatoAlbero();

        if (xmlNodo == null) return;
        Node nodoXml = xmlNodo.restituisciXmlNodo();

        try {
            if (nodoXml == null) return;

            // Only element and text nodes appear in the tree, so no other type reaches this switch
            // with work to do.
            switch(nodoXml.getNodeType()){
                // Elemento tag
                case Node.ELEMENT_NODE:
                    // Cerca se il nodo elemento ha un figlio di testo
                    for(int contatore = 0; contatore < xmlNodo.getChildCount(); contatore++) {
                        // Only children shown in the tree are searched, so whitespace-only text is
                        // skipped and the first visible text child is edited. The cast holds
                        // because tree children are always built as XmlNodo.
                        XmlNodo nodoBambino = (XmlNodo) xmlNodo.getChildAt(contatore);
                        Node bambinoXmlNodo = nodoBambino.restituisciXmlNodo();
                        // Modifica il primo nodo di testo figlio trovato
                        if (bambinoXmlNodo instanceof Text) {
                            TreePath nuovoSentieroNodo = sentieroSelezione.pathByAddingChild(nodoBambino);

                            alberoXmlTag.setSelectionPath(nuovoSentieroNodo);
                            alberoXmlTag.scrollPathToVisible(nuovoSentieroNodo);
                            // isCellEditable checks the current selection, so the text child has
                            // to be selected before editing starts. If the element were still
                            // selected, the edit would be refused.
                            alberoXmlTag.startEditingAtPath(nuovoSentieroNodo);

                            return;
                        }
                    }

                    // Non ha trovato il nodo di testo e lo crea
                    Text nodoTestoXml = documentoXmlTag.createTextNode("");
                    // With no visible text child, an empty text node is added and opened for
                    // editing.
                    XmlNodo nodoTestoAlbero = new XmlNodo(nodoTestoXml);
                    xmlNodo.aggiungiXmlNodo(nodoTestoAlbero);

                    modelloAlberoXmlTag.nodeStructureChanged(xmlNodo);
                    
                    TreePath nuovoSentieroNodo = sentieroSelezione.pathByAddingChild(nodoTestoAlbero);

                    alberoXmlTag.setSelectionPath(nuovoSentieroNodo);
                    alberoXmlTag.scrollPathToVisible(nuovoSentieroNodo);
                    alberoXmlTag.startEditingAtPath(nuovoSentieroNodo);
                    break;
                // Nodo di testo modifica direttamente l'oggetto
                case Node.TEXT_NODE:
                    // Editing starts only because the selected node is this text node;
                    // isCellEditable refuses every other node type.
                    alberoXmlTag.startEditingAtPath(sentieroSelezione);

                    return;
            }
        } catch(Exception eccezione) {
            new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nella modifica del nodo tag xml: "+eccezione);
        }
    }

    // Cancella un nodo del documento xml tag
    protected void azioneCancellaNodo() {
        TreePath sentieroSelezione = alberoXmlTag.getSelectionPath();
	XmlNodo xmlNodo = restituisciNodoSelezionatoAlbero();

	if (xmlNodo == null) return;
	Node nodoXml = xmlNodo.restituisciXmlNodo();

	if (nodoXml == null) return;
	if (JOptionPane.showConfirmDialog(oggettoXMLStudioGlobale.getContentPane(), "Si desidera cancellare il nodo "+nodoXml.getNodeName()+"?", "Domanda", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
	    try {
                // The parent is read before rimuovi so the refresh reaches the former parent. When
                // it is null, DefaultTreeModel ignores the refresh.
                TreeNode nodoGenitore = xmlNodo.getParent();
                xmlNodo.rimuovi();
                modelloAlberoXmlTag.nodeStructureChanged(nodoGenitore);
	    } catch(Exception eccezione) {
                new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nella cancellazione del nodo tag xml: "+eccezione);
	    }
	}
    }

    // Aggiunge un nuovo attributo al nodo corrente
    protected void azioneAggiungiAttributoNodo() {
        Node xmlNodo = modelloTavolaAttributiXmlTag.restituisciNodoCorrente();

        if (xmlNodo instanceof Element) {
            String nomeAttributo = JOptionPane.showInputDialog(this, "Inserire un nuovo nome di attributo", "Inserimento attributo", JOptionPane.PLAIN_MESSAGE);
            if (nomeAttributo == null) return;

            if (nomeXmlValido(nomeAttributo)) {
                // setAttribute with an existing name resets that attribute to an empty value; it
                // does not add a second one.
                try {
                    ((Element) xmlNodo).setAttribute(nomeAttributo, "");
                    aggiornaAttributiNodoInTavola(xmlNodo);

                    // Seleziona l'attributo inserito e avvia l'editing
                    for (int contatore = 0; contatore < modelloTavolaAttributiXmlTag.getRowCount(); contatore++) {
                        // Column 0 holds the attribute name and column 1 its value. Focus moves to
                        // the table so that typing goes into the editor.
                        if (modelloTavolaAttributiXmlTag.getValueAt(contatore, 0).equals(nomeAttributo)) {
                            tavolaAttributiXmlTag.requestFocus();
                            tavolaAttributiXmlTag.editCellAt(contatore, 1);
                            break;
                        }
                    }
                } catch(Exception eccezione) {
                    new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nell\'inserimento dell\'attributo del nodo tag xml: "+eccezione);
                }
            }
        }
    }

    // Modifca il valore dell'attributo del nodo corrente
    protected void azioneModificaAttributoNodo() {
        tavolaAttributiXmlTag.requestFocus();
        int rigaSelezionata = tavolaAttributiXmlTag.getSelectedRow();
	if (rigaSelezionata >= 0) tavolaAttributiXmlTag.editCellAt(rigaSelezionata, 1);
    }

    // Elimina l'attarubito del nodo corrente
    protected void azioneEliminaAttributoNodo() {
        int rigaSelezionata = tavolaAttributiXmlTag.getSelectedRow();
 	if (rigaSelezionata >= 0) {
            // The element comes from the tree selection. The selection listener hands the same
            // node to the table model, so the row and the element match.
            Node xmlNodo = restituisciNodoSelezionato();

            if (xmlNodo instanceof Element) {
                String nomeAttributo = (String) tavolaAttributiXmlTag.getValueAt(rigaSelezionata, 0);

                if (JOptionPane.showConfirmDialog(oggettoXMLStudioGlobale.getContentPane(), "Si desidera eliminare l\'attributo "+nomeAttributo+" ?", "Eliminazione attributo", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    try {
                        // Elimina l'attributo del nodo
                        ((Element) xmlNodo).removeAttribute(nomeAttributo);
                        aggiornaAttributiNodoInTavola(xmlNodo);
                    } catch(Exception eccezione) {
                        new JOptionPaneEsteso(oggettoXMLStudioGlobale, "Informazione", "Eccezione rilevata nell\'eliminazione dell\'attributo del nodoEliminare tag xml: "+eccezione);
                    }
                }
            }
        }
    }

    // Verifica la validità di un tag xml o di un attributo
    private static boolean nomeXmlValido(String nome) {
        // Il nome non deve essere nullo o vuoto
        if ((nome == null) || (nome.length() == 0)) return false;

        // "nodo", "_a1", "ns:tag" and "a-b.c" pass, while "1a", "-a", ".a" and "a b" fail.
        // Character.isLetter also accepts non-ASCII letters, and a colon is allowed in any
        // position.
        for(int contatore = 0; contatore < nome.length(); contatore++) {
            char carattere = nome.charAt(contatore);

            // Può contenere lettere, _ e :
            if ((!(Character.isLetter(carattere))) && (!(carattere == '_')) && (!(carattere == ':'))) {
                // Dopo il primo carattere può contenere anche cifre, punti e trattini
                if ((contatore > 0) && (Character.isDigit(carattere) || (carattere == '.') || (carattere == '-'))) continue;
                return false;
            }
        }

        return true;
    }

    // Abilita i pulsanti relativi ai nodi del documento xml tag
    protected void abilitaPulsantiNodi() {
        // Verifica se può aggiungere nodi al nodo corrente
        boolean puoAggiungereNodi = (restituisciNodoSelezionato() instanceof Element);
        // Verifica se il nodo corrente è selezionato
        boolean nodoSelezionato = (restituisciNodoSelezionato() != null);
        
        // Toolbar buttons and the matching studio menu items are kept in step. The menu items must
        // exist before the first selection change.
        aggiunginodoxmltag.setEnabled(puoAggiungereNodi);
        oggettoXMLStudioGlobale.jmi_aggiunginodotag.setEnabled(puoAggiungereNodi);

        editanodoxmltag.setEnabled(nodoSelezionato);
        oggettoXMLStudioGlobale.jmi_modificanodotag.setEnabled(nodoSelezionato);

        cancellanodoxmltag.setEnabled(nodoSelezionato);
        oggettoXMLStudioGlobale.jmi_eliminanodotag.setEnabled(nodoSelezionato);
    }

    // Abilita i pulsanti relativi agli attributi del nodo corrente
    protected void abilitaPulsantiAttributi() {
        // Verifica se può aggiungere attributi al nodo corrente
        boolean puoAggiungereAttributi = (modelloTavolaAttributiXmlTag.restituisciNodoCorrente() instanceof Element);
        // Verifica se c'e selezione nella tavola
        boolean selezioneTavola = (tavolaAttributiXmlTag.getSelectedRowCount() > 0);

        // Adding needs an element in the table model; modifying and deleting need a selected row.
        aggiungiattributonodoxmltag.setEnabled(puoAggiungereAttributi);
        oggettoXMLStudioGlobale.jmi_aggiungiattributonodotag.setEnabled(puoAggiungereAttributi);
        
        modificaattributonodoxmltag.setEnabled(selezioneTavola);
        oggettoXMLStudioGlobale.jmi_modificaattributonodotag.setEnabled(selezioneTavola);
        
        cancellaattributonodoxmltag.setEnabled(selezioneTavola);
        oggettoXMLStudioGlobale.jmi_eliminaattributonodotag.setEnabled(selezioneTavola);
    }
    
    // Cancella la selezione della tavola
    protected void azioneCancellaSelezioneJTable() {
        tavolaAttributiXmlTag.clearSelection();
    }

    // Gestisce l'editing di celle dell'albero
    class XmlEditorRileva implements CellEditorListener {

        /**
         * The editor value is written into the DOM node recorded when editing began, so the
         * document changes here and not when the user types.
         */
        public void editingStopped(ChangeEvent evento) {
            String valoreCella = editorCellaAlbero.getCellEditorValue().toString();
            if (nodoAttualmenteEditato != null) {
                // Aggiorna il valore del nodo (Text)
                nodoAttualmenteEditato.setNodeValue(valoreCella);
            }

            TreePath selectionPath = alberoXmlTag.getSelectionPath();
            if (selectionPath != null) {
                // The cast holds because every tree node here is either the placeholder root or an
                // XmlNodo. Setting the DOM node back as the user object replaces any plain string
                // the model stored from the edit.
                DefaultMutableTreeNode ultimoSelezionato = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
                // Aggiorna la visualizzazione del nodo
                ultimoSelezionato.setUserObject(nodoAttualmenteEditato);
                modelloAlberoXmlTag.nodeStructureChanged(ultimoSelezionato);
            }

            // Cleared so that a later edit whose value is not an XmlNodo cannot write into this
            // node.
            nodoAttualmenteEditato = null;
        }

        public void editingCanceled(ChangeEvent evento) {
            // A cancelled edit writes nothing, and clearing the field keeps the next stop from
            // reusing this node.
            nodoAttualmenteEditato = null;
        }
    }
}
