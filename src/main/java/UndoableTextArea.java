import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

 /**
  * Text area that records its document's edits in its own UndoManager, keeping at most limiteundo
  * (100) steps.
  */
 class UndoableTextArea extends JTextArea implements UndoableEditListener, FocusListener {

     public final static int limiteundo = 100;
     public UndoManager oggettoUndoManager;           // gestione del undo nelle aree di testo
     public Color coloreTestoEvidenziato;

     public UndoableTextArea() {
         super();
         creaUndoManager();
         addFocusListener(this);

     }

     public void creaUndoManager() {                  // aggiunge un gestore di undo a un area di testo
         getDocument().removeUndoableEditListener(this); // registrato una volta sola anche se richiamato
         getDocument().addUndoableEditListener(this);
         oggettoUndoManager = new UndoManager(); oggettoUndoManager.setLimit(limiteundo);
     }

     /**
      * After end() the manager records no further edits, so loading text is not undoable;
      * creaUndoManager must run again to resume recording.
      */
     public void rimuoviUndoManager() {
        oggettoUndoManager.end();
     }

     public void cancelladatiUndoManager() {          // scarta tutte le modifiche memorizzate per l'undo
         oggettoUndoManager.discardAllEdits();
     }

     /**
      * Edits go to whatever manager is current, so replacing oggettoUndoManager sends later edits
      * to the new one.
      */
     public void undoableEditHappened(UndoableEditEvent e) {
          oggettoUndoManager.addEdit(e.getEdit());
     }

     /**
      * With nothing left to undo or redo, the user hears a beep instead of getting an exception.
      */
     public void annulla() {
         try {
             oggettoUndoManager.undo();
         } catch(CannotUndoException cue) {
             Toolkit.getDefaultToolkit().beep();
        }
     }

     public void ripristina() {
          try {
              oggettoUndoManager.redo();
          } catch(CannotRedoException cre) {
              Toolkit.getDefaultToolkit().beep();
          }
     }

     public void focusGained(FocusEvent fe) {
     }

     public void focusLost(FocusEvent fe) {
        // mantiene visibile la selezione anche senza focus
        getCaret().setSelectionVisible(true);
     }

 }
