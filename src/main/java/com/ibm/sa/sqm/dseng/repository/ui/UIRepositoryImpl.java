/*
 * Stores the parsed UI metadata in memory, keeping each kind in its own HashMap keyed by that
 * item's id, or by name for views, plus a single Layout. Adding an item whose key is already
 * present replaces the earlier one. The collection getters build a new ArrayList from the map
 * values on every call, so adding to or removing from the returned list leaves the repository
 * unchanged, while the items in it are the same objects the repository holds. Because the maps are
 * HashMaps, these lists follow no particular order and do not match document order.
 */
package com.ibm.sa.sqm.dseng.repository.ui;

import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.DataTip;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Drilldown;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Filter;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Layout;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Transformer;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.View;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.ViewController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Standard implementation of {@link IUIRepository}.
 * 
 */
public class UIRepositoryImpl implements IUIRepository {

	/**
	 * Created once in the constructor and never replaced; callers add views to it through
	 * getLayout.
	 */
	private Layout layout;

	/**
	 * Keyed by view name, which the builder treats as optional, so views without a name share a
	 * single key.
	 */
	private Map<String, View> viewDefinitions;

	private HashMap<String, ViewController> viewControllers;

	private HashMap<String, Transformer> dataTransformers;

	private HashMap<String, DataTip> dataTips;

	private HashMap<String, Drilldown> drilldowns;

	private HashMap<String, Filter> filters;

	public UIRepositoryImpl() {
		viewDefinitions = new HashMap<String, View>();

		viewControllers = new HashMap<String, ViewController>();

		dataTransformers = new HashMap<String, Transformer>();

		dataTips = new HashMap<String, DataTip>();

		drilldowns = new HashMap<String, Drilldown>();

		filters = new HashMap<String, Filter>();

		layout = new Layout();

	}

	@Override
	public void addViewDefinition( View view ) {
		viewDefinitions.put( view.getName(), view );
	}

	@Override
	public View getViewDefinition( String name ) {
		return viewDefinitions.get( name );
	}

	@Override
	public Collection<View> getViewDefinitions() {
		// The returned list is a snapshot; validation iterates over it, so changing the list
		// cannot change the stored definitions.
		return new ArrayList<View>( viewDefinitions.values() );
	}

	@Override
	public void addController( ViewController manager ) {
		// The key is read from the object at insertion time, so changing its id later does not
		// move the entry.
		viewControllers.put( manager.getId(), manager );
	}

	@Override
	public ViewController getViewController( String id ) {
		return viewControllers.get( id );
	}

	@Override
	public Collection<ViewController> getControllers() {
		return new ArrayList<ViewController>( viewControllers.values() );
	}

	@Override
	public void addTransformer( Transformer transformer ) {
		dataTransformers.put( transformer.getId(), transformer );
	}

	@Override
	public Transformer getTransformer( String transformerId ) {
		return dataTransformers.get( transformerId );
	}

	@Override
	public Collection<Transformer> getTransformers() {
		return new ArrayList<Transformer>( dataTransformers.values() );
	}

	@Override
	public void addFilter( Filter filter ) {
		filters.put( filter.getId(), filter );
	}

	@Override
	public Filter getFilter( String filterId ) {
		return filters.get( filterId );
	}

	@Override
	public Collection<Filter> getFilters() {
		return new ArrayList<Filter>( filters.values() );
	}

	@Override
	public void addDataTip( DataTip tip ) {
		dataTips.put( tip.getId(), tip );
	}

	@Override
	public DataTip getDataTip( String dataTipId ) {
		return dataTips.get( dataTipId );
	}

	@Override
	public Collection<DataTip> getDataTips() {
		return new ArrayList<DataTip>( dataTips.values() );
	}

	@Override
	public void addDrilldown( Drilldown dd ) {
		drilldowns.put( dd.getId(), dd );
	}

	@Override
	public Drilldown getDrilldown( String id ) {
		return drilldowns.get( id );
	}

	@Override
	public Collection<Drilldown> getDrilldowns() {
		return new ArrayList<Drilldown>( drilldowns.values() );
	}

	@Override
	public Layout getLayout() {
		// The live Layout is returned, not a copy, which lets RepositoryBuilder fill it in place.
		return layout;
	}

}
