//Holds the text of a maintenance note until saveChanges posts it
public class maintNote
{
    String note = "";
    
    public void setString(String text)
    {
        note = text;
    }
    
    public String getString()
    {
        return note;
    }
}
