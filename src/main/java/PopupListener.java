/*
 * Shows the given popup menu at the mouse position when a press or release is the platform's popup
 * trigger. Both events are checked because platforms differ in which one triggers the popup.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupListener extends MouseAdapter {
 JPopupMenu oggettoMenuJPopup = null; // oggetto globale della classe 

 public PopupListener(JPopupMenu menu) {
   super();
   oggettoMenuJPopup = menu;
 }

 public void mousePressed(MouseEvent e) { // pulsante premuto
	mostraMenuPopup(e);
 }

 public void mouseReleased(MouseEvent e) { // pulsante rilasciato
    mostraMenuPopup(e);
 }

 private void mostraMenuPopup(MouseEvent e) {
	if (e.isPopupTrigger()) {
      oggettoMenuJPopup.show(e.getComponent(), e.getX(), e.getY());
   }
 }
}// fine classe PopupListener
