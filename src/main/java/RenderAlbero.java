import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Element;

class RenderAlbero extends DefaultTreeCellRenderer { 
 public RenderAlbero(){}

 // override della funzione per ottenere il render del componente nell'albero
 public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
   // richiama la funzione classe padre
   Component retValue = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
   
   // Only XmlNodo values get these icons; other values keep what the superclass set.
   if(value instanceof XmlNodo){
     if(((XmlNodo)value).restituisciXmlNodo() instanceof Element){
       // Element nodes show folder icons even with no children; any other node type shows the leaf
       // icon.
       setIcon(expanded ? openIcon : closedIcon); // ramo 
     }
     else
       setIcon(leafIcon); // foglia
   }
   return retValue;
 }
}// fine classe RenderAlbero
