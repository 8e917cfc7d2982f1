import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class MyErrorHandler implements ErrorHandler {
 /**
  * Only error() clears this; fatal errors and warnings leave it true.
  */
 boolean valido= true; // valor di partenza per l'avvio del controllo di validazione
 XMLStudio oggettoXMLStudioGlobale;
 /**
  * Incremented per reported error, so the message titles read #1, #2, and so on.
  */
 int numero = 1; // contatore di errore: utilizzato nel prompt 

 public MyErrorHandler(XMLStudio xmlInterfaccia) {
   super();
   oggettoXMLStudioGlobale = xmlInterfaccia;
 }

 // funzione per gestire un errore di validazione
 public void error(SAXParseException e) {
   // mostra il messaggio di errore numerato
   new JOptionPaneEsteso(oggettoXMLStudioGlobale,"Informazione #"+numero,"Il documento non e' valido: "+ e);
   valido=false; // valore settato a false in caso di errore
   numero++;
 }

 // gli errori gravi vengono ignorati
 public void fatalError(SAXParseException e) {
 }

 // i warning vengono ignorati
 public void warning(SAXParseException e) {
 }

 public boolean valoreValido(){
   return valido;
 }
}
