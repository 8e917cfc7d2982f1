import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.io.EOFException;
import java.io.LineNumberReader;
import java.io.StringReader;

/**
 * Prints the text line by line within the constructor, starting a new page when the next line
 * would pass the page height.
 */
public class StampaGrafica {
 public StampaGrafica( PrintJob oggettoStampa, Graphics oggettoGrafico, String testo, String nomeDocumento) {
  int numeroPagina = 1;
  int numeroLineaCorrente = 0;
  int numeroLineaTotale = 0;
  int exPos = 0;

  // l'oggetto grafico deve essere di stampa
  if (!(oggettoGrafico instanceof PrintGraphics))
    throw new IllegalArgumentException("Errore di istanza PrintGraphics.");

  // dichiarazione oggetto per la lettura del buffer e flusso di numerazione linee
  StringReader sr= new StringReader(testo);
  LineNumberReader lnr= new LineNumberReader(sr);

  // altezza della pagina
  int altezzaPag = oggettoStampa.getPageDimension().height;
  int nuovaPos=0;

  // creazione font e controllo sull'altezza della pagina
  Font carattereHelvetica = new Font("Helvetica", Font.PLAIN, 12);
  oggettoGrafico.setFont(carattereHelvetica);
  FontMetrics metrici = oggettoGrafico.getFontMetrics(carattereHelvetica);
  int altezzaLinea = metrici.getHeight();
  int discesa = metrici.getDescent();

  // stampa delle linee del documento XML costituenti il buffer
  String cLinea=null;
  try{
    System.out.println("----> Stampa del documento "+nomeDocumento+" in corso <----");
    do{
      cLinea = lnr.readLine();

      if(cLinea != null){
        // Example: with line height 15 and page height 792, after 52 lines exPos is 780, and the
        // 53rd line would reach 795, so a new page starts.
        nuovaPos = exPos + altezzaLinea;
        if(nuovaPos > altezzaPag){
          //avvio pagina nuova
          System.out.println(numeroLineaCorrente + " linee stampate nella pagina "+(numeroPagina++));
          numeroLineaCorrente=0; nuovaPos=0; exPos=0;
          // The caller's Graphics is disposed at the first page break; each new page needs a fresh
          // Graphics from the PrintJob.
          oggettoGrafico.dispose();
          oggettoGrafico = oggettoStampa.getGraphics();
          if (oggettoGrafico != null) oggettoGrafico.setFont(carattereHelvetica);
        }

        nuovaPos = exPos + altezzaLinea;
        exPos = nuovaPos;
        if(oggettoGrafico!=null){
          // The baseline sits one descent above the bottom of the line slot, so descenders stay
          // inside it.
          oggettoGrafico.drawString (cLinea, 0, nuovaPos - discesa);
          numeroLineaCorrente++;
          numeroLineaTotale++;
        }
        else System.out.println("oggettoGrafico e' vuoto: errore di stampa.");
      }
    }while (cLinea != null);
  }catch (EOFException eofx){
    System.out.println("Errore nella lettura del documento da stampare.");
  }
  catch (Throwable tex){
    System.out.println("Eccezione rilevata durante la stampa del documento: "+tex);
    tex.printStackTrace ();
  }

  // l'ultima pagina aperta qui si chiude qui; la prima la chiude il chiamante
  if (numeroPagina>1 && oggettoGrafico!=null) oggettoGrafico.dispose();
  System.out.println(numeroLineaCorrente + " linee stampate nella pagina "+numeroPagina);
  System.out.println("Numero complessivo di linee stampate: "+numeroLineaTotale);
  // The page count starts at 1, so even empty text reports one page.
  System.out.println("Numero di pagine stampate: "+numeroPagina);
 }// fine costruttore StampaGrafica
}// fine classe StampaGrafica
