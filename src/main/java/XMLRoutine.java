import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XMLRoutine {

   /**
    * Shared nesting depth used for indentation: it goes up when an element opens and down after
    * the element's children. Being static, it is shared by every caller.
    */
   static int spaziTab = 0;

   /**
    * Scrittura di un Document su un writer preceduta dalla dichiarazione xml
    *
    * @param Document l'albero xml da scrivere,  Writer il dispositivo su cui scrivere
    * @return nessuno
    */
   public static void writeDocumento(Document doc, Writer out) throws Exception{
     // The declaration says iso-8859-1, but the actual bytes depend on the encoding of the Writer
     // passed in.
     out.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"yes\"?>\n");
     write(doc.getDocumentElement(), out);
   }
   /**
    * Scrittura di un Document su un writer
    *
    * @param Document l'albero xml da scrivere,  Writer il dispositivo su cui scrivere
    * @return nessuno
    */
   public static void write(Document doc, Writer out) throws Exception{
     write(doc.getDocumentElement(), out);
   }

   /**
    * Scrittura di un nodo preso dall'albero xml con tabulazioni
    *
    * @param Node un nodo xml,  Writer il dispositivo su cui scrivere
    * @return nessuno
    */
   public static void write(Node node, Writer out) throws Exception{
     Node attributo;
     int i;
     short type;
     String value;

     // A null node or writer writes nothing.
     if (node == null || out == null) return;

     type= node.getNodeType();
     switch (type)  {
       // Nodi principali
       case Node.DOCUMENT_NODE: {
         write(((Document)node).getDocumentElement(), out);
         out.flush();
         break;
       }
       case Node.ELEMENT_NODE: {
         for(i=0; i< spaziTab; i++) out.write('\t');  // scrittura della tabulazione
         spaziTab++;

         out.write('<');
         out.write(node.getNodeName());
         // I valori degli attributi sono scritti nell'ordine della mappa, con & < e " in forma di entita'
         NamedNodeMap attributi= node.getAttributes();
         for (i= 0; i < attributi.getLength(); i++)
         {
             attributo= attributi.item(i);
             out.write(' ');
             out.write(attributo.getNodeName() );
             out.write("=\"");
             out.write(attributo.getNodeValue().replace("&","&amp;").replace("<","&lt;").replace("\"","&quot;"));
             out.write('\"');
         }

         out.write('>');
         out.write('\n');

         break;
       }

       // Nodi testo di solito leggibili
       case Node.TEXT_NODE: {
         // Each text node is written on its own line at the current depth.
         for(i=0; i< spaziTab; i++) out.write('\t');  // scrittura della tabulazione
         out.write(node.getNodeValue().replace("&","&amp;").replace("<","&lt;"));
         out.write('\n');
         break;
       }

       // CDATA is written inline, with no indentation and no newline.
       case Node.CDATA_SECTION_NODE:   {
         out.write("<![CDATA[");
         out.write(node.getNodeValue());
         out.write("]]>");
         break;
       }

       // Nodi non leggibili
       case Node.ENTITY_REFERENCE_NODE:   {
         out.write('&');
         out.write(node.getNodeName());
         out.write(';');
         break;
       }

       case Node.PROCESSING_INSTRUCTION_NODE: {
         out.write("<?");
         out.write(node.getNodeName());
         value= node.getNodeValue();
         if (value != null && value.length() > 0) {
           out.write(' ');
           out.write(value);
         }
         out.write("?>");
         break;
       }
       case Node.COMMENT_NODE: {
         out.write("<!--");
         out.write(node.getNodeValue());
         out.write("-->");
         break;
       }
       default: {
         out.write("<TYPE="+type);
         out.write(node.getNodeName());
         out.write("?>");  // un nodo non riconosciuto

       }
     }

     // ricorsivamente scorre tra i figli del nodo
     NodeList nl= node.getChildNodes();
     if (nl != null) {
       for(i=0; i<nl.getLength(); i++) {
         write( nl.item(i), out);
       }
     }
     // finisce di scrivere il nodo
     if (node.getNodeType() == Node.ELEMENT_NODE) {
       spaziTab--;
       for(i=0; i< spaziTab; i++) out.write('\t');  // scrittura della tabulazione
       out.write("</");
       out.write(node.getNodeName());
       out.write('>');
       out.write('\n');
     }

     // Flushing after every node makes partial output visible even if a later node throws.
     out.flush();
   }     // fine write
}
