/*
 * Keeps a recent-files list of up to four absolute paths, most recent first, loaded from a history
 * file when constructed. `salvaStoriaFile` moves a path to the front and rewrites the file unless
 * the path was already first.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

public class StoriaFile {
  String primo = null;
  String secondo = null;
  String terzo = null;
  String quarto = null;

  public StoriaFile() {
    try {
      // lettura delle prime 4 stringhe da XMLStudio.his
      BufferedReader lettoreBuffer = new BufferedReader(new FileReader("./Risorse/XMLStudio.his"));
      // The nested tests stop at the first missing line, so any slot past the end of the file
      // stays null; a two-line file leaves `terzo` and `quarto` null.
      if((primo=lettoreBuffer.readLine()) != null)  // se si e' cosi', prosegui
        if((secondo=lettoreBuffer.readLine()) != null)  // se si e' cosi', prosegui
          if((terzo=lettoreBuffer.readLine()) != null)  // se si e' cosi', prosegui
            if((quarto=lettoreBuffer.readLine()) != null){  // se si e' cosi', prosegui
        }
      lettoreBuffer.close();
    }catch (Exception ef) {System.err.println("Lettura del file XMLStudio.his fallita.");}
  }//fine costruttore

  public void salvaStoriaFile(File f) {
    String stringaDiSalvataggio = f.getAbsolutePath();
    boolean uguaglianza=false;
    String strGiro=null;
    // When the path is already first, the order is unchanged and nothing is written.
    if(primo!=null && primo.equals(stringaDiSalvataggio)) uguaglianza=true;
    else if(secondo!=null && secondo.equals(stringaDiSalvataggio)) {
      // For example, [A,B,C] saved with B becomes [B,A,C].
      strGiro=primo; primo=secondo; secondo=strGiro;
      uguaglianza=false;
    }
    else if(terzo!=null && terzo.equals(stringaDiSalvataggio)) {
      strGiro=secondo; secondo=terzo; terzo=strGiro;
      strGiro=primo; primo=secondo; secondo=strGiro;
      uguaglianza=false;
    }
    else if(quarto!=null && quarto.equals(stringaDiSalvataggio)) {
      // Three swaps bubble the fourth entry to the front, so [A,B,C,D] saved with D becomes
      // [D,A,B,C].
      strGiro=terzo; terzo=quarto; quarto=strGiro;
      strGiro=secondo; secondo=terzo; terzo=strGiro;
      strGiro=primo; primo=secondo; secondo=strGiro;
      uguaglianza=false;
    }
    else{//non ci sono uguaglianze
      // A new path pushes the others down one place and drops the fourth.
      quarto=terzo;
      terzo=secondo;
      secondo=primo;
      primo=stringaDiSalvataggio;
      uguaglianza=false;
    }
    // salva l'elenco se il file non era gia' il primo
    if (!uguaglianza) {
      try {
        FileWriter f1 = new FileWriter("./Risorse/XMLStudio.his");
        BufferedWriter f2 = new BufferedWriter(f1);
        PrintWriter out1 = new PrintWriter(f2);
        
        // Null slots are skipped, so the file holds only the filled entries.
        if(primo!=null) out1.println(primo);
        if(secondo!=null) out1.println(secondo);
        if(terzo!=null) out1.println(terzo);
        if(quarto!=null) out1.println(quarto);

        out1.flush();
        out1.close();
        f2.close(); 
        f1.close(); 
      } catch (Exception s) {System.err.println("Scrittura del file XMLStudio.his fallita."+s);}
    }
  }
}
