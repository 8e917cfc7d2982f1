/*
 * Runs DTDGenerator on a small temporary document, compares the written DTD text line by line and
 * deletes both temporary files.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DTDGeneratorTest {

    // Modello di contenuto di ogni elemento e attributi obbligatori o facoltativi
    @Test
    public void dichiaraContenutoEAttributiComeOsservati() throws Exception {
        File xml = File.createTempFile("prova", ".xml");
        File dtd = File.createTempFile("prova", ".dtd");
        // Trace: spazi holds only a space and no children, so it gets (#PCDATA); figli has only
        // whitespace between its children, so it gets no #PCDATA; a occurs twice, with k both
        // times (REQUIRED) and o once (IMPLIED).
        Files.writeString(xml.toPath(), "<r><vuoto/><spazi> </spazi><testo>t</testo><misto>a<x/>b</misto>"
            + "<figli>\n <x/> <vuoto/>\n</figli><a k=\"1\" o=\"2\"/><a k=\"3\"/></r>");
        DTDGenerator g = new DTDGenerator();
        g.run(xml.getPath());
        g.printDTD(dtd.getPath());
        assertEquals(String.join("\n",
            "<!ELEMENT r (vuoto | spazi | testo | misto | figli | a)*>",
            "<!ELEMENT vuoto EMPTY>",
            "<!ELEMENT spazi (#PCDATA)>",
            "<!ELEMENT testo (#PCDATA)>",
            "<!ELEMENT misto (#PCDATA | x)*>",
            "<!ELEMENT x EMPTY>",
            "<!ELEMENT figli (x | vuoto)*>",
            "<!ELEMENT a EMPTY>",
            "<!ATTLIST a",
            "  k CDATA #REQUIRED",
            "  o CDATA #IMPLIED",
            ">", ""), Files.readString(dtd.toPath()));
        xml.delete();
        dtd.delete();
    }
}
