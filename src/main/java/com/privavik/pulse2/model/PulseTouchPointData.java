/*
 * Keeps a set of named phases, each mapped to an ordered list of action strings, plus a free-form
 * type and a version string that starts at "0". The add methods create a phase's list on first use
 * and append to it afterwards. The remove methods delete only actions that are already present.
 * Every phase lookup goes through validatePhase, which treats null, blank and unknown phase names
 * alike as absent.
 */
package com.privavik.pulse2.model;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PulseTouchPointData 
{
	private String type;
	/**
	 * Keys are phase names. Each list keeps insertion order and may hold the same action more than
	 * once.
	 */
	private Map<String, LinkedList<String>> data;
	private String version = "0";
	
	public PulseTouchPointData()
	{
		this.data = new Hashtable<String, LinkedList<String>>();
		this.type = "";
	}
	
	public PulseTouchPointData(Map<String, LinkedList<String>> data)
	{
		// Uses the given map as is and leaves type unset, so getType returns null until setType is
		// called.
		this.data = data;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getType()
	{
		return type; 
	}
	
	public void addAction(String phase, String action)
	{
		if(validatePhase(phase))
		{
			data.get(phase).add(action);
		}
		else if (phase.trim().equals(""))
		{
			
		}
		else {
			LinkedList list = new LinkedList();
			
			list.add(action);
			
			data.put(phase, list);
		}
	}
	
	public void addActions(String phase, List<String> actions)
	{
		if(validatePhase(phase))
    	{
    		for(String action : actions)
    		{
    			data.get(phase).add(action);
    		}
    	}
    	else
    	{
    		data.put(phase, new LinkedList<String>(actions));
    	}
	}
	
	public void removeAction(String phase, String action)
	{
		if(validateAction(phase, action))
		{
			// LinkedList.remove(Object) drops only the first equal element, so for a list [a, b,
			// a], removing a leaves [b, a].
			data.get(phase).remove(action);
		}
	}
	
	public void removeActions(String phase, List<String> actions)
	{
		if(validatePhase(phase))
    	{
			for(String action : actions)
			{
				if(validateAction(phase, action))
				{
					data.get(phase).remove(action);
				}
    		}
    	}
	}
	
	public List<String> getActions(String phase)
	{
		if(validatePhase(phase))
		{
			// Returns the stored list itself, so changes made by the caller show up in this
			// object.
			return data.get(phase);
		}
		else
		{
			return null;
		}
	}
	
	private boolean validatePhase(String phase)
	{
		Set phases = data.keySet();
		if(phase == null || phase.trim().equals("") || !phases.contains(phase))
		{
			return false;
		}
		return true;
	}
	
	private boolean validateAction(String phase, String action)
	{
		if(validatePhase(phase))
		{
			Iterator iterator = data.get(phase).iterator();
			while(iterator.hasNext())
			{
				if(action.equals(iterator.next()))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	public Set<String> getAllPhases()
	{
		// The key set is a view of the map, so it reflects later additions.
		return data.keySet();
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
