import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Ricava una DTD da un documento xml: run legge il documento e annota per ogni elemento i figli,
 * il testo e gli attributi; printDTD scrive le dichiarazioni che rendono valido quel documento.
 */
class DTDGenerator extends DefaultHandler {
  // per ogni nome di elemento, in ordine di apparizione
  private final Map<String, Elemento> elementi = new LinkedHashMap<String, Elemento>();
  private final ArrayList<Elemento> aperti = new ArrayList<Elemento>(); // elementi aperti durante la lettura

  private static class Elemento {
    Set<String> figli = new LinkedHashSet<String>();
    boolean testo = false;     // testo non vuoto
    boolean caratteri = false; // qualsiasi carattere, anche spazi
    int occorrenze = 0;
    Map<String, Integer> attributi = new LinkedHashMap<String, Integer>();
  }

  public void run(String fileXml) throws Exception {
    SAXParserFactory.newInstance().newSAXParser().parse(new File(fileXml), this);
  }

  public void startElement(String uri, String locale, String nome, Attributes attr) {
    Elemento e = elementi.get(nome);
    if (e == null) elementi.put(nome, e = new Elemento());
    e.occorrenze++;
    for (int i = 0; i < attr.getLength(); i++) {
      Integer n = e.attributi.get(attr.getQName(i));
      e.attributi.put(attr.getQName(i), n == null ? 1 : n + 1);
    }
    if (!aperti.isEmpty()) aperti.get(aperti.size()-1).figli.add(nome);
    aperti.add(e);
  }

  public void endElement(String uri, String locale, String nome) {
    aperti.remove(aperti.size()-1);
  }

  public void characters(char[] ch, int inizio, int lunghezza) {
    if (aperti.isEmpty()) return;
    Elemento e = aperti.get(aperti.size()-1);
    e.caratteri = true;
    if (new String(ch, inizio, lunghezza).trim().length() > 0) e.testo = true;
  }

  public void printDTD(String fileDtd) throws Exception {
    PrintWriter out = new PrintWriter(fileDtd);
    for (Map.Entry<String, Elemento> voce : elementi.entrySet()) {
      Elemento e = voce.getValue();
      String contenuto;
      if (e.figli.isEmpty()) contenuto = e.caratteri ? "(#PCDATA)" : "EMPTY";
      else contenuto = "(" + (e.testo ? "#PCDATA | " : "") + String.join(" | ", e.figli) + ")*";
      out.println("<!ELEMENT " + voce.getKey() + " " + contenuto + ">");

      if (!e.attributi.isEmpty()) {
        out.println("<!ATTLIST " + voce.getKey());
        for (Map.Entry<String, Integer> a : e.attributi.entrySet())
          out.println("  " + a.getKey() + " CDATA " + (a.getValue() == e.occorrenze ? "#REQUIRED" : "#IMPLIED"));
        out.println(">");
      }
    }
    out.close();
  }
}
