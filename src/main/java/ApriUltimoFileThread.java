/*
 * Reopens a file picked from the recent-files history on its own thread. It first offers to save
 * the current work and shows the busy cursor, then loads the file's text into the studio's text
 * area. After that it updates the title, status bar, file history and menu bar, and resets the XML
 * tree and the save button. Undo recording is ended just before reading and a new undo manager is
 * created afterwards, so the load itself cannot be undone.
 */
import java.io.File;
import java.io.FileReader;

class ApriUltimoFileThread extends Thread  {

   private final XMLStudio studio;
   private final String    stringaUltimoFile;

   ApriUltimoFileThread(XMLStudio s, String f) { studio= s; stringaUltimoFile= f; }

   // ***** Apri ultimi file
   public void run()
   {
      studio.azioneRicordaSalvaFile();
      studio.cursoreClessidra();

      try
      {
         File caricaFile= new File(stringaUltimoFile);
         // A missing file, for example one deleted since it was recorded in the history, only
         // produces a status message and leaves fileCorrente unchanged.
         if(caricaFile.exists())
         {
            studio.fileCorrente= caricaFile;
            FileReader r= new FileReader(caricaFile);
            //l'undo si ferma solo appena prima della lettura
            studio.areaTesto.rimuoviUndoManager();
            try { studio.areaTesto.read(r, null); } finally { r.close(); }
            studio.rimuoviCarattere();

            // ultimo aggiustamento grafico
            studio.areaTesto.setVisible(true);
            studio.setTitle("XMLStudio - " + caricaFile.getName());
            studio.stato.setText("File " + caricaFile.getName() + " caricato.");
            studio.areaTesto.creaUndoManager();               // crea il gestore degli UNDO
            studio.fileGiaSalvato= false;

            studio.ultimiFile.salvaStoriaFile(caricaFile);
            studio.setJMenuBar(studio.crea_MenuBar());

            studio.azioneCreaAlberoXmlVuoto();
            studio.memorizzaLinea= null;
            // inizializza i pulsanti
            studio.azioneSalvaPulsante(false);
         }
         else
            studio.stato.setText("Probabilmente e' stato cancellato un file relativo ad ultimi file aperti.");
      }
      catch(Exception e)
      {
         // Any failure, including a read error, is reported in the status bar and on stderr; the
         // finally block restores the normal cursor in every case.
         studio.stato.setText("Errore di apertura dell'ultimo file." + e);
         System.err.println("Errore di apertura dell'ultimo file." + e);
      }
      finally { studio.cursoreNormale(); }
   }
}
