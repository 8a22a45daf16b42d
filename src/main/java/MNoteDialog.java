import javax.swing.JOptionPane;
import javax.swing.JTextField;

//Asks for the text of a maintenance note and has the viewer save it
public class MNoteDialog
{
    IMLViewer viewer;
    maintNote note;
    
    public MNoteDialog(IMLViewer viewer, maintNote note)
    {
        this.viewer = viewer;
        this.note = note;
    }
    
    //Shows the dialog; OK saves the note, Cancel nothing
    public void display()
    {
        JTextField noteField = new JTextField(40);
        Object[] message = {"Maintenance note:", noteField};
        int choice = JOptionPane.showConfirmDialog(viewer, message, "Add maintenance note", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (choice == JOptionPane.OK_OPTION)
        {
            note.setString(noteField.getText());
            viewer.saveChanges();
        }
    }
}
