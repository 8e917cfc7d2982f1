import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro per i selettori di file: mostra le cartelle e i file con l'estensione data, in
 * maiuscolo o minuscolo.
 */
class FiltroFile extends FileFilter {

   private final String estensione;
   private final String descrizione;

   FiltroFile(String e, String d) { estensione= "." + e.toLowerCase(); descrizione= d; }

   public boolean accept(File f)
   {
      return f.isDirectory() || f.getName().toLowerCase().endsWith(estensione);
   }

   public String getDescription() { return descrizione; }
}
