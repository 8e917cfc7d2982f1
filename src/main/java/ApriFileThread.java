import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Shows the Open dialog and loads the chosen file on its own thread, working directly on the
 * XMLStudio fields.
 */
class ApriFileThread extends Thread  {

   private final XMLStudio studio;

   ApriFileThread(XMLStudio x) { studio= x;   }

   // ***** Apri file
   public void run()
   {
      // prima propone di salvare il lavoro corrente, poi mostra la clessidra
      studio.azioneRicordaSalvaFile();
      studio.cursoreClessidra();

      JFileChooser jFileChooser= new JFileChooser(studio.directoryCorrente);
      jFileChooser.setApproveButtonText("Apri");
      jFileChooser.setDialogTitle("Apri file txt/xml");
      jFileChooser.resetChoosableFileFilters();

      javax.swing.filechooser.FileFilter filtroTxt     = new FiltroFile("txt", "File documenti *.TXT");
      javax.swing.filechooser.FileFilter filtroXml     = new FiltroFile("xml", "File xml *.XML");

      jFileChooser.addChoosableFileFilter(filtroTxt);
      jFileChooser.addChoosableFileFilter(filtroXml);
      jFileChooser.setFileFilter(filtroTxt);

      int scelta= jFileChooser.showOpenDialog(studio);
      if (scelta == JFileChooser.APPROVE_OPTION)
      {
         try
         {
            File caricaFile= jFileChooser.getSelectedFile();
            // A missing or non-regular selection returns without a message; the finally block
            // still restores the cursor.
            if(caricaFile == null    ||    !caricaFile.isFile())
            {
               return;
            }

            // This is set before reading so the catch block can name the file.
            studio.fileCorrente= caricaFile;
            FileReader r= new FileReader(caricaFile);
            // la registrazione degli undo si ferma solo qui, appena prima della lettura: una
            // apertura annullata o fallita lascia l'undo com'era
            studio.areaTesto.rimuoviUndoManager();
            try { studio.areaTesto.read(r, null); } finally { r.close(); }
            studio.rimuoviCarattere();

            // ultimo aggiustamento grafico
            studio.areaTesto.setVisible(true);
            studio.setTitle("XMLStudio - " + caricaFile.getName());
            studio.stato.setText("File " + caricaFile.getName() + " caricato.");
            // read installs a new document, so the undo listener must be attached again
            // afterwards.
            studio.areaTesto.creaUndoManager();               // crea il gestore degli UNDO
            studio.fileGiaSalvato= false;

            // se il file è di tipo txt allora propone la creazione di albero xml
            String estensione= studio.fileCorrente.getName();
            // endsWith is case-sensitive, so only lower-case ".txt" names trigger the question.
            if(estensione.endsWith(".txt"))
            {
               // proposta di creazione di documento xml
               int risDomanda= JOptionPane.showConfirmDialog(studio.getContentPane(), "Si desidera creare il documento Xml?", "Domanda", JOptionPane.YES_NO_OPTION);
               // Here the file goes into history only when the conversion is refused.
               if(risDomanda == JOptionPane.YES_OPTION)
                  studio.azioneCreaXml();        // crea il documento xml
               else
                  studio.ultimiFile.salvaStoriaFile(studio.fileCorrente);
               // The menu is rebuilt after the history changes.
               studio.setJMenuBar(studio.crea_MenuBar());
            }
            else
            {
               studio.ultimiFile.salvaStoriaFile(studio.fileCorrente);
               studio.setJMenuBar(studio.crea_MenuBar());
            }
            studio.azioneCreaAlberoXmlVuoto();
            studio.memorizzaLinea= null;
            // inizializza i pulsanti
            studio.azioneSalvaPulsante(false);
         }
         catch(Exception e)
         {
            studio.stato.setText("Errore di apertura del file " + studio.fileCorrente.getName() + " " + e);
            System.err.println("Errore di apertura del file " + studio.fileCorrente.getName() + " " + e);
         }
         finally { studio.cursoreNormale(); }
      }  // fine scelta if
      else
         studio.cursoreNormale();
   }
}
