//The criteria of the IML filter; FilterDialog sets them and filterList reads them
public class Filter
{
    String classVal, severity, update, initial;
    boolean filtered;
    
    public Filter()
    {
        resetAll();
    }
    
    public boolean isFiltered()
    {
        return filtered;
    }
    
    //Each criterion is "(All)" until it is set
    public void resetAll()
    {
        classVal = "(All)";
        severity = "(All)";
        update = "(All)";
        initial = "(All)";
        filtered = false;
    }
    
    public String getClassVal()
    {
        return classVal;
    }
    
    public String getSeverity()
    {
        return severity;
    }
    
    public String getUpdate()
    {
        return update;
    }
    
    public String getInitial()
    {
        return initial;
    }
}
