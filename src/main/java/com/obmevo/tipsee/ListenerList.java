/*
 * Holds listeners of one type and calls a given handler once for each stored entry on fireEvent.
 */
package com.obmevo.tipsee;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ListenerList<L>
{
    private List<L> listenerList = new ArrayList<L>();
    
    public interface FireHandler<L>
    {
        void fireEvent(L listener);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public void add(L listener)
    {
        listenerList.add(listener);
    }

    public void fireEvent(FireHandler<L> fireHandler)
    {
        // Iterating a copy lets a handler add or remove listeners during a fire without a
        // ConcurrentModificationException.
        List<L> copy;
        copy = new ArrayList<L>(listenerList);
        Iterator<L> iterator = copy.iterator();
        while (iterator.hasNext())
        {
            fireHandler.fireEvent(iterator.next());
        }
    }

    public void remove(L listener)
    {
        // Removes only the first matching entry.
        listenerList.remove(listener);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<L> getListenerList()
    {
        return listenerList;
    }    
}
