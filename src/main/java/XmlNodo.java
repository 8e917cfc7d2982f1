/*
 * Swing tree node that wraps a DOM Node as its user object and keeps the JTree and the DOM tree in
 * step: adding or removing a child through this class changes both trees. toString labels elements
 * as <name>, text nodes by their value and other node types as an empty string.
 */
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;

class XmlNodo extends DefaultMutableTreeNode {
   public XmlNodo(Node object) { super(object); }
   public Node restituisciXmlNodo()
   {
      Object obj= getUserObject();
      if(obj instanceof Node) return (Node) obj;
      return null;
   }
   public String toString()
   {
      Node n= restituisciXmlNodo();
      if(n == null) return getUserObject().toString();
      StringBuffer buf= new StringBuffer();
      switch(n.getNodeType())
      {
         case Node.ELEMENT_NODE :
            buf.append('<');
            buf.append(n.getNodeName());
            buf.append('>');
            break;
         case Node.TEXT_NODE :
            buf.append(n.getNodeValue());
            break;
         default : break;
      }
      return buf.toString();
   }
   public void aggiungiXmlNodo(XmlNodo dmn) throws Exception
   {
      Node nodopadre= restituisciXmlNodo();
      if(nodopadre == null) throw new Exception("Nodo xml corrotto");
      // The DOM child is appended first; if appendChild throws, the Swing tree is left unchanged.
      nodopadre.appendChild(dmn.restituisciXmlNodo());
      super.add(dmn);
   }

   public void rimuovi() throws Exception
   {
      Node nodofiglio= restituisciXmlNodo();
      if(nodofiglio == null) throw new Exception("Nodo xml corrotto nella rimozione");
      Node nodopadre= nodofiglio.getParentNode();
      if(nodopadre == null) throw new Exception("Non e' possibile rimuovere il nodo radice");
      TreeNode tn= this.getParent();
      if( !(tn instanceof DefaultMutableTreeNode) ) throw new Exception("Non e' possibile rimuovere il nodo dell'albero");
      // All three checks run before anything is changed, so a failed removal leaves both trees
      // intact.
      nodopadre.removeChild(nodofiglio);
      ((DefaultMutableTreeNode)tn).remove(this);
   }
}
