/*
 * Presents a TableModel through an index array that maps each view row to a model row, so reads
 * and writes pass to the model in sorted order. Any model event other than a one-row change with
 * an unchanged row count rebuilds the array in model order and sorts it again by the remembered
 * column. sortIt orders the array by insertion sort through compare. The header listener chooses
 * the column and the direction. unsortRow and getSortedIndexes turn view rows back into model
 * rows.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

//Shows the rows of the IML model in the order of the sort column
public class TableSorter extends AbstractTableModel implements TableModelListener
{
    TableModel model;
    //Model row of each view row
    int[] indexes = new int[0];
    //Sort column, -1 for none
    public int curCol = -1;
    /**
     * Read by compare; the header listener flips it when the same column is clicked again.
     */
    boolean ascending = true;
    
    public TableSorter(TableModel model, IMLViewer viewer)
    {
        this.model = model;
        // Registering makes tableChanged keep indexes in step with the model; until the model
        // fires its first event, indexes is empty and the view has no rows.
        model.addTableModelListener(this);
    }
    
    public TableModel getModel()
    {
        return model;
    }
    
    public int getRowCount()
    {
        return indexes.length;
    }
    
    public int getColumnCount()
    {
        return model.getColumnCount();
    }
    
    public String getColumnName(int col)
    {
        return model.getColumnName(col);
    }
    
    public Class getColumnClass(int col)
    {
        return model.getColumnClass(col);
    }
    
    public Object getValueAt(int row, int col)
    {
        // The view row goes through indexes, so it must be below getRowCount.
        return model.getValueAt(indexes[row], col);
    }
    
    public void setValueAt(Object aVal, int row, int col)
    {
        model.setValueAt(aVal, indexes[row], col);
    }
    
    public void tableChanged(TableModelEvent e)
    {
        //A changed cell keeps the rows where they are
        if (e.getFirstRow() == e.getLastRow() && indexes.length == model.getRowCount())
        {
            fireTableDataChanged();
            return;
        }
        // Identity mapping for the new size, e.g. 5 rows give 0,1,2,3,4, which the sort then
        // reorders.
        indexes = new int[model.getRowCount()];
        for (int i = 0; i < indexes.length; i++)
            indexes[i] = i;
        sortIt(-1);
    }
    
    //Sorts by col, or again by curCol for -1
    public void sortIt(int col)
    {
        // -1 keeps curCol, so a reload stays sorted by the last clicked column; if no column was
        // ever chosen, rows stay in model order.
        if (col != -1)
            curCol = col;
        if (curCol != -1)
        {
            // Insertion sort: each index moves left while its neighbour compares greater. It is
            // stable, so equal values keep their model order.
            for (int i = 1; i < indexes.length; i++)
            {
                for (int j = i; j > 0 && compare(indexes[j-1], indexes[j]) > 0; j--)
                {
                    int temp = indexes[j];
                    indexes[j] = indexes[j-1];
                    indexes[j-1] = temp;
                }
            }
        }
        // Fires even when nothing was sorted, so the table redraws from the new index array.
        fireTableDataChanged();
    }
    
    //Strings, Integers and GregorianCalendars are all Comparable
    int compare(int row1, int row2)
    {
        // The cells of the sort column must be mutually Comparable; negating the result gives
        // descending order.
        int result = ((Comparable)model.getValueAt(row1, curCol)).compareTo(model.getValueAt(row2, curCol));
        return ascending ? result : -result;
    }
    
    public int[] getSortedIndexes()
    {
        return indexes;
    }
    
    public int unsortRow(int row)
    {
        return indexes[row];
    }
    
    //A click on a header sorts by that column, a second click reverses the order
    public void addMouseListenerToHeaderInTable(final JTable table)
    {
        table.getTableHeader().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    TableColumnModel columns = table.getColumnModel();
                    // The click's x gives a view column, mapped to the model column so sorting
                    // still works after columns are dragged; -1 means the click hit no column.
                    int col = table.convertColumnIndexToModel(columns.getColumnIndexAtX(e.getX()));
                    if (col == -1)
                        return;
                    // Same column flips the direction, a new one starts ascending: two clicks on
                    // one header give ascending, then descending.
                    ascending = (col == curCol) ? !ascending : true;
                    sortIt(col);
                }
            });
    }
}
