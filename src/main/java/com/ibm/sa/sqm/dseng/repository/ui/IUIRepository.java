package com.ibm.sa.sqm.dseng.repository.ui;

import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.DataTip;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Drilldown;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Filter;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Layout;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.Transformer;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.View;
import com.ibm.sa.sqm.dseng.service.transfer.metadata.ui.ViewController;

import java.util.Collection;

/**
 * IUIRepository is a holder for and artifacts that make up a complete generator information for a
 * single UI.
 * 
 */
public interface IUIRepository {

	/**
	 * In the standard implementation views are keyed by name, so adding a second view with the
	 * same name replaces the first.
	 */
	public void addViewDefinition(View vd);

	/**
	 * Returns null when no view was added under the given name.
	 */
	public View getViewDefinition(String name);

	public Collection<View> getViewDefinitions();

	/**
	 * Controllers are keyed by ID. Views refer to a controller by that ID through their controller
	 * attribute.
	 */
	public void addController(ViewController controller);

	public Collection<ViewController> getControllers();

	/**
	 * The builder uses this lookup to check each view's controller reference. A null result means
	 * the ID is undefined.
	 */
	public ViewController getViewController(String id);

	/**
	 * Returns the layout definition which provides a list of zero or more view defintions.
	 * 
	 * @return
	 */
	public Layout getLayout();

	/**
	 * Adds the specified data transformer definition to this repository. Transformers are identifed
	 * by ID.
	 * 
	 * @param transformer
	 */
	public void addTransformer(Transformer transformer);

	/**
	 * Returns a data transformer definition for the specified ID, or null if no such definition
	 * exists.
	 * 
	 * @param transformerId
	 * @return The specified transformer definition or null if none exists.
	 */
	public Transformer getTransformer(String transformerId);

	/**
	 * Returns a collection of all transformer definitions define in this rpository. Modifying
	 * entries in this collectio will not modify the contents of this repository.
	 * 
	 * @return
	 */
	public Collection<Transformer> getTransformers();

	/**
	 * Filters, data tips and drilldowns are identified by ID, as transformers are.
	 */
	public void addFilter(Filter filter);

	public Filter getFilter(String filterId);

	public Collection<Filter> getFilters();

	public void addDataTip(DataTip dataTip);

	public DataTip getDataTip(String dataTipId);

	public Collection<DataTip> getDataTips();

	public void addDrilldown(Drilldown dd);

	public Drilldown getDrilldown(String id);

	public Collection<Drilldown> getDrilldowns();
}
