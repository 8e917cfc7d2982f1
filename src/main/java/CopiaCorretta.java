import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All the work happens in the constructor: lines without an ASCII letter are dropped, going
 * through ./Tag/TagXmlBackup.xml.
 */
class CopiaCorretta {
 public CopiaCorretta(File file) {
   try {
     // eliminazione delle linee che non contengono alcuna lettera
     BufferedReader buffer1 = new BufferedReader(new FileReader(file));
     BufferedWriter buffer2 = new BufferedWriter(new FileWriter("./Tag/TagXmlBackup.xml")); // file di supporto per la conversione
     String linea;
     while((linea = buffer1.readLine()) != null){
       if( LineaNonVuota(linea) ){
         buffer2.write(linea, 0, linea.length());
         buffer2.newLine(); // per mantenere la spaziatura tra le linee
       }
     }
     buffer1.close();
     buffer2.close();

     // scrittura del nuovo file di tag
     buffer1 = new BufferedReader(new FileReader("./Tag/TagXmlBackup.xml"));
     buffer2 = new BufferedWriter(new FileWriter(file));
     int n;
     while( (n = buffer1.read()) != -1 ) buffer2.write((char)n);
     buffer1.close();
     buffer2.close();
   } catch (Exception ef) {
    new JOptionPaneEsteso(null, "Informazione", "Eccezione rilevata nel salvataggio del nuovo documento tag (.xml): "+ef);
   }
 }

 // verifica se una linea contiene almeno una lettera
 private boolean LineaNonVuota(String linea) {
	// Only a-z and A-Z count, so a line of just digits, symbols or accented letters is dropped.
	Pattern modello = Pattern.compile(".*[a-zA-Z]+.*"); // almeno una lettera in qualsiasi posizione
	Matcher concordanza = modello.matcher(linea);
	return(concordanza.matches());
 }
}// fine classe CopiaCorretta
