/*
 * A transformer's id and its aggregators, kept in the order addAggregator is called.
 */
package com.ibm.sa.sqm.dseng.service.transfer.metadata.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A data transformer definition: an id and its aggregators in document order.
 */
public class Transformer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private List<Aggregator> aggregators = new ArrayList<Aggregator>();

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	/**
	 * Returns the live list, not a copy, so callers can add or remove aggregators directly; it is
	 * never null.
	 */
	public List<Aggregator> getAggregators() {
		return aggregators;
	}

	public void addAggregator( Aggregator aggregator ) {
		aggregators.add( aggregator );
	}
}
