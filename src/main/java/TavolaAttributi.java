/*
 * Table model that shows a DOM node's attributes as two columns, name and value, with only the
 * value column editable. Edits are written straight back to the node when it is an element.
 * assegnaNodo switches the node being shown.
 */
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class TavolaAttributi extends AbstractTableModel{

   protected Node nodoCorrente;
   protected NamedNodeMap attributiCorrenti;

   public void assegnaNodo(Node li)
   {
      nodoCorrente= li;
      // A null node clears the map, so the table has zero rows; getAttributes also returns null
      // for non-element DOM nodes, which gives zero rows as well.
      if(li == null)
         attributiCorrenti= null;
      else
         attributiCorrenti= li.getAttributes();
   }

   public Node restituisciNodoCorrente() { return nodoCorrente;   }
   public int getRowCount()
   {
      if(attributiCorrenti == null) return 0;
      return attributiCorrenti.getLength();
   }
   public int getColumnCount() { return 2; }
   public String getColumnName(int c) { return(c == 0) ? "Attributo" : "Valore"; }
   public Object getValueAt(int r, int c)
   {
      if(attributiCorrenti == null) return "";
      if(r < 0 || r >= getRowCount()) return "";

      Attr a= (Attr) attributiCorrenti.item(r);
      if(a == null) return "";
      switch(c)
      {
         case 0: return a.getName();
         case 1: return a.getValue() ;
         default:    return "" ;
      }
   }
   public boolean isCellEditable(int r, int c)   { return c == 1; }

   public void setValueAt(Object o, int r, int c)
   {
      if(r < 0 || r >= getRowCount())
         return;
      if(nodoCorrente instanceof org.w3c.dom.Element)
      {
         // The name is read back from column 0 of the same row, so setAttribute overwrites that
         // existing attribute instead of adding a new one.
         String nome= getValueAt(r, 0).toString();
         org.w3c.dom.Element el= (org.w3c.dom.Element)nodoCorrente;
         el.setAttribute(nome, o.toString());
      }
   }
}
