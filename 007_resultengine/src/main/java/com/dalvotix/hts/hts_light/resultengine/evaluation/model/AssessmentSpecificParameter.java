/*
 * Wraps a String-keyed parameter map whose values may be strings, lists of strings or arbitrary
 * objects. The plain setter replaces the map with the given one, while the three merge setters
 * build a new map from the current entries and then add the argument, so incoming keys win. The
 * getter casts to a String-valued map without checking the values.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssessmentSpecificParameter
{
	private HashMap<String, ? extends Object> assessmentSpecificParameterHashMap;

	public AssessmentSpecificParameter()
	{
		assessmentSpecificParameterHashMap = new HashMap<String, Object>();
	}

	/**
	 * Stores the given map itself, so later changes by the caller show up here.
	 */
	public void setAssessmentSpecificParameterHashMap( HashMap<String, String> assessmentSpecificParameterHashMap )
	{
		this.assessmentSpecificParameterHashMap = assessmentSpecificParameterHashMap;
	}

	public void setAssessmentSpecificParameterHashMapAllObject( HashMap<String, Object> assessmentSpecificParameterHashMap )
	{
		HashMap<String, Object> tempHashMap = new HashMap<String, Object> ();

		// Example: current {a=1} and argument {a=2, b=3} give {a=2, b=3} in a fresh map that
		// neither earlier map shares.
		Iterator< ? > iter = this.assessmentSpecificParameterHashMap.entrySet().iterator();

		while ( iter.hasNext() )
		{
			@SuppressWarnings( "rawtypes" )
			Map.Entry entry = (Map.Entry) iter.next();
			tempHashMap.put( (String) entry.getKey(), entry.getValue() );
		}

		tempHashMap.putAll( assessmentSpecificParameterHashMap );
		this.assessmentSpecificParameterHashMap = tempHashMap;
	}

	public void setAssessmentSpecificParameterHashMapAll( HashMap<String, String> assessmentSpecificParameterHashMap )
	{
		HashMap<String, Object> tempHashMap = new HashMap<String, Object> ();

		Iterator< ? > iter = this.assessmentSpecificParameterHashMap.entrySet().iterator();

		while ( iter.hasNext() )
		{
			java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
			tempHashMap.put( (String) entry.getKey(), entry.getValue() );
		}

		tempHashMap.putAll( assessmentSpecificParameterHashMap );
		this.assessmentSpecificParameterHashMap = tempHashMap;
	}

	public void setAssessmentSpecificParameterHashMapList( HashMap<String, List< String >> assessmentSpecificParameterHashMap )
	{
		HashMap<String, Object> tempHashMap = new HashMap<String, Object> ();

		Iterator< ? > iter = this.assessmentSpecificParameterHashMap.entrySet().iterator();

		while ( iter.hasNext() )
		{
			@SuppressWarnings( "rawtypes" )
			Map.Entry entry = (Map.Entry) iter.next();
			tempHashMap.put( (String) entry.getKey(), entry.getValue() );
		}

		tempHashMap.putAll( assessmentSpecificParameterHashMap );
		this.assessmentSpecificParameterHashMap = tempHashMap;
	}

	/**
	 * After a list or object merge, values may not be strings; the cast is unchecked, so a
	 * ClassCastException appears only where a caller reads such a value as a String.
	 */
	public HashMap<String, String> getAssessmentSpecificParameterHashMap()
	{
		return (HashMap<String, String>) assessmentSpecificParameterHashMap;
	}

	/**
	 * Writes each entry to standard output as key=value through the entry's toString.
	 */
	public void printAll()
	{
		Iterator< ? > iter = (Iterator< ? > ) assessmentSpecificParameterHashMap.entrySet().iterator();
		while ( iter.hasNext() )
		{

			@SuppressWarnings( "unchecked" )
			java.util.Map.Entry<String, String> entry = (java.util.Map.Entry<String, String>) iter.next();
			System.out.println( "entry: " + entry );
		}
	}
}
